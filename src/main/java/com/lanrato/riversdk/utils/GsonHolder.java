/*
 * Hands out one Gson built at class load; all three getters return that same instance.
 */
package com.lanrato.riversdk.utils;

import com.google.gson.Gson;

/**
 * The one Gson the SDK shares.
 */
public class GsonHolder {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson get() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }
}
