package com.lanrato.riversdk.adplatform;

import java.util.Map;

/**
 * Told by an ad platform what it learnt about where the install came from.
 */
public interface AdAttributionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
