package com.lanrato.riversdk.core.model;

/**
 * The SDK config the game gives as string resources: SdkConfigInitializer reads the resource
 * named by each value and keeps it under that name.
 */
public class SDKConfigKey {
    public static final String PRODUCT_ID = "PRODUCTID";
    public static final String GAME_CODE = "GAMECODE";
    public static final String SECRET_KEY = "SECRETKEY";
    public static final String PASSPORT_KEY = "PASSPORTKEY";
    public static final String PT_CODE = "PTCODE";
    public static final String FACEBOOK_APP_ID = "FACEBOOK_APP_ID";
    public static final String ONESTORE_APP_ID = "ONESTORE_APPID";
    public static final String APPSFLYER_KEY = "APPFLYER_KEY";
    public static final String TIKTOK_APP_ID = "TIKTOK_APP_ID";
    public static final String ADJUST_APP_TOKEN = "ADJUST_APP_TOKEN";
}
