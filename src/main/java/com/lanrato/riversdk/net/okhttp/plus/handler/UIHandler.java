/*
 * Forwards each hook straight to the matching UiProgressCallback method, so progress, start and
 * finish reach the callback on the main thread that ProgressHandler binds to.
 */
package com.lanrato.riversdk.net.okhttp.plus.handler;

import com.lanrato.riversdk.net.progress.UiProgressCallback;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

/**
 * 描述: 自定义UIHandler
 */
public class UIHandler extends ProgressHandler {

    public UIHandler(UiProgressCallback progressListener) {
        super(progressListener);
    }

    @Override
    public void progress(UiProgressCallback progressListener, Progress progress) {
        // Passes on the Progress object from the UPDATE message unchanged.
        progressListener.onUIProgress(progress);
    }

    @Override
    public void start(UiProgressCallback progressListener) {
        progressListener.onUIStart();
    }

    @Override
    public void finish(UiProgressCallback progressListener) {
        progressListener.onUIFinish();
    }


}
