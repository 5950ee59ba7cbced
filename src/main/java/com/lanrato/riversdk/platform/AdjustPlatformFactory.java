/*
 * Builds the Adjust platform and its config for AdPlatformManager. The platform class is loaded by
 * name and filled with device data as public data; the Google Play id is added later by a posted
 * task. The config picks the sandbox or production environment from debug mode, sets verbose
 * logging and carries a listener that only logs attribution results.
 */
package com.lanrato.riversdk.platform;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanrato.riversdk.ad.LogLevel;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.share.launch.DebugMode;
import com.lanrato.riversdk.utils.BackgroundExecutor;
import com.lanrato.riversdk.utils.ReflectUtils;
import com.lanrato.riversdk.adplatform.AdAttributionListener;
import com.lanrato.riversdk.adplatform.AdPlatform;
import com.lanrato.riversdk.adplatform.AdPlatformConfig;

import java.util.HashMap;
import java.util.Map;

public class AdjustPlatformFactory implements PlatformFactory{

    public static final String TAG = "AdjustPlaformFactory";

    public static final String ENVIRONMENT_KEY = "environment";

    public static final String SANDBOX = "sandbox";

    public static final String PRODUCTION = "production";

    private static final String ADJUST_PLATFORM_CLASS = "com.lanrato.riversdk.ad.AdjustPlatform";

    @Override
    public AdPlatformConfig createConfig(String apiKey, boolean enable) {
        AdPlatformConfig adPlatformConfig = new AdPlatformConfig(apiKey);
        adPlatformConfig.setEnabled(enable);
        // Debug mode points Adjust at its sandbox environment; otherwise production is used.
        String environment = DebugMode.isDebug() ? SANDBOX: PRODUCTION;
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put(ENVIRONMENT_KEY, environment);
        adPlatformConfig.setExtraParams(extraParams);
        adPlatformConfig.setLogLevel(LogLevel.VERBOSE);
        adPlatformConfig.setAttributionListener(createAttributionListener());
        return adPlatformConfig;
    }

    @Override
    public AdPlatform build() {
        AdPlatform adPlatform = null;
        try {
            // If creation throws a RuntimeException, for example for a missing class, null is
            // returned and registerPlatform leaves Adjust out. An exception after creation still
            // returns the platform with the data added so far.
            adPlatform = (AdPlatform) ReflectUtils.newInstance(ADJUST_PLATFORM_CLASS);
            Context context = RiverSDKApplicationProxy.getContext();
            adPlatform.addPublicData(PublicDataKeys.ANDROID_ID, SDKInformation.getInstance().getAndroidId());
            adPlatform.addPublicData(PublicDataKeys.DEVICE_MODEL, SDKInformation.getInstance().getDeviceModel());
            adPlatform.addPublicData(PublicDataKeys.DEVICE_TYPE, SDKInformation.getInstance().getDeviceType());
            adPlatform.addPublicData(PublicDataKeys.BRAND, Build.BRAND);
            // Added through a posted task, so the Google Play id may arrive after build has
            // returned.
            addGpIdAsync(adPlatform, context);
        } catch (RuntimeException e) {
            e.printStackTrace();
            LogHelper.w(TAG, "AdjustPlatform create Object failed!");
        }
        return adPlatform;
    }

    private void addGpIdAsync(final AdPlatform adPlatform, final Context context){
        BackgroundExecutor.getInstance().executeOnMain(new Runnable() {
            @Override
            public void run() {
                // The cached id is used when present; otherwise it is loaded with the context
                // captured at build time.
                String gpId = SDKInformation.getInstance().getGpId();
                if(TextUtils.isEmpty(gpId)){
                    gpId = SDKInformation.getInstance().loadGpId(context);
                }
                adPlatform.addPublicData(PublicDataKeys.GP_ID, gpId);
            }
        });
    }

    private AdAttributionListener createAttributionListener(){
        return new AdAttributionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
            }

            @Override
            public void onConversionDataFail(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                LogHelper.d(TAG, "Adjust: onAppOpenAttribution");
                // Null attribution data is only logged, not walked.
                if(attributionData == null){
                    return;
                }
                for(String key: attributionData.keySet()){
                    LogHelper.d(TAG, "Adjust: "+key+":"+attributionData.get(key));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogHelper.d(TAG, "onAttributionFailure errorMessage="+errorMessage);
            }
        };
    }
}
