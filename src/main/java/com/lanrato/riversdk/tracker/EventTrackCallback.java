package com.lanrato.riversdk.tracker;

import java.util.Map;

/**
 * Told by an analytics tracker whether an event went through.
 */
public interface EventTrackCallback {
    void onEventTrackSuccess(Map<String, String> resultMap);

    void onEventTrackFailure(Map<String, String> resultMap);
}
