/*
 * Turns Message codes into calls on a progress callback on the main thread. Each message's what
 * value picks one of three abstract hooks, and subclasses decide what each hook does with the
 * callback; msg.obj carries a Progress only for UPDATE. The callback is held weakly, so once it
 * has been collected, incoming messages are dropped instead of reaching a hook.
 */
package com.lanrato.riversdk.net.okhttp.plus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrato.riversdk.net.progress.UiProgressCallback;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import java.lang.ref.WeakReference;

/**
 * Describe: 定义各个阶段的handler
 */
public abstract class ProgressHandler extends Handler {

    /**
     * 下载进度更新
     */
    public static final int UPDATE = 0x01;
    /**
     * 下载开始
     */
    public static final int START = UPDATE + 1;
    /**
     * 下载结束
     */
    public static final int FINISH = START + 1;


    /**
     * 返回处理
     */
    private final WeakReference<UiProgressCallback> mListenerWeakRef;

    public ProgressHandler(UiProgressCallback uiProgressListener) {
        // Bound to the main looper whichever thread builds it, so every hook runs on the UI
        // thread.
        super(Looper.getMainLooper());
        mListenerWeakRef = new WeakReference<>(uiProgressListener);
    }

    @Override
    public void handleMessage(Message msg) {

        // Null once the callback has been garbage collected, and each case below then skips its
        // hook.
        UiProgressCallback uiProgressListener = mListenerWeakRef.get();

        switch (msg.what) {
            case UPDATE:
                if (uiProgressListener != null) {
                    progress(uiProgressListener, (Progress) msg.obj);
                }
                break;
            case START:
                if (mListenerWeakRef.get() != null) {
                    start(uiProgressListener);
                }
                break;
            case FINISH:
                if (mListenerWeakRef.get() != null) {
                    finish(uiProgressListener);
                }
                break;
            default:
                // Codes other than 1, 2 and 3 go to the base Handler.
                super.handleMessage(msg);
                break;
        }

    }


    /**
     * 进度更新
     *
     * @param progressListener 回调接口
     * @param progress         进度对象
     */
    public abstract void progress(UiProgressCallback progressListener, Progress progress);

    /**
     * 开始
     *
     * @param progressListener 回调接口
     */
    public abstract void start(UiProgressCallback progressListener);

    /**
     * 结束
     *
     * @param progressListener 回调接口
     */
    public abstract void finish(UiProgressCallback progressListener);


}
