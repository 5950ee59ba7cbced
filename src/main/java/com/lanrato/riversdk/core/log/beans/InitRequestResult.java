/*
 * A plain bean filled through its setters; the boolean checks read its integer fields. A fresh
 * instance has code 0, so it is neither a success nor a network error, and it is not allowed.
 */
package com.lanrato.riversdk.core.log.beans;

/**
 * The result of creating a log upload work order: code 1 = success, -1 = network error; the token,
 * ids and config the chunks are sent with.
 */
public class InitRequestResult {

    /**
     * uploadType below is stored as a String, so compare it with getType() rather than with the
     * enum itself.
     */
    public enum UploadType {
        SERVICE("1"), LOG_RECOVERY("2");

        private final String type;

        UploadType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private int code;
    private String msg;
    private int result;
    /**
     * 1 means allowed; any other value, including the default 0, reads as not allowed.
     */
    private int isAllowed;
    private String token;
    private String uploadId;
    private String uploadRelateId;
    private String uploadType;
    private UploadConfig uploadConfig;

    /**
     * At most one of isSuccess and isNetError holds; any code other than 1 or -1 makes both false.
     */
    public boolean isSuccess() {
        return code == 1;
    }

    public boolean isNetError() {
        return code == -1;
    }

    public boolean isAllowed() {
        return isAllowed == 1;
    }

    /**
     * When this is false, getUploadConfig returns null, so callers check here first.
     */
    public boolean hasUploadConfig() {
        return uploadConfig != null;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setIsAllowed(int isAllowed) {
        this.isAllowed = isAllowed;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getUploadRelateId() {
        return uploadRelateId;
    }

    public void setUploadRelateId(String uploadRelateId) {
        this.uploadRelateId = uploadRelateId;
    }

    public String getUploadType() {
        return uploadType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public UploadConfig getUploadConfig() {
        return uploadConfig;
    }

    public void setUploadConfig(UploadConfig uploadConfig) {
        this.uploadConfig = uploadConfig;
    }

    /**
     * Leaves out the token, uploadRelateId and the config.
     */
    @Override
    public String toString() {
        return "InitRequestResult{code=" + code + ", msg='" + msg + "', result=" + result + ", isAllowed=" + isAllowed
                + ", uploadId='" + uploadId + "', uploadType='" + uploadType + "'}";
    }
}
