/*
 * Provides null-safe text checks and several ways to render an object as text. Every rendering
 * method ends in toJsonString, which passes a JSONObject through as its own text and serializes
 * anything else by its fields with a private Gson. A null map or JSON object renders as the word
 * null.
 */
package com.lanrato.riversdk.utils;

import android.util.Patterns;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Map;

/**
 * Text checks, and the text forms of objects that the SDK logs and sends.
 */
public class StringUtils {
    private static final Gson GSON = new Gson();

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmail(String s) {
        // The emptiness test runs first, so a null never reaches the matcher.
        return isNotEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    public static String jsonToString(JSONObject json) {
        return json == null ? "null" : json.toString();
    }

    public static String mapToString(Map<?, ?> map) {
        return map == null ? "null" : new JSONObject(map).toString();
    }

    /** Any object as JSON, by its fields. */
    public static String toJsonString(Object obj) {
        // A JSONObject is kept out of Gson, which would write the object's internal fields rather
        // than its JSON text.
        if (obj instanceof JSONObject) {
            return obj.toString();
        }
        return GSON.toJson(obj);
    }

    public static String objectToString(Object obj) {
        return toJsonString(obj);
    }

    public static String toLogString(Object obj) {
        return toJsonString(obj);
    }

    public static String describe(Object obj) {
        return toJsonString(obj);
    }

    public static String stringify(Object obj) {
        return toJsonString(obj);
    }
}
