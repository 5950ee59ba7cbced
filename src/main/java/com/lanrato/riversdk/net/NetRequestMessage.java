/*
 * Carries one request's settings as mutable fields, filled through setters after obtain or
 * newInstance and read back through getters by the code that sends it. Both factories make a fresh
 * object on each call, so nothing is pooled or shared between requests. Method defaults to POST,
 * params to an empty map, retries to zero and showProgress to false, so a caller may set only the
 * URL and the callback.
 */
package com.lanrato.riversdk.net;

import android.content.Context;

import com.lanrato.riversdk.callback.NetCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * One request for HttpClient: where to, how (2 = GET, 4 = POST), with which parameters, how often
 * to retry when no reply comes, and the callback that gets the reply (a NetCallback of the
 * reply's type, JSONObject for HttpClient).
 */
public class NetRequestMessage<T> {

    /**
     * Plain int codes; setRequestMethod takes any int, and nothing in this class checks that it is
     * one of these two.
     */
    public static final int METHOD_GET = 2;
    public static final int METHOD_POST = 4;

    private Context context;
    private String url;
    private int requestMethod = METHOD_POST;
    /**
     * Starts empty and setParams swaps null for an empty map, so getParams never returns null.
     */
    private Map<String, String> params = new HashMap<>();
    private boolean showProgress;
    private int maxRetryTimes;
    /**
     * Wildcard type, not tied to T, so code reading it back must cast to the reply type it
     * expects.
     */
    private NetCallback<?> callback;

    /**
     * Raw return type lets the caller assign it to any NetRequestMessage of a chosen type with
     * only an unchecked warning.
     */
    @SuppressWarnings("rawtypes")
    public static NetRequestMessage obtain() {
        return new NetRequestMessage<>();
    }

    @SuppressWarnings("rawtypes")
    public static NetRequestMessage newInstance() {
        return new NetRequestMessage<>();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** A null map sends no parameters. */
    public void setParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    /**
     * Same as setParams, so a null entity also becomes an empty map.
     */
    public void setRequestEntity(Map<String, String> entity) {
        setParams(entity);
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public int getMaxRetryTimes() {
        return maxRetryTimes;
    }

    public void setMaxRetryTimes(int maxRetryTimes) {
        this.maxRetryTimes = maxRetryTimes;
    }

    public NetCallback<?> getCallback() {
        return callback;
    }

    public void setCallback(NetCallback<?> callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        // Leaves out context, callback, retry count and showProgress; the params map prints
        // through its own toString.
        return "NetRequestMessage{url=" + url + ", method=" + requestMethod + ", params=" + params + "}";
    }
}
