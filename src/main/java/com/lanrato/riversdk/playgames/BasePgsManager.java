package com.lanrato.riversdk.playgames;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.googlelogin.BaseGoogleLoginManager.PlayGamesCallback;
import com.lanrato.riversdk.utils.PrefsHelper;
import com.lanrato.riversdk.utils.StringUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Play Games (PGS) mode, on with the manifest meta-data RiverSDK.PGSMode: the game signs in to
 * Play Games at start; the player's last SDK login answer is kept per player id, so a signed-in
 * player logs in with it; after an SDK login the player id is bound to the account once.
 */
public abstract class BasePgsManager {

    private static final String TAG = "BasePgsManager";
    private static final String SP_NAME = "RIVERSDK_PGS_SP";
    protected String playerId;
    protected String serverAuthToken;
    private PlayGamesHelper helper;
    private JSONObject loginResult;

    public abstract void requestLogin(Activity activity, String userId, String authCode, String idToken,
                                      boolean isAutoLogin, String pgsId, String serverAuthToken,
                                      ResultCallback<Map<String, String>> callback);

    public abstract void requestBind(Activity activity, String userId, String authCode, String idToken,
                                     boolean isAutoLogin, String pgsId, String serverAuthToken,
                                     ResultCallback<Map<String, String>> callback);

    /** Binds the signed-in player to the account of this login answer when needed. */
    public abstract void bindFromParams(Activity activity, Map<String, String> params);

    public boolean isPgsMode() {
        try {
            Context context = RiverSDKApplicationProxy.getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("RiverSDK.PGSMode", false);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isEnabled() {
        return isPgsMode() && isSignedIn();
    }

    public boolean isSignedIn() {
        return StringUtils.isNotEmpty(playerId);
    }

    public void init(Activity activity, PlayGamesHelper helper) {
        this.helper = helper;
    }

    /** Signs in to Play Games; the player's kept login answer is loaded. */
    public void signIn(final Activity activity, final PlayGamesCallback callback) {
        if (helper == null) {
            callback.onCompleted();
            return;
        }
        helper.signIn(activity, (id, token) -> {
            playerId = id;
            serverAuthToken = token;
            loginResult = null;
            if (id != null) {
                String saved = PrefsHelper.get(activity, SP_NAME, "LOGIN_" + id, "");
                try {
                    loginResult = StringUtils.isEmpty(saved) ? null : new JSONObject(saved);
                } catch (Exception e) {
                    LogHelper.e(TAG, "saved login error:" + e);
                }
            }
            callback.onCompleted();
        });
    }

    public JSONObject getLoginResult() {
        return loginResult;
    }

    /** Keeps the login answer of the signed-in player. */
    public void saveLoginInfo(JSONObject result) {
        loginResult = result;
        if (isSignedIn() && result != null) {
            PrefsHelper.put(RiverSDKApplicationProxy.getContext(), SP_NAME, "LOGIN_" + playerId, result.toString());
        }
    }

    public void clearCache() {
        loginResult = null;
        if (isSignedIn()) {
            PrefsHelper.remove(RiverSDKApplicationProxy.getContext(), SP_NAME, "LOGIN_" + playerId);
        }
    }

    public void onSwitchAccount() {
        clearCache();
    }

    public void onLoginSuccess(Activity activity, Map<String, String> params) {
        bindFromParams(activity, params);
    }

    public boolean isPlayerBound(Context context, String playerId) {
        return PrefsHelper.get(context, SP_NAME, "BOUND_" + playerId, false);
    }

    protected void saveBindState(Context context, String playerId, boolean bound) {
        PrefsHelper.put(context, SP_NAME, "BOUND_" + playerId, bound);
    }
}
