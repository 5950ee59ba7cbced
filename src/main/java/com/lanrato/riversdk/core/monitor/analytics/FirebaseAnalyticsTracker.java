/*
 * Logs SDK events to Firebase Analytics using the application context from
 * RiverSDKApplicationProxy. The callback variant just delegates to trackEvent.
 */
package com.lanrato.riversdk.core.monitor.analytics;

import android.os.Bundle;

import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.tracker.AnalyticsTracker;
import com.lanrato.riversdk.tracker.EventTrackCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * @Description: Firebase 数据分析基础类
 */
class FirebaseAnalyticsTracker implements AnalyticsTracker {

    @Override
    public String getName() {
        return "Firebase";
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> eventData) {
        // The FirebaseAnalytics instance is looked up on every call, using whatever context
        // RiverSDKApplicationProxy returns at that moment.
        FirebaseAnalytics.getInstance(RiverSDKApplicationProxy.getContext()).logEvent(eventName,new Bundle());
    }

    @Override
    public void trackEventWithCallback(String eventName, Map<String, Object> eventData, EventTrackCallback analyticsListener) {
        trackEvent(eventName,eventData);
    }
}
