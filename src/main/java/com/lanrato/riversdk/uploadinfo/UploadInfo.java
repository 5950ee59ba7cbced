package com.lanrato.riversdk.uploadinfo;

import java.io.File;

/**
 * What a chunked upload needs to resume: the work order (id, token, type), the parts done out of
 * all, the file, and the network mode (1 = only on Wi-Fi).
 */
public class UploadInfo {
    private String uploadId;
    private String token;
    private String uploadRelateId;
    private String uploadType;
    private int completedPart;
    private int partCount;
    private String fileName;
    private String filePath;
    private long fileSize;
    private int networkType;
    private String uploadUrl;

    public UploadInfo(String uploadId, String token, String uploadRelateId, String uploadType, int completedPart,
                      int partCount, String fileName, String filePath, long fileSize) {
        this(uploadId, token, uploadRelateId, uploadType, completedPart, partCount, fileName, filePath, fileSize, 0);
    }

    public UploadInfo(String uploadId, String token, String uploadRelateId, String uploadType, int completedPart,
                      int partCount, String fileName, String filePath, long fileSize, int networkType) {
        this.uploadId = uploadId;
        this.token = token;
        this.uploadRelateId = uploadRelateId;
        this.uploadType = uploadType;
        this.completedPart = completedPart;
        this.partCount = partCount;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.networkType = networkType;
    }

    /** Valid while it has a work order and its file is still there with the size it was saved with. */
    public boolean isValid() {
        if (uploadId == null || uploadId.isEmpty() || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        return file.isFile() && file.length() == fileSize;
    }

    public boolean isCompleted() {
        return completedPart >= partCount;
    }

    public boolean isUploaded() {
        return isCompleted();
    }

    public boolean isWifiOnly() {
        return networkType == 1;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUploadToken() {
        return token;
    }

    /** The part URL this upload was given, or null for the task's own target URL. */
    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getUploadRelateId() {
        return uploadRelateId;
    }

    public String getUploadType() {
        return uploadType;
    }

    public int getCompletedPart() {
        return completedPart;
    }

    public void setCompletedPart(int completedPart) {
        this.completedPart = completedPart;
    }

    public int getPartCount() {
        return partCount;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    @Override
    public String toString() {
        return "UploadInfo{uploadId='" + uploadId + "', completedPart=" + completedPart + ", partCount=" + partCount
                + ", filePath='" + filePath + "', fileSize=" + fileSize + ", networkType=" + networkType + '}';
    }
}
