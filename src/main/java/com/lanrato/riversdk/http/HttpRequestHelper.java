/*
 * Wraps RequestManager2 for callers that want ResultCallback codes. request builds its params from
 * the config data's PRODUCTID and GAMECODE, sends them to url, and maps the JSON reply onto the
 * callback.
 */
package com.lanrato.riversdk.http;

import android.content.Context;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.request.RequestManager2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A backend request that carries the game's ids and reports as the business calls do: result 1
 * gives onSuccess(1, data), another result onFailure(result, msg), and no usable reply
 * onError(10001, error).
 */
public class HttpRequestHelper {

    public static void request(Context context, String url, final ResultCallback<JSONObject> callback) {
        DataMap config = SDKInformation.getInstance().getConfigData();
        Map<String, String> params = new HashMap<>();
        params.put("gameId", config.getStringData("PRODUCTID"));
        params.put("gameCode", config.getStringData("GAMECODE"));
        RequestManager2.getInstance().request(context, url, params, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject reply) {
                // optInt gives 0 when result is missing or not numeric, so such a reply reaches
                // onFailure with code 0.
                int result = reply.optInt("result");
                if (result == 1) {
                    // The success code is fixed at 1, and data is null when the reply has no data
                    // object.
                    callback.onSuccess(1, reply.optJSONObject("data"));
                } else {
                    callback.onFailure(result, reply.optString("msg"));
                }
            }

            @Override
            public void callbackError(String error) {
                // A transport failure has no server result, so it always gets the fixed code 10001
                // whatever went wrong.
                callback.onError(10001, error);
            }
        });
    }
}
