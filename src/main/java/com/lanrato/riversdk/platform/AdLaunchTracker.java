package com.lanrato.riversdk.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.request.RequestManager2;

import org.json.JSONObject;

/**
 * Sends the launch to the install_info address: the ad params AdInitializer was started with
 * (the address under "url"), the install and current time, whether it is the first launch, and
 * the AppsFlyer id. Once per launch: the game's later resumes are no new launch.
 */
public class AdLaunchTracker {
    public static final String TAG = "AdLaunchTracker";
    public static final String URL_KEY = "url";
    /** The application (one per launch) whose launch was sent. */
    private static Context launched;

    public static synchronized void sendLaunchInfo(Context context, Bundle requestBundle) {
        if (requestBundle == null || requestBundle.getString(URL_KEY) == null) {
            LogHelper.w(TAG, "the ad plugin has not been started, no launch info sent");
            return;
        }
        if (context.getApplicationContext() == launched) {
            LogHelper.d(TAG, "this launch was sent already");
            return;
        }
        launched = context.getApplicationContext();
        Bundle params = new Bundle(requestBundle);
        String url = params.getString(URL_KEY);
        params.remove(URL_KEY);

        SharedPreferences prefs = context.getSharedPreferences(AdInitializer.TAG, Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean(AdInitializer.FIRST_RUN_FLAG, false);
        long now = System.currentTimeMillis();
        long installTime = prefs.getLong(AdInitializer.INSTALL_TIME, now);
        if (firstLaunch) {
            prefs.edit().putBoolean(AdInitializer.FIRST_RUN_FLAG, true).putLong(AdInitializer.INSTALL_TIME, installTime).apply();
        }
        params.putString(AdInitializer.INSTALL_TIME, String.valueOf(installTime / 1000));
        params.putString(AdInitializer.CURRENT_TIME, String.valueOf(now / 1000));
        params.putString(AdInitializer.IS_FIRST_LAUNCH, firstLaunch ? "1" : "0");
        params.putString(PublicDataKeys.APPS, AdInitializer.getInstance().getApps());

        RequestManager2.getInstance().request(context, url, RequestEntity.obtain(params), new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "sendLaunchInfo error: " + error);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "sendLaunchInfo result: " + result);
            }
        });
    }
}
