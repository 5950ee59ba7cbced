package com.lanrato.riversdk.systemtools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.firebase.model.DetectResultInfo;
import com.lanrato.riversdk.push.PushSettingUtil;

import java.util.HashMap;

/**
 * The system tools of the help page: the push self-check, the notification permission check and
 * guide, and the app's system settings.
 */
public class SystemToolsManager {
    private static final String TAG = "SystemToolsManager";
    private static final SystemToolsManager INSTANCE = new SystemToolsManager();

    public interface DetectCallback<T> {
        void onSuccess(T result);
    }

    public static SystemToolsManager getInstance() {
        return INSTANCE;
    }

    public void detect(Activity activity, DetectCallback<DetectResultInfo> callback) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean network = info != null && info.isConnected();
        callback.onSuccess(new DetectResultInfo(PushSettingUtil.isNotificationEnabled(activity), network,
                network && info.getType() == ConnectivityManager.TYPE_WIFI));
    }

    /** Code 1 when the app may post notifications, else 0. */
    public void checkNotice(Activity activity, SDKCallback callback) {
        callback.onResult(PushSettingUtil.isNotificationEnabled(activity) ? 1 : 0, new HashMap<String, String>());
    }

    /**
     * Opens the app's notification settings when notifications are off (code 0); code 1 when they
     * are already allowed and nothing was opened.
     */
    public void pushGuide(Activity activity, String type, SDKCallback callback) {
        LogHelper.d(TAG, "pushGuide type=" + type);
        if (PushSettingUtil.isNotificationEnabled(activity)) {
            callback.onResult(1, new HashMap<String, String>());
            return;
        }
        PushSettingUtil.openPushSetting(activity);
        callback.onResult(0, new HashMap<String, String>());
    }

    public void openSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
