package com.lanrato.riversdk.http;

import android.content.Context;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.request.RequestManager2;

import org.json.JSONObject;

/**
 * A backend request without parameters of its own, its reply split by "result": 1 gives the "data"
 * object to onSuccess, any other result gives "msg" to onFailure, and no reply goes to onError.
 */
public class HttpRequestHelper {

    public static void request(Context context, String url, final ResultCallback<JSONObject> callback) {
        RequestManager2.getInstance().request(context, url, new RequestEntity(), new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject reply) {
                int result = reply.optInt("result");
                if (result == 1) {
                    JSONObject data = reply.optJSONObject("data");
                    callback.onSuccess(1, data != null ? data : new JSONObject());
                } else {
                    callback.onFailure(result, reply.optString("msg"));
                }
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }
        });
    }
}
