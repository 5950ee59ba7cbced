// Stand-in for the AppsFlyer ad platform plugin (the AppsFlyer SDK is not to be had here): records
// events like the other platforms, and on init hands its attribution listener the conversion data
// of this install: organic unless a test's own call set an install referrer.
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

    /** The Play install referrer, e.g. "media_source=fb&campaign=spring_2024_x". */
    public static void setInstallReferrer(String referrer) {
        installReferrer = referrer;
    }

    @Override
    public void init(Context context, AdPlatformConfig config) {
        super.init(context, config);
        SharedPreferences prefs = appContext.getSharedPreferences("standin_ad_platform", Context.MODE_PRIVATE);
        long installTime = prefs.getLong("af_install_time", 0);
        boolean firstLaunch = installTime == 0;
        if (firstLaunch) {
            installTime = System.currentTimeMillis();
            prefs.edit().putLong("af_install_time", installTime).apply();
        }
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
