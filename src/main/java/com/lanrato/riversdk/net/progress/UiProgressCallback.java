/*
 * Progress hooks for the UI side: transfer start, each update, and finish.
 */
package com.lanrato.riversdk.net.progress;

import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

public interface UiProgressCallback {

	void onUIStart();

	void onUIProgress(Progress progress);

	void onUIFinish();
}
