package com.lanrato.riversdk.configcache;

import android.content.Context;

import com.lanrato.riversdk.utils.PrefsHelper;

/**
 * Keeps the remote-config values the SDK uses after the fetch: the conversion rules and the
 * prediction events.
 */
public class RemoteConfigCache {
    private static final String SP_NAME = "RIVERSDK_REMOTE_CONFIG";
    private static final String CONVERSION_VALUE = "conversion_value";
    private static final String PREDICTION_EVENTS = "prediction_events";

    private static final RemoteConfigCache INSTANCE = new RemoteConfigCache();

    private RemoteConfigCache() {
    }

    public static RemoteConfigCache getInstance() {
        return INSTANCE;
    }

    /**
     * The remote-config key of this app's conversion rules: conversion_value_ and the package
     * name, dots as underscores.
     */
    public static String getConversionValueKey(Context context) {
        return CONVERSION_VALUE + "_" + context.getPackageName().replace('.', '_');
    }

    public void saveConversionValue(Context context, String value) {
        PrefsHelper.put(context, SP_NAME, CONVERSION_VALUE, value);
    }

    public String getConversionValue(Context context) {
        return PrefsHelper.get(context, SP_NAME, CONVERSION_VALUE, "");
    }

    public void savePredictionEvents(Context context, String events) {
        PrefsHelper.put(context, SP_NAME, PREDICTION_EVENTS, events);
    }
}
