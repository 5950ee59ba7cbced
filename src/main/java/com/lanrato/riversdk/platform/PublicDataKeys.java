/*
 * Key names under which device and id values are added to an ad platform's public data.
 */
package com.lanrato.riversdk.platform;

public class PublicDataKeys {
    // apsflyer id
    public static final String APPS = "apps";
    public static final String ANDROID_ID = "androidId";
    public static final String DEVICE_MODEL = "deviceModel";
    public static final String DEVICE_TYPE = "deviceType";

    public static final String GP_ID = "gpId";
    public static final String BRAND = "brand";
}
