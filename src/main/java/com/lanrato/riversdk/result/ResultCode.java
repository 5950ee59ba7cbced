/*
 * Integer status codes passed to result callbacks: 1 success, -1 failure, 0 cancel, -2 unknown
 * error.
 */
package com.lanrato.riversdk.result;

public class ResultCode {
    /**
     * 成功
     */
    public static final int SUCCESS = 1;

    /**
     * 失败
     */
    public static final int FAILURE = -1;

    /**
     * 取消
     */
    public static final int CANCEL = 0;

    /**
     * 未知错误
     */
    public static final int UNKNOWN = -2;
}
