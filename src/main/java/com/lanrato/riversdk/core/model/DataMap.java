package com.lanrato.riversdk.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings by name, such as the SDK config read from the string resources.
 */
public class DataMap {
    private final Map<String, String> data = new HashMap<>();

    public synchronized void putData(String key, String value) {
        data.put(key, value);
    }

    public synchronized String getStringData(String key) {
        return data.get(key);
    }

    /** The value, or def when the key has none. */
    public synchronized String getStringData(String key, String def) {
        String value = data.get(key);
        return value == null ? def : value;
    }

    /** "true" (any case) or "1" is true; a key with no value gives def. */
    public synchronized boolean getBoolData(String key, boolean def) {
        String value = data.get(key);
        if (value == null || value.isEmpty()) {
            return def;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public synchronized int size() {
        return data.size();
    }
}
