package com.lanrato.riversdk.monitor;

import java.util.Map;

/**
 * Cleans an event's data in place before RiverDataMonitor hands it to the trackers.
 */
public interface EventDataFilter {
    void filter(String eventName, Map<String, Object> data);
}
