package com.lanrato.riversdk.core.model;

/**
 * How Facebook and Twitter log in, from the config (RiverSDK.FB.LoginType, RiverSDK.TW.LoginType):
 * 2 is the web login, anything else (1 when unset) the platform's own.
 */
public class ThirdLoginConfig {
    private final DataMap config;

    ThirdLoginConfig(DataMap config) {
        this.config = config;
    }

    public int getFbLoginType() {
        return type("RiverSDK.FB.LoginType");
    }

    public int getTwLoginType() {
        return type("RiverSDK.TW.LoginType");
    }

    private int type(String key) {
        try {
            return Integer.parseInt(config.getStringData(key, "1").trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
