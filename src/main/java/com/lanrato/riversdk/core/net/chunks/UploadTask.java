package com.lanrato.riversdk.core.net.chunks;

/** The running state of one upload: its file (the task's), where it starts and how far it got. */
public class UploadTask {
    private final NetTask netTask;
    private long startOffset;
    private long completedSize;
    private String uploadUrl;
    private String uploadToken;
    private boolean fromInit;

    public UploadTask(NetTask netTask) {
        this.netTask = netTask;
        this.uploadUrl = netTask.getTargetUrl();
    }

    public String getFilePath() {
        return netTask.getFilePath();
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    /** A null URL keeps the task's target URL. */
    public void setUploadUrl(String uploadUrl) {
        if (uploadUrl != null) {
            this.uploadUrl = uploadUrl;
        }
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public void setFromInit(boolean fromInit) {
        this.fromInit = fromInit;
    }
}
