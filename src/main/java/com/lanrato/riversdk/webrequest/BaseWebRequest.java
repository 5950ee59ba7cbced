package com.lanrato.riversdk.webrequest;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.sign.SignUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Requests to a game web service signed with the game's secret key: the params plus "time", and
 * "sign" = SignUtils.sign of the values in key order followed by the key. Replies are
 * {"result":1,"msg","data"}.
 */
public abstract class BaseWebRequest {

    protected RequestEntity buildRequestEntity(String secretKey, Bundle params) {
        Bundle bundle = new Bundle(params);
        bundle.putString("time", String.valueOf(System.currentTimeMillis() / 1000));
        RequestEntity entity = RequestEntity.obtain(bundle);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(entity).entrySet()) {
            text.append(entry.getValue() == null ? "" : entry.getValue());
        }
        entity.put("sign", SignUtils.sign(text.append(secretKey).toString()));
        return entity;
    }

    /** True for a reply with result 1; otherwise the callback hears the failure and false comes back. */
    protected boolean checkResult(JSONObject result, ResultCallback<?> callback) {
        if (result != null && result.optInt("result") == 1) {
            return true;
        }
        callback.onFailure(result == null ? 0 : result.optInt("code"), result == null ? "" : result.optString("msg"));
        return false;
    }

    /** Asks a server its time; the callback gets data.time (seconds). */
    protected void requestRiverServer(Activity activity, String url, String secretKey, Bundle params,
                                      final ResultCallback<Long> callback) {
        RequestManager2.getInstance().sendRequest(activity, url, buildRequestEntity(secretKey, params), false,
                new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject result) {
                        if (checkResult(result, callback)) {
                            callback.onSuccess(1, result.optJSONObject("data").optLong("time"));
                        }
                    }

                    @Override
                    public void callbackError(String msg) {
                        callback.onError(10001, msg);
                    }
                });
    }
}
