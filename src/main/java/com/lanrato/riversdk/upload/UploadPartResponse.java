/*
 * Result of uploading one part. The code decides the outcome: 1 is success, -1 failure, -2 an
 * invalid token and -10001 an unknown error. The default code 0 matches none of the four checks.
 * getPart/setPart and getCurrentPart/setCurrentPart read and write the same field, as do
 * getMsg/setMsg and getMessage/setMessage.
 */
package com.lanrato.riversdk.upload;

/**
 * 分段信息
 */
public class UploadPartResponse {

    /**
     * 未知错误码
     */
    public static final int CODE_UNKNOWN = -10001;
    /**
     * The part's token has expired; a new one is got by creating the work order again.
     */
    public static final int CODE_TOKEN_INVALID = -2;

    private int code; //状态码
    private String message; //提示
    private int result;
    /**
     * -1 until a part number is set through either setter.
     */
    private int currentPart = -1;

    public int getCode() {
        return code;
    }

    public int getCurrentPart() {
        return currentPart;
    }

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    public boolean isUnknown() {
        return code == CODE_UNKNOWN;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    public boolean isTokenInvalid() {
        return code == CODE_TOKEN_INVALID;
    }

    public int getPart() {
        return currentPart;
    }

    public void setPart(int part) {
        this.currentPart = part;
    }

    public String getMsg() {
        return message;
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

    public boolean isFailure() {
        return code == -1;
    }

    @Override
    public String toString() {
        // The label reads UploadRequestResult, not the class name, and the message appears as msg.
        return "UploadRequestResult{" +
                "code=" + code +
                ", msg='" + message + '\'' +
                ", result=" + result +
                ", currentPart=" + currentPart +
                '}';
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCurrentPart(int currentPart) {
        this.currentPart = currentPart;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
