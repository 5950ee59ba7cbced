package com.lanrato.riversdk.callback;

/**
 * What a request hands its result to: the parsed reply, or the error text.
 */
public abstract class NetCallback<T> {
    public abstract void callbackSuccess(T data);

    public abstract void callbackError(String error);
}
