package com.lanrato.riversdk.core.monitor.utils;

import com.lanrato.riversdk.core.model.SDKInformation;

/**
 * The SDK's version as it is reported: the config value RiverSDK.SDKVersion, "" when unset.
 */
public class SDKVersionReporter {
    public static final String SDK_VERSION_KEY = "RiverSDK.SDKVersion";

    public static String getSDKVersion() {
        String version = SDKInformation.getInstance().getConfigData().getStringData(SDK_VERSION_KEY);
        return version == null ? "" : version;
    }
}
