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

    public synchronized int size() {
        return data.size();
    }
}
