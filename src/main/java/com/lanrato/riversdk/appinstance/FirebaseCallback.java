/*
 * Callback for an asynchronous Firebase result: data on success, or a code and message on failure.
 */
package com.lanrato.riversdk.appinstance;

/**
 * @Description: firebase返回结果回调接口方法
 */
public interface FirebaseCallback<T> {
    void onSuccess(T data);

    void onFailed(int errCode, String errMsg);
}
