package com.lanrato.riversdk.task;

import com.lanrato.riversdk.core.net.chunks.NetTask;

/** Follows a chunked net task through its states. */
public interface TaskListener {
    void onReady(NetTask task);

    void onStart(NetTask task);

    void onProgress(long currSize, long totalSize);

    void onError(int errorNo, NetTask task, Exception ex);

    void onFinished(NetTask task);

    void onStop(NetTask task);
}
