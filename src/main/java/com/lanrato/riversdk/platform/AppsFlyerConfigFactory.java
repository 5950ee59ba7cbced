/*
 * Builds the AppsFlyer platform and its config; AdInitializer registers the result as the main
 * platform. The platform class is loaded by name. The config gets a listener that only logs,
 * verbose logging and a consentAds extra param taken from the DMA status. AdPlatformManager later
 * wraps this listener so that results also reach its callbacks.
 */
package com.lanrato.riversdk.platform;

import com.lanrato.riversdk.ad.LogLevel;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.utils.ReflectUtils;
import com.lanrato.riversdk.adplatform.AdAttributionListener;
import com.lanrato.riversdk.adplatform.AdPlatform;
import com.lanrato.riversdk.adplatform.AdPlatformConfig;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerConfigFactory implements PlatformFactory {

    public static final String TAG = "AppsFlyerConfigFactory";

    public static final String NON_ORGANIC = "Non-organic";

    public static final String AF_STATUS = "af_status";

    public static final String IS_FIRST_LAUNCH = "is_first_launch";

    public static final String CONSENT_ADS = "consentAds";

    private static final String APPSFLYER_PLATFORM_CLASS = "com.lanrato.riversdk.ad.AppsFlyerPlatform";

    @Override
    public AdPlatformConfig createConfig(String apiKey, boolean enable) {
        AdPlatformConfig adPlatformConfig = new AdPlatformConfig(apiKey);
        adPlatformConfig.setEnabled(enable);
        adPlatformConfig.setAttributionListener(createAttributionListener());
        adPlatformConfig.setLogLevel(LogLevel.VERBOSE);
        applyConsentMode(adPlatformConfig);
        return adPlatformConfig;
    }

    @Override
    public AdPlatform build() {
        AdPlatform adPlatform = null;
        try {
            // If creation throws a RuntimeException, the failure is logged and null is returned.
            adPlatform = (AdPlatform) ReflectUtils.newInstance(APPSFLYER_PLATFORM_CLASS);
        } catch (RuntimeException e) {
            e.printStackTrace();
            LogHelper.w(TAG, APPSFLYER_PLATFORM_CLASS+"AppsFlyerPlatform create Object failed!");
        }
        return adPlatform;
    }

    private void applyConsentMode(AdPlatformConfig adConfig){
        String consentMode = UserInformation.getInstance().getDMAStatus();
        LogHelper.d(TAG, "consentMode = "+consentMode);

        // Extra params are set only when the DMA status is exactly "1" or "0". Otherwise the config
        // carries no extra params.
        if("1".equals(consentMode) || "0".equals(consentMode)){
            Map<String, String> extraParams = new HashMap<>();
            extraParams.put(CONSENT_ADS, consentMode);
            adConfig.setExtraParams(extraParams);
        }
    }

    private AdAttributionListener createAttributionListener(){
        return new AdAttributionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {

                // Only the size is logged here; the wrapper in AdPlatformManager passes the
                // content on.
                LogHelper.d(TAG, "Appsflyer: onInstallConversionDataLoaded conversionData size="+conversionData.size());

            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogHelper.d(TAG, "Appsflyer: error getting conversion data: "+errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                LogHelper.d(TAG, "Appsflyer: onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogHelper.d(TAG, "Appsflyer: onAttributionFailure");
            }
        };
    }

}
