package com.lanrato.riversdk.core.model;

import android.os.Bundle;

/**
 * The parameters of an SDK call (login, register, a web view's extras), kept in a Bundle.
 */
public class DataBundle {
    private final Bundle data = new Bundle();

    public Bundle getData() {
        return data;
    }

    public void putStringData(String key, String value) {
        data.putString(key, value);
    }

    public void putIntData(String key, int value) {
        data.putInt(key, value);
    }

    public void putBoolData(String key, boolean value) {
        data.putBoolean(key, value);
    }

    /** Adds every entry of the bundle; null adds nothing. */
    public void putBundle(Bundle bundle) {
        if (bundle != null) {
            data.putAll(bundle);
        }
    }

    public String getStringData(String key) {
        return data.getString(key);
    }

    public String getStringData(String key, String defaultValue) {
        return data.getString(key, defaultValue);
    }
}
