package com.lanrato.riversdk.request;

import android.content.Context;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.net.NetRequestMessage;
import com.lanrato.riversdk.net.NetResponse;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Sends the SDK's requests to its backend through HttpClient: the parameters as a form POST, the
 * JSON reply to the callback on the main thread. A reply that arrives is passed on whatever its
 * "result" code (the callers read it); no reply, an HTTP error status or a body that is not JSON
 * goes to callbackError.
 */
public class RequestManager2 {

    private static final String TAG = "RequestManager2";
    private static final RequestManager2 INSTANCE = new RequestManager2();

    public static RequestManager2 getInstance() {
        return INSTANCE;
    }
    public void request(Context context, String url, Map<String, String> params, NetCallback<JSONObject> callback) {
        send(url, params, callback);
    }

    public void request(Context context, String url, Map<String, String> params, boolean showProgress,
                        NetCallback<JSONObject> callback) {
        send(url, params, callback);
    }

    public void requestWithFlag(Context context, String url, Map<String, String> params, boolean flag,
                                NetCallback<JSONObject> callback) {
        send(url, params, callback);
    }

    public void requestWithMode(Context context, String url, Map<String, String> params, int mode,
                                NetCallback<JSONObject> callback) {
        send(url, params, callback);
    }

    public void execute(Context context, String url, Map<String, String> params, NetCallback<JSONObject> callback) {
        send(url, params, callback);
    }

    public void sendRequest(Context context, String url, Map<String, String> params, boolean showProgress,
                            NetCallback<JSONObject> callback) {
        send(url, params, callback);
    }

    /** Like request, with the reply or the kind of failure reported to an HttpCallback. */
    public void post(Context context, String url, Map<String, String> params, boolean showProgress,
                     HttpClient.HttpCallback<JSONObject> callback) {
        LogHelper.d(TAG, "post url=" + url + " params=" + params);
        HttpClient.getInstance().execute(message(url, params), callback);
    }

    /** Sends on the calling thread. */
    public NetResponse post(String url, Map<String, String> params) throws IOException {
        return new NetResponse(HttpClient.getInstance().post().url(url).tag(url).params(params).execute());
    }

    private void send(String url, Map<String, String> params, NetCallback<JSONObject> callback) {
        LogHelper.d(TAG, "request url=" + url + " params=" + params);
        NetRequestMessage<JSONObject> message = message(url, params);
        message.setCallback(callback);
        HttpClient.getInstance().sendRequest(message);
    }

    @SuppressWarnings("unchecked")
    private static NetRequestMessage<JSONObject> message(String url, Map<String, String> params) {
        NetRequestMessage<JSONObject> message = NetRequestMessage.obtain();
        message.setUrl(url);
        message.setRequestMethod(NetRequestMessage.METHOD_POST);
        message.setParams(params);
        return message;
    }
}
