package com.lanrato.riversdk.tracker;

import java.util.Map;

/**
 * One analytics channel (AppsFlyer, Adjust, Firebase) that RiverDataMonitor sends its events to.
 */
public interface AnalyticsTracker {
    String getName();

    void trackEvent(String eventName, Map<String, Object> eventData);

    void trackEventWithCallback(String eventName, Map<String, Object> eventData, EventTrackCallback listener);
}
