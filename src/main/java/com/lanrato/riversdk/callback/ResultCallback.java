package com.lanrato.riversdk.callback;

/**
 * The SDK's own result callback: onSuccess with the data, onFailure when the server or platform
 * refuses, onError when the call itself fails.
 */
public interface ResultCallback<T> {
    void onSuccess(int code, T data);

    void onFailure(int code, String msg);

    void onError(int code, String msg);
}
