package com.lanrato.riversdk.adplatform;

import java.util.Map;

/**
 * Told by an ad platform whether an event it was asked to track went through.
 */
public interface AdEventCallback {
    void onEventTrackSuccess(Map<String, String> dataMap);

    void onEventTrackFailure(Map<String, String> dataMap);
}
