package com.lanrato.riversdk.core.monitor.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for building tracked events.
 */
public class TrackEventUtil {

    /**
     * A new, changeable map of the kind the trackers and the data filter take.
     */
    public static Map<String, Object> getSuitableMap() {
        return new HashMap<>();
    }
}
