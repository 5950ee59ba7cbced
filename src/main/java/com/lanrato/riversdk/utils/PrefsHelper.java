/*
 * Wraps Context.getSharedPreferences in private mode, so callers name the file and key on each
 * call instead of holding a SharedPreferences. Getters return the default when the key is absent,
 * and the overload is chosen by the default's type. Every write uses apply, so it returns before
 * the value reaches disk. getInt and putInt only forward to the int overloads.
 */
package com.lanrato.riversdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Values kept in the app's shared preferences, by file and key.
 */
public class PrefsHelper {

    private static SharedPreferences sp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String spName, String key, String defaultValue) {
        return sp(context, spName).getString(key, defaultValue);
    }

    public static boolean get(Context context, String spName, String key, boolean defaultValue) {
        return sp(context, spName).getBoolean(key, defaultValue);
    }

    public static int get(Context context, String spName, String key, int defaultValue) {
        return sp(context, spName).getInt(key, defaultValue);
    }

    /**
     * Only a long default such as 0L reaches this overload, because a bare 0 picks the int one. A
     * key written as long and read through getInt makes the platform throw ClassCastException.
     */
    public static long get(Context context, String spName, String key, long defaultValue) {
        return sp(context, spName).getLong(key, defaultValue);
    }

    public static int getInt(Context context, String spName, String key, int defaultValue) {
        return get(context, spName, key, defaultValue);
    }

    public static void put(Context context, String spName, String key, String value) {
        sp(context, spName).edit().putString(key, value).apply();
    }

    public static void put(Context context, String spName, String key, boolean value) {
        sp(context, spName).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String spName, String key, int value) {
        sp(context, spName).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String spName, String key, long value) {
        sp(context, spName).edit().putLong(key, value).apply();
    }

    public static void putInt(Context context, String spName, String key, int value) {
        put(context, spName, key, value);
    }

    /** Every entry of the bundle, each under its own key and type; other types go in as text. */
    public static void put(Context context, String spName, Bundle bundle) {
        // A null bundle writes nothing.
        if (bundle == null) {
            return;
        }
        // One editor collects every entry, so all of them land in a single apply.
        SharedPreferences.Editor editor = sp(context, spName).edit();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Boolean, Integer and Long keep their types. Any other non-null value is stored
            // through toString, so a Float 1.5f becomes the text "1.5" and must be read back with
            // the String overload. A null value is skipped; it is neither stored nor removed.
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value != null) {
                editor.putString(key, value.toString());
            }
        }
        editor.apply();
    }

    public static void remove(Context context, String spName, String key) {
        sp(context, spName).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String spName, String key) {
        return sp(context, spName).contains(key);
    }
}
