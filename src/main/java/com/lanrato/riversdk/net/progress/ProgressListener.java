/*
 * Receives transfer progress updates, one Progress value per call.
 */
package com.lanrato.riversdk.net.progress;

import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

public interface ProgressListener {

	void onProgress(Progress progress);
	
}
