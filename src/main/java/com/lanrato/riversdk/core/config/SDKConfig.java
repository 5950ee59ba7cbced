package com.lanrato.riversdk.core.config;

/**
 * The SDK's own settings: SDKInformation.loadConfig reads these static fields into the config
 * under their names, before the game's string resources and meta-data.
 */
public class SDKConfig {
    public static final String SDK_VERSION = "1.0.0";
}
