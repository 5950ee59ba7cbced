/*
 * Turns game lifecycle moments into RiverDataMonitor events and, for push, into backend calls
 * through BusinessCallUtil. A launch records a visit and, like a new intent, checks the intent for
 * a push sendId to count a notification opening. After login, the Firebase instance id is uploaded
 * as the push token. The notification setting, the login and server entry are tracked with the
 * current user or role data. Backend calls only log their outcome through the logged callback, so
 * nothing is reported back to the game.
 */
package com.lanrato.riversdk.gameevent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.appinstance.FirebaseCallback;
import com.lanrato.riversdk.businesscall.BusinessCallUtil;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.constants.EventName;
import com.lanrato.riversdk.core.monitor.constants.ReportParams;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.push.PushSettingUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's life as events: the launch (and a push notification it came from), the login with
 * the push token upload, the push state, entering a server.
 */
public class GameEventManager {
    public static final String TAG = "GameEventManager";

    private static final GameEventManager INSTANCE = new GameEventManager();

    private GameEventManager() {
    }

    public static GameEventManager getInstance() {
        return INSTANCE;
    }

    public void onAppLaunch(Context context, Intent intent) {
        RiverDataMonitor.getInstance().trackEvent(RiverDataMonitor.TYPE_FUNC, EventName.VISIT);
        // Runs after the visit event, so every launch is counted even when no push started it.
        countNotificationOpen(context, intent);
    }

    public void handleNewIntent(Activity activity, Intent intent) {
        countNotificationOpen(activity.getApplicationContext(), intent);
    }

    /**
     * A launch from a push notification carries its sendId: the backend counts the opening.
     */
    private void countNotificationOpen(Context context, Intent intent) {
        // A missing intent and an absent or empty sendId are treated alike: nothing is tracked.
        final String sendId = intent == null ? null : intent.getStringExtra(ReportParams.SEND_ID);
        if (sendId == null || sendId.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(ReportParams.SEND_ID, sendId);
        RiverDataMonitor.getInstance().trackEvent(RiverDataMonitor.TYPE_FUNC, EventName.PUSH_CLICK, params);
        // The click is both tracked locally and sent to the backend; a backend failure is only
        // logged.
        BusinessCallUtil.statisticNotificationClick(context, sendId, logged("open_times " + sendId));
    }

    /**
     * The push token of this install goes to the backend with the user.
     */
    public void onLoginSuccess(Activity activity) {
        // The application context is kept for the async callback, so the activity need not stay
        // alive until Firebase answers.
        final Context context = activity.getApplicationContext();
        FirebaseWrapper.getInstance().getInstanceId(context, new FirebaseCallback<String>() {
            @Override
            public void onSuccess(String token) {
                BusinessCallUtil.uploadTokenToServer(context, token, logged("collect_token"));
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // Without a token nothing is uploaded, and nothing here retries.
                LogHelper.w(TAG, "no push token: " + errMsg);
            }
        });
    }

    public void reportLogin(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put(ReportParams.USER_TYPE, String.valueOf(UserInformation.getInstance().getCurUserType()));
        params.put("uid", UserInformation.getInstance().getUserId());
        RiverDataMonitor.getInstance().trackEvent(RiverDataMonitor.TYPE_FUNC, EventName.LOGIN_SUCCESS, params);
    }

    /**
     * Whether the player lets the game notify, once logged in.
     */
    public void loadGameParams(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        // 1 means notifications are enabled for the app, and 0 means they are not.
        params.put(ReportParams.STATUS, PushSettingUtil.isNotificationEnabled(activity.getApplicationContext()) ? "1" : "0");
        RiverDataMonitor.getInstance().trackEvent(RiverDataMonitor.TYPE_FUNC, EventName.PUSH_STATE, params);
    }

    public void onEnterServer(Activity activity, RoleData roleData) {
        Map<String, Object> params = new HashMap<>();
        params.put("serverId", roleData.getServerId());
        params.put("roleId", roleData.getRoleId());
        params.put("roleName", roleData.getRoleName());
        params.put("roleLevel", roleData.getRoleLevel());
        params.put(ReportParams.VIPLEVEL, roleData.getVipLevel());
        // The VIP level goes under its ReportParams name, while the other fields use plain keys.
        RiverDataMonitor.getInstance().trackEvent(RiverDataMonitor.TYPE_FUNC, EventName.ADD_SERVER, params);
    }

    /**
     * onFailure and onError log the same text, so the log does not tell a failed answer from an
     * error.
     */
    private static ResultCallback<String> logged(final String what) {
        return new ResultCallback<String>() {
            @Override
            public void onSuccess(int code, String msg) {
                LogHelper.i(TAG, what + " ok");
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.w(TAG, what + " failed: " + msg);
            }

            @Override
            public void onError(int code, String msg) {
                LogHelper.w(TAG, what + " failed: " + msg);
            }
        };
    }
}
