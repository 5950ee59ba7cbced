package com.lanrato.riversdk.core.firebase.api;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.appinstance.FirebaseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.EnumMap;
import java.util.Map;

/**
 * The SDK's one door to Firebase: the messaging token, the consent mode of analytics, and remote
 * config.
 */
public class FirebaseWrapper {
    public static final String TAG = "FirebaseWrapper";
    /** Remote config is fetched at most once an hour. */
    private static final long FETCH_INTERVAL_SECONDS = 3600L;

    private static final FirebaseWrapper INSTANCE = new FirebaseWrapper();

    public interface RemoteConfigCallback {
        void onComplete(FirebaseRemoteConfig remoteConfig);
    }

    private FirebaseWrapper() {
    }

    public static FirebaseWrapper getInstance() {
        return INSTANCE;
    }

    /**
     * The Firebase messaging token of this install (the uninstall-tracking token of the ad
     * platforms).
     */
    public void getInstanceId(Context context, final FirebaseCallback<String> callback) {
        FirebaseMessaging messaging;
        try {
            messaging = FirebaseMessaging.getInstance();
        } catch (IllegalStateException e) {
            // The app has no Firebase project set up (no FirebaseApp).
            callback.onFailed(0, e.getMessage());
            return;
        }
        messaging.getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    callback.onSuccess(task.getResult());
                } else {
                    callback.onFailed(0, String.valueOf(task.getException()));
                }
            }
        });
    }

    /**
     * The DMA consent ("1" given, "0" refused) as the consent mode of Firebase analytics; any
     * other status leaves it unset.
     */
    public void setFirebaseConsentMode(Context context, String dmaStatus) {
        if (!"1".equals(dmaStatus) && !"0".equals(dmaStatus)) {
            return;
        }
        FirebaseAnalytics.ConsentStatus status = "1".equals(dmaStatus)
                ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        for (FirebaseAnalytics.ConsentType type : FirebaseAnalytics.ConsentType.values()) {
            consent.put(type, status);
        }
        LogHelper.d(TAG, "consent mode " + consent);
        FirebaseAnalytics.getInstance(context).setConsent(consent);
    }

    /**
     * Fetches and activates remote config, then hands it over, fetched or not (the last active
     * values are used then).
     */
    public void initAndUpdateRemoteConfigCallback(Activity activity, final RemoteConfigCallback callback) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(FETCH_INTERVAL_SECONDS).build());
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                LogHelper.d(TAG, "remote config fetched: " + task.isSuccessful());
                callback.onComplete(remoteConfig);
            }
        });
    }
}
