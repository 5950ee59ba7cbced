// Stand-in: the base of the ad platform plugins (AppsFlyer, Adjust, TikTok), whose SDKs are not
// to be had here. It sends nothing: it records each event the SDK hands it, with the platform's
// public data, and keeps its own install id.
package com.lanrato.riversdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanrato.riversdk.adplatform.AdEventCallback;
import com.lanrato.riversdk.adplatform.AdPlatform;
import com.lanrato.riversdk.adplatform.AdPlatformConfig;
import com.lanrato.riversdk.common.log.LogHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RecordingAdPlatform implements AdPlatform {

    /** One event as a platform received it. */
    public static class Event {
        public final String platform;
        public final String name;
        public final Map<String, Object> data;

        Event(String platform, String name, Map<String, Object> data) {
            this.platform = platform;
            this.name = name;
            this.data = data;
        }
    }

    /** What all the platforms received, in order. */
    public static final List<Event> SENT = new CopyOnWriteArrayList<>();

    protected AdPlatformConfig config;
    protected Context appContext;
    protected String uninstallToken;
    private final Map<String, String> publicData = Collections.synchronizedMap(new HashMap<String, String>());

    protected String name() {
        return getClass().getSimpleName();
    }

    @Override
    public void init(Context context, AdPlatformConfig config) {
        this.config = config;
        this.appContext = context.getApplicationContext();
        LogHelper.d(name(), "init key=" + config.getApiKey() + " extra=" + config.getExtraParams());
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> data, AdEventCallback callback) {
        Map<String, String> result = new HashMap<>();
        result.put("eventName", eventName);
        if (config == null) {
            result.put("msg", name() + " not initialised");
            if (callback != null) {
                callback.onEventTrackFailure(result);
            }
            return;
        }
        Map<String, Object> sent = new HashMap<>(publicData);
        if (data != null) {
            sent.putAll(data);
        }
        SENT.add(new Event(name(), eventName, sent));
        if (callback != null) {
            callback.onEventTrackSuccess(result);
        }
    }

    @Override
    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }

    /**
     * Made once per install, in the AppsFlyer form "millis-random", and kept.
     */
    @Override
    public String getUniqueId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("standin_ad_platform", Context.MODE_PRIVATE);
        String id = prefs.getString(name(), null);
        if (id == null) {
            id = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString(name(), id).apply();
        }
        return id;
    }

    @Override
    public void addPublicData(String key, String value) {
        if (value != null) {
            publicData.put(key, value);
        }
    }
}
