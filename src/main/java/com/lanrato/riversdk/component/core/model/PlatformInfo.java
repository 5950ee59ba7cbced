package com.lanrato.riversdk.component.core.model;

import java.util.Locale;

/**
 * The stores the game can be published on. The manifest's RiverSDK.PublishPlatform names one by its
 * publish name ("google", "amazon", ...).
 */
public final class PlatformInfo {

    private PlatformInfo() {
    }

    public enum Platform {
        GOOGLEPLAY("google"),
        AMAZON("amazon"),
        HUAWEI("huawei"),
        SAMSUNG("samsung"),
        ONESTORE("onestore"),
        DMM("dmm");

        private final String publishName;

        Platform(String publishName) {
            this.publishName = publishName;
        }

        public String publishPlatform() {
            return publishName;
        }

        /**
         * The store of a publish name, case aside; an unknown or empty name is Google Play.
         */
        public static Platform getPlatByPublishPlatName(String publishName) {
            if (publishName != null) {
                String name = publishName.trim().toLowerCase(Locale.ROOT);
                for (Platform platform : values()) {
                    if (platform.publishName.equals(name) || platform.name().toLowerCase(Locale.ROOT).equals(name)) {
                        return platform;
                    }
                }
            }
            return GOOGLEPLAY;
        }
    }
}
