/*
 * Reports SDK events to Adjust by forwarding each call to the AdjustEventManager singleton;
 * AnalyticsProvider holds one shared instance, and AdjustForGameAnalytics extends it. The callback
 * variant wraps the caller's EventTrackCallback in an AdEventCallback that passes the success and
 * failure maps through unchanged.
 */
package com.lanrato.riversdk.core.monitor.analytics;

import com.lanrato.riversdk.platform.AdjustEventManager;
import com.lanrato.riversdk.adplatform.AdEventCallback;
import com.lanrato.riversdk.tracker.AnalyticsTracker;
import com.lanrato.riversdk.tracker.EventTrackCallback;

import java.util.Map;

/**
 * @Description: Adjust数据上报类
 */
class AdjustAnalytics implements AnalyticsTracker {
    @Override
    public String getName() {
        return "Adjust";
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> eventData) {
        AdjustEventManager.getInstance().trackSdkEvent(eventName, eventData);
    }

    @Override
    public void trackEventWithCallback(String eventName, Map<String, Object> eventData, EventTrackCallback listener) {
        // The adapter accepts a null listener because both relays check for null, so the event is
        // still tracked and its outcome is dropped.
        AdjustEventManager.getInstance().trackSdkEvent(eventName, eventData, new AdEventCallback() {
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
