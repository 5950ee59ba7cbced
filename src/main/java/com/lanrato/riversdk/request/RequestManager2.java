package com.lanrato.riversdk.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.net.NetResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the SDK's requests to its backend: the parameters as a form POST, the JSON reply to the
 * callback on the main thread. A reply that arrives is passed on whatever its "result" code (the
 * callers read it); no reply, an HTTP error status or a body that is not JSON goes to
 * callbackError.
 */
public class RequestManager2 {

    private static final String TAG = "RequestManager2";
    private static final RequestManager2 INSTANCE = new RequestManager2();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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

    /** Sends on the calling thread. */
    public NetResponse post(String url, Map<String, String> params) throws IOException {
        return new NetResponse(client.newCall(buildPost(url, params)).execute());
    }

    private static Request buildPost(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        return new Request.Builder().url(url).tag(url).post(form.build()).build();
    }

    private void send(final String url, Map<String, String> params, final NetCallback<JSONObject> callback) {
        LogHelper.d(TAG, "request url=" + url + " params=" + params);
        final Request request;
        try {
            request = buildPost(url, params);
        } catch (IllegalArgumentException e) {
            deliverError(callback, "invalid url: " + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogHelper.e(TAG, "request failed url=" + url, e);
                deliverError(callback, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                NetResponse netResponse;
                try {
                    netResponse = new NetResponse(response);
                } catch (IOException e) {
                    deliverError(callback, String.valueOf(e.getMessage()));
                    return;
                }
                if (netResponse.getError() != null) {
                    deliverError(callback, netResponse.getError());
                    return;
                }
                final JSONObject json;
                try {
                    json = new JSONObject(netResponse.getBody());
                } catch (JSONException e) {
                    LogHelper.e(TAG, "reply is not JSON url=" + url + " body=" + netResponse.getBody());
                    deliverError(callback, "bad reply: " + e.getMessage());
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callbackSuccess(json);
                    }
                });
            }
        });
    }

    private void deliverError(final NetCallback<JSONObject> callback, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.callbackError(error);
            }
        });
    }
}
