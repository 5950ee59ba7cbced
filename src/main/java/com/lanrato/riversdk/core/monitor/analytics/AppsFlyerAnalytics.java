/*
 * Reports SDK events to AppsFlyer through the AdPlatformManager singleton, passing
 * AppsFlyerConfigFactory.class along with every event. The callback variant adapts the caller's
 * EventTrackCallback to an AdEventCallback and passes the result maps through unchanged.
 */
package com.lanrato.riversdk.core.monitor.analytics;

import com.lanrato.riversdk.platform.AdPlatformManager;
import com.lanrato.riversdk.platform.AppsFlyerConfigFactory;
import com.lanrato.riversdk.adplatform.AdEventCallback;
import com.lanrato.riversdk.tracker.AnalyticsTracker;
import com.lanrato.riversdk.tracker.EventTrackCallback;

import java.util.Map;

/**
 * @Description: AppsFlyer数据上报类
 */
class AppsFlyerAnalytics implements AnalyticsTracker {

    @Override
    public String getName() {
        return "AppsFlyer";
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> eventData) {
        // This is the fire-and-forget path, so no result is reported back to the caller.
        AdPlatformManager.getInstance().trackEvent(AppsFlyerConfigFactory.class,
                eventName,eventData);
    }

    @Override
    public void trackEventWithCallback(String eventName, Map<String, Object> eventData, EventTrackCallback listener) {
        // The anonymous adapter captures listener. A null listener is allowed and simply drops
        // both outcomes.
        AdPlatformManager.getInstance().trackEvent(AppsFlyerConfigFactory.class,
                eventName,eventData, new AdEventCallback() {
                    // Success and failure each forward exactly one call, with the same map
                    // instance received from the platform.
                    @Override
                    public void onEventTrackSuccess(Map<String, String> dataMap) {
                        if (listener != null) {
                            listener.onEventTrackSuccess(dataMap);
                        }

                    }

                    @Override
                    public void onEventTrackFailure(Map<String, String> dataMap) {
                        if (listener != null) {
                            listener.onEventTrackFailure(dataMap);
                        }

                    }
                });
    }
}
