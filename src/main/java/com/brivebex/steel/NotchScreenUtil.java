/*
 * Answers, one phone maker at a time, whether the screen has a notch and how tall it is in pixels.
 * Each check asks that maker's own system class, system property, system feature or resource.
 * Shared helpers turn a missing hook into false, 0 or "" rather than an exception, so any check
 * can run on any phone. Size methods with no maker value fall back to the status bar height.
 * Nothing is cached, and every call asks the system again.
 */
package com.brivebex.steel;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * The notch checks and sizes (in pixels) of the phone makers that had notches before Android's
 * own cutout API; each asks the maker's system class or resource, absent on other phones.
 */
public class NotchScreenUtil {
    private static final String TAG = "NotchScreenUtil";
    /** Oppo's notch height in pixels, as its documentation gives it. */
    private static final int OPPO_NOTCH_HEIGHT = 80;
    /** Vivo's notch height in dp, as its documentation gives it. */
    private static final int VIVO_NOTCH_HEIGHT_DP = 27;
    /**
     * Passed unchanged as the int argument of the feature query in hasNotchInScreenAtVivo.
     */
    private static final int VIVO_HAS_NOTCH = 0x20;
    /**
     * Passed unchanged as the int argument of the feature query in hasNotchAtSmartisan.
     */
    private static final int SMARTISAN_HAS_NOTCH = 0x1;

    /**
     * Loads className through the context's class loader and finds the public method with exactly
     * these parameter types. It then invokes it with a null receiver, so only static methods work.
     * Any exception gives null, which callers test with Boolean.TRUE.equals or instanceof, so null
     * reads as no notch or size 0. Such exceptions include a missing class or method on this phone
     * and the method itself throwing. Each exception is logged at debug level.
     */
    private static Object callStatic(Context context, String className, String method, Class<?>[] types, Object... args) {
        try {
            Class<?> c = context.getClassLoader().loadClass(className);
            Method m = c.getMethod(method, types);
            // An int argument arrives boxed as an Integer, and Method.invoke unboxes it to match
            // the int.class parameter type.
            return m.invoke(null, args);
        } catch (Exception e) {
            Log.d(TAG, className + "." + method + ": " + e);
            return null;
        }
    }

    /**
     * Callers compare the result with "1", so a failed reflective read ("") counts as no notch.
     */
    private static String systemProperty(Context context, String key) {
        Object value = callStatic(context, "android.os.SystemProperties", "get", new Class<?>[]{String.class}, key);
        return value == null ? "" : value.toString();
    }

    /** A system resource the maker adds, 0 or false when absent. */
    private static int systemDimen(Context context, String name) {
        // getIdentifier returns 0 when the name is not in the "android" package, so the id > 0
        // guard keeps getDimensionPixelSize from being asked for a missing id.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static boolean systemBool(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "bool", "android");
        // The && short-circuits, so getBoolean is never called with id 0, where it would throw
        // Resources.NotFoundException.
        return id > 0 && context.getResources().getBoolean(id);
    }

    private static int statusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static boolean hasNotchInScreenAtHuawei(Context context) {
        return Boolean.TRUE.equals(callStatic(context, "com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen", new Class<?>[0]));
    }

    public static int getNotchSizeAtHuawei(Context context) {
        Object size = callStatic(context, "com.huawei.android.util.HwNotchSizeUtil", "getNotchSize", new Class<?>[0]);
        // Only an int[] result is read, and element 1 is returned as the height. A null result
        // from a failed lookup, or any other type, gives 0.
        return size instanceof int[] ? ((int[]) size)[1] : 0;
    }

    public static boolean hasNotchInScreenAtOppo(Context context) {
        // Asks the package manager for a system feature, with no reflection, so other phones
        // simply answer false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * A fixed pixel count, the same whatever the screen density.
     */
    public static int getNotchSizeAtOppo() {
        return OPPO_NOTCH_HEIGHT;
    }

    public static boolean hasNotchInScreenAtVivo(Context context) {
        return Boolean.TRUE.equals(callStatic(context, "android.util.FtFeature", "isFeatureSupport", new Class<?>[]{int.class}, VIVO_HAS_NOTCH));
    }

    public static int getNotchSizeAtVivo(Context context) {
        // Converts dp to pixels. For example, density 3.0 gives 27 × 3.0 = 81 px, and density 2.75
        // gives 74.25, rounded to 74.
        return Math.round(VIVO_NOTCH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    public static boolean hasNotchInScreenAtXiaomi(Activity activity) {
        return "1".equals(systemProperty(activity, "ro.miui.notch"));
    }

    public static int getNotchSizeAtXiaomi(Context context) {
        int height = systemDimen(context, "notch_height");
        // Uses the maker's notch_height resource when it exists and is positive, else the status
        // bar height.
        return height > 0 ? height : statusBarHeight(context);
    }

    /**
     * getBoolean(null) reads a static field. Any failure, including a missing class or field,
     * gives false, and unlike callStatic nothing is logged.
     */
    public static boolean hasNotchInScreenAtMeizu(Activity activity) {
        try {
            Class<?> c = activity.getClassLoader().loadClass("flyme.config.FlymeFeature");
            return c.getDeclaredField("IS_FRINGE_DEVICE").getBoolean(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static int getNotchSizeAtMeizu(Context context) {
        // This resource is looked up in the "com.android.internal" package rather than "android",
        // so systemDimen can't be used here.
        int id = context.getResources().getIdentifier("fringe_height", "dimen", "com.android.internal");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : statusBarHeight(context);
    }

    public static boolean hasNotchAtLenovoAndMotorola(Activity activity) {
        return systemBool(activity, "config_screen_has_notch");
    }

    public static int getNotchSizeAtLenovoMotorola(Context context) {
        int height = systemDimen(context, "notch_h");
        return height > 0 ? height : statusBarHeight(context);
    }

    public static boolean hasNotchInScreenAtNubia(Activity activity) {
        return "1".equals(systemProperty(activity, "ro.vendor.nubia.has_notch"));
    }

    public static int getNotchSizeAtNubia(Context context) {
        return statusBarHeight(context);
    }

    public static boolean hasNotchInScreenAtOnePlus(Activity activity) {
        // The manufacturer test runs first and ignores case, so the property is only read on that
        // maker's phones.
        return "ONEPLUS".equalsIgnoreCase(Build.MANUFACTURER) && "1".equals(systemProperty(activity, "ro.oneplus.notch"));
    }

    public static int getNotchSizeAtOnePlus(Context context) {
        return statusBarHeight(context);
    }

    public static boolean hasNotchAtSmartisan(Context context) {
        return Boolean.TRUE.equals(callStatic(context, "smartisanos.api.DisplayUtilsSmt", "isFeatureSupport", new Class<?>[]{int.class}, SMARTISAN_HAS_NOTCH));
    }

    public static int getNotchSizeAtSmartisan(Context context) {
        return statusBarHeight(context);
    }
}
