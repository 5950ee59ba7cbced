/*
 * Collects the game's button list from one of two sources and passes it, serialised as a JSON
 * string, to the GAME_BUTTON callback registered in SDKCallbackInstance. setup stores the TCA
 * config, and show later forwards its "list". requestButtonList instead asks the server and
 * forwards the reply's data.list. deliver reports code 1, fail reports code 0 with a message, and
 * with no callback registered both drop the result.
 */
package com.lanrato.riversdk.gamebutton;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.callback.CallbackBase;
import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.server.ServerUrlManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's buttons (sqSDKGetButtonList): the list comes from the server (gameButton/buttonList)
 * or from the TCA "gameButton" node, and goes to the game's GAME_BUTTON callback as
 * {"list": "[{gameButtonId, id, showRedPoint, url}, ...]"}.
 */
public class GameButtonManager {

    private static final String TAG = "GameButtonManager";
    private static final GameButtonManager INSTANCE = new GameButtonManager();

    /**
     * Set by setup and read only by show; the server path never stores its answer here.
     */
    private JSONObject buttonInfo;

    public static GameButtonManager getInstance() {
        return INSTANCE;
    }

    /** The TCA's button config; mode is the trigger mode it came with. */
    public synchronized void setup(Context context, int mode, JSONObject info) {
        LogHelper.d(TAG, "setup mode=" + mode + " info=" + info);
        buttonInfo = info;
    }

    /** Hands the TCA's buttons to the game. */
    public synchronized void show(Context context) {
        // Before any setup call, show does nothing and the game gets no callback.
        if (buttonInfo != null) {
            deliver(buttonInfo.optJSONArray("list"));
        }
    }

    public void requestButtonList(Activity activity) {
        UserInformation user = UserInformation.getInstance();
        Map<String, String> params = new HashMap<>();
        // The ids come from the current UserInformation, so the request carries whatever user and
        // role it holds at call time.
        params.put("gameId", SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID"));
        params.put("uid", user.getUserId());
        params.put("roleId", user.getRoleId());
        params.put("serverId", user.getServerId());
        String url = ServerUrlManager.getInstance().getUrl(7, "gameButton/buttonList");
        RequestManager2.getInstance().request(activity, url, params, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject reply) {
                // Only result 1 counts as success; any other value goes to fail with the reply's
                // msg.
                if (reply.optInt("result") == 1) {
                    JSONObject data = reply.optJSONObject("data");
                    // A success without data, or with data but no list, still reaches the game, as
                    // the empty list "[]".
                    deliver(data == null ? null : data.optJSONArray("list"));
                } else {
                    fail(reply.optString("msg"));
                }
            }

            @Override
            public void callbackError(String error) {
                fail(error);
            }
        });
    }

    private void deliver(JSONArray list) {
        Map<String, String> result = new HashMap<>();
        // The array travels as a string because the result map holds only strings.
        result.put("list", list == null ? "[]" : list.toString());
        CallbackBase callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.GAME_BUTTON);
        if (callback != null) {
            callback.onResult(1, result);
        }
    }

    private void fail(String msg) {
        LogHelper.e(TAG, "button list failed: " + msg);
        Map<String, String> result = new HashMap<>();
        result.put("msg", msg);
        CallbackBase callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.GAME_BUTTON);
        if (callback != null) {
            callback.onResult(0, result);
        }
    }
}
