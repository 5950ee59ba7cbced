// Stand-in for the AppsFlyer ad platform plugin (the AppsFlyer SDK is not to be had here): records
// events like the other platforms, and on init hands its attribution listener the conversion data
// of this install: organic unless a test's own call set an install referrer; is_first_launch is true
// on the install's first launch only, however often it is initialised then.
package com.lanrato.riversdk.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.adplatform.AdAttributionListener;
import com.lanrato.riversdk.adplatform.AdPlatformConfig;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerPlatform extends RecordingAdPlatform {

    private static String installReferrer;
    /** This launch of the app (the process). */
    private static final String LAUNCH = java.util.UUID.randomUUID().toString();

    /** The Play install referrer, e.g. "media_source=fb&campaign=spring_2024_x". */
    public static void setInstallReferrer(String referrer) {
        installReferrer = referrer;
    }

    @Override
    public void init(Context context, AdPlatformConfig config) {
        super.init(context, config);
        // The install keeps its install time and the id of its first launch (this process's, on
        // the first init); every init of that launch reports the first launch.
        SharedPreferences prefs = appContext.getSharedPreferences("standin_ad_platform", Context.MODE_PRIVATE);
        if (prefs.getLong("af_install_time", 0) == 0) {
            prefs.edit().putLong("af_install_time", System.currentTimeMillis()).putString("af_first_launch", LAUNCH).apply();
        }
        long installTime = prefs.getLong("af_install_time", 0);
        boolean firstLaunch = LAUNCH.equals(prefs.getString("af_first_launch", ""));
        final Map<String, Object> data = new HashMap<>();
        data.put("is_first_launch", firstLaunch);
        data.put("install_time", String.valueOf(installTime));
        if (installReferrer == null) {
            data.put("af_status", "Organic");
        } else {
            data.put("af_status", "Non-organic");
            Uri referrer = Uri.parse("?" + installReferrer);
            for (String key : referrer.getQueryParameterNames()) {
                data.put(key, referrer.getQueryParameter(key));
            }
        }
        // Like AppsFlyer, the data comes later, on the main thread.
        final AdAttributionListener listener = config.getAttributionListener();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onConversionDataSuccess(data);
                }
            });
        }
    }
}
