// Stand-in for Firebase Remote Config (firebase-config is not served here). The console's values
// are what a test or the host sets with setServerValues; fetchAndActivate takes them at most once
// per minimum fetch interval and makes them the active ones; getString reads the active values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, String> SERVER_VALUES = new HashMap<>();

    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetchMillis;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The values the console holds for a fresh install (nothing fetched yet); null clears them. */
    public static synchronized void setServerValues(Map<String, String> values) {
        SERVER_VALUES.clear();
        if (values != null) {
            SERVER_VALUES.putAll(values);
        }
        INSTANCE.active.clear();
        INSTANCE.lastFetchMillis = 0;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** True when the fetched values changed the active ones. */
    public Task<Boolean> fetchAndActivate() {
        synchronized (FirebaseRemoteConfig.class) {
            long now = System.currentTimeMillis();
            if (lastFetchMillis != 0 && now - lastFetchMillis < settings.getMinimumFetchIntervalInSeconds() * 1000) {
                return Tasks.forResult(false);
            }
            lastFetchMillis = now;
            boolean changed = !active.equals(SERVER_VALUES);
            active.clear();
            active.putAll(SERVER_VALUES);
            return Tasks.forResult(changed);
        }
    }

    public String getString(String key) {
        synchronized (FirebaseRemoteConfig.class) {
            String value = active.get(key);
            return value == null ? "" : value;
        }
    }
}
