package com.lanrato.riversdk.parser;

import okhttp3.Response;

/**
 * Turns an HTTP response into T for ResponseCallback; getCode gives the HTTP status of the last
 * parsed response.
 */
public abstract class ResponseParser<T> {

    protected int code;

    public abstract T parse(Response response) throws Exception;

    public int getCode() {
        return code;
    }
}
