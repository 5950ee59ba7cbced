package com.lanrato.riversdk.adplatform;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * An ad/attribution platform (AppsFlyer, Adjust, TikTok) as AdPlatformManager drives it.
 */
public interface AdPlatform {
    void init(Context context, AdPlatformConfig config);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void trackEvent(String eventName, Map<String, Object> data, AdEventCallback callback);

    void updateServerUninstallToken(Context context, String token);

    /**
     * The platform's id of this install (the AppsFlyer id for AppsFlyer).
     */
    String getUniqueId(Context context);

    /**
     * A value sent with every event of the platform.
     */
    void addPublicData(String key, String value);
}
