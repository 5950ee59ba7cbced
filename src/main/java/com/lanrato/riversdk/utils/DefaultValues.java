package com.lanrato.riversdk.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

/**
 * Values used when the settings give none: the SDK's name, the device's id and its locale.
 */
public class DefaultValues {

    public static String getDefaultSdkName() {
        return "RiverSDK";
    }

    /** The device's ANDROID_ID, "" when there is none. */
    public static String getRawDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
