/*
 * Creates the TikTok ad platform by reflection from a fixed class name, and builds its config with
 * the given app id and enabled flag.
 */
package com.lanrato.riversdk.platform;

import com.lanrato.riversdk.ad.LogLevel;
import com.lanrato.riversdk.adplatform.AdPlatform;
import com.lanrato.riversdk.adplatform.AdPlatformConfig;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.utils.ReflectUtils;

/**
 * Makes the TikTok platform, by class name like the others, so it is needed only at run time.
 */
public class TikTokPlatformFactory implements PlatformFactory {

    public static final String TAG = "TikTokPlatformFactory";

    private static final String TIKTOK_PLATFORM_CLASS = "com.lanrato.riversdk.ad.TikTokPlatform";

    @Override
    public AdPlatformConfig createConfig(String appId, boolean enable) {
        // A new config on each call; only the enabled flag depends on the arguments, and the log
        // level is VERBOSE whatever is passed.
        AdPlatformConfig adPlatformConfig = new AdPlatformConfig(appId);
        adPlatformConfig.setEnabled(enable);
        adPlatformConfig.setLogLevel(LogLevel.VERBOSE);
        return adPlatformConfig;
    }

    @Override
    public AdPlatform build() {
        AdPlatform adPlatform = null;
        // Only a RuntimeException from ReflectUtils is caught; it is logged and build returns
        // null, so callers must handle a null platform when creation fails.
        try {
            adPlatform = (AdPlatform) ReflectUtils.newInstance(TIKTOK_PLATFORM_CLASS);
        } catch (RuntimeException e) {
            LogHelper.w(TAG, TIKTOK_PLATFORM_CLASS + " create Object failed!");
        }
        return adPlatform;
    }
}
