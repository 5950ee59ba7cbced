/*
 * Sends the caller's params plus the trigger's event type, name, value and action id to serverUrl
 * through RequestManager2, then maps the JSON reply onto the ResultCallback. A reply with result 1
 * gives onSuccess with code 1 and the same trigger. Any other result gives onFailure with that
 * code and the reply's msg. A request error gives onError with -1.
 */
package com.lanrato.riversdk.tcacheck;

import android.content.Context;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.request.RequestManager2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks a trigger with the server (sdkInit/checkTca): result 1 lets its action run.
 */
public class DefaultTcaChecker implements TcaChecker {

    private static final String TAG = "DefaultTcaChecker";

    private final String serverUrl;

    public DefaultTcaChecker(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public void check(Context context, final Trigger trigger, Map<String, String> params,
                      final ResultCallback<Trigger> callback) {
        // The params go into a new map, and the trigger's four fields overwrite any same-named
        // keys the caller passed.
        Map<String, String> request = new HashMap<>(params);
        request.put("eventType", trigger.getEventType());
        request.put("eventName", trigger.getEventName());
        request.put("eventValue", trigger.getEventValue());
        request.put("tcaActionId", String.valueOf(trigger.getTcaActionId()));
        RequestManager2.getInstance().request(context, serverUrl, request, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject data) {
                // optInt reads a missing or non-numeric result as 0, so such a reply counts as a
                // refusal with code 0.
                if (data.optInt("result") == 1) {
                    callback.onSuccess(1, trigger);
                } else {
                    LogHelper.i(TAG, "check refused: " + data.optString("msg"));
                    callback.onFailure(data.optInt("result"), data.optString("msg"));
                }
            }

            @Override
            public void callbackError(String error) {
                // Every request error reports code -1, whatever the error string says.
                callback.onError(-1, error);
            }
        });
    }
}
