/*
 * Singleton login manager for Play Games sign-in that overrides two hooks of the base login
 * manager. A failed PGS id login's status code is forwarded to PgsManager. A successful server
 * JSON result is flattened into a string map for the caller. The holder class creates the instance
 * lazily on the first getInstance call, and the private constructor keeps other classes from
 * making more.
 */
package com.lanrato.riversdk.pgs;

import android.app.Activity;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.manager.GlobalBaseLoginManager;
import com.lanrato.riversdk.result.ResultCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * PGS登录类
 *
 */
public class PgsLoginManager extends GlobalBaseLoginManager {

    public static PgsLoginManager getInstance() {
        return PgsLoginManagerHolder.INSTANCE;
    }

    private PgsLoginManager() {
    }

    @Override
    protected void handlePGSIdLoginFailure(Activity activity, int statusCode) {
        // Status 300 makes PgsManager store the player as unbound; every code is logged there.
        PgsManager.getInstance().handleStatusCode(activity, statusCode);
    }

    @Override
    protected void loginSuccessCallback(Activity activity, UserType userType, String msg, JSONObject result, ResultCallback<Map<String, String>> callback) {
        Map<String, String> map = new HashMap<>();
        // optString returns an empty string for an absent key, so each key below is always present
        // in the map, holding an empty string when the server omitted it.
        String uid = result.optString("UID");
        String timestamp = result.optString("TIMESTAMP");
        String loginAccount = result.optString("LOGIN_ACCOUNT");
        String gameToken = result.optString("GAME_TOKEN");
        String sessionToken = result.optString("LOGIN_TOKEN");
        String sid = result.optString("SID");
        String pid = result.optString("PID");
        String needComplete = result.optString("NEED_COMPLETE");
        String remark = result.optString("REMARK");
        String isUpgrade = result.optString("IS_UPGRADE");
        String upgradeName = result.optString("UPGRADE_NAME");
        String is_bind_pgs = result.optString("IS_BIND_PGS");

        // USER_TYPE uses the enum's toString, and msg is stored as given, so it may be null.
        map.put("USER_TYPE", userType.toString());
        map.put("UID", uid);
        map.put("msg", msg);
        map.put("TIMESTAMP", timestamp);
        map.put("LOGIN_ACCOUNT", loginAccount);
        map.put("GAME_TOKEN", gameToken);
        map.put("LOGIN_TOKEN", sessionToken);
        map.put("SID", sid);
        map.put("PID", pid);
        map.put("NEED_COMPLETE", needComplete);
        map.put("REMARK", remark);
        map.put("IS_UPGRADE", isUpgrade);
        map.put("UPGRADE_NAME", upgradeName);
        map.put("IS_BIND_PGS", is_bind_pgs);

        // Reports ResultCode.SUCCESS (1) whatever the field contents are.
        callback.onSuccess(ResultCode.SUCCESS, map);
    }

    private static final class PgsLoginManagerHolder {

        /**
         * Class initialization of the holder on the first getInstance call creates the instance
         * exactly once, with no explicit locking.
         */
        private static final PgsLoginManager INSTANCE = new PgsLoginManager();

    }
}
