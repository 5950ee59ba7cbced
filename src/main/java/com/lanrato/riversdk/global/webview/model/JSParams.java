package com.lanrato.riversdk.global.webview.model;

/**
 * A bridge reply as the page reads it (Gson): result "1" or "0", a message and the data.
 */
public class JSParams<T> {
    private String result;
    private String msg;
    private T data;

    public void setResult(String result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
