package com.lanrato.riversdk.net.okhttp.plus.model;

/**
 * One transfer progress update: bytes so far, total bytes (-1 when unknown), and whether it ended.
 */
public class Progress {

    private final long currentBytes;
    private final long totalBytes;
    private final boolean finish;

    public Progress(long currentBytes, long totalBytes, boolean finish) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.finish = finish;
    }

    public boolean isFinish() {
        return finish;
    }
}
