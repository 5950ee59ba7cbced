package com.lanrato.riversdk.core.monitor.utils;

import com.lanrato.riversdk.core.config.SDKConfig;

/**
 * The SDK version the init report carries.
 */
public class SDKVersionReporter {

    public static String getSDKVersion() {
        return SDKConfig.SDK_VERSION;
    }
}
