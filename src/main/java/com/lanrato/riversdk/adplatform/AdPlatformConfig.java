/*
 * A mutable holder of one ad platform's start settings. Only the key is fixed at construction; the
 * rest default to off, an empty map and null until set.
 */
package com.lanrato.riversdk.adplatform;

import com.lanrato.riversdk.ad.LogLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * What an ad platform is started with: its key, whether it is on, extra settings, log level and
 * the listener of its attribution data.
 */
public class AdPlatformConfig {
    private final String apiKey;
    /**
     * false until setEnabled(true) is called.
     */
    private boolean enabled;
    private Map<String, String> extraParams = new HashMap<>();
    private LogLevel logLevel;
    private AdAttributionListener attributionListener;

    public AdPlatformConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, String> getExtraParams() {
        // Returns the live map, so a caller's changes alter this config. After
        // setExtraParams(null) it returns null.
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public AdAttributionListener getAttributionListener() {
        return attributionListener;
    }

    public void setAttributionListener(AdAttributionListener attributionListener) {
        this.attributionListener = attributionListener;
    }
}
