package com.brivebex.steel;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowInsets;

import java.util.Locale;

/**
 * Device, app, meta-data and language facts that GameEventHandler hands to Lua.
 */
public class Utils {
    private static final String TAG = "Utils";
    /** 1 in a local test build, 0 in a release. */
    public static int isLocalTest = 0;
    private static Activity activity;

    public static void init(Activity activity) {
        Utils.activity = activity;
    }

    public static int getAndroidSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** The device's id: apps can't read the IMEI, so this is the Android id. */
    public static String getImei() {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPackageName() {
        return activity.getPackageName();
    }

    public static String getAppName() {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    private static Bundle getMetaData() {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMetaData", e);
            return new Bundle();
        }
    }

    /** The manifest's meta-data value of key, 0 when absent. */
    public static int getMetaInt(String key) {
        return getMetaData().getInt(key);
    }

    /** The manifest's meta-data value of key as text, "" when absent. */
    public static String getMetaString(String key) {
        Object value = getMetaData().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The language of the device's locale, such as "zh" or "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The device's locale as a BCP 47 tag, such as "zh-Hant-TW". */
    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    /** Whether the screen has a cutout, as the window reports it (Android 9 and up). */
    public static boolean isNotch() {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
