/*
 * Keeps the first answer from the ad platform's campaign callback, either the data or a failure
 * message, and queues the game's callbacks that ask before any answer has come. getChannelData and
 * the platform callback share channelData, failure and the waiting list under the instance lock.
 * On an answer, queued callbacks are copied and cleared inside the lock and called outside it, so
 * each runs once and may call getChannelData again without touching the list being walked.
 */
package com.lanrato.riversdk.platform;

import com.lanrato.riversdk.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the install's channel (attribution) data from the main ad platform, and gives it to the
 * game's callback: at once when it has come, else when it comes.
 */
public class AdChannelManager {

    private static final AdChannelManager INSTANCE = new AdChannelManager();

    /**
     * Null until the platform answers; once this or failure is set, new requests are answered at
     * once instead of queued.
     */
    private Map<String, String> channelData;
    private String failure;
    /**
     * Guarded by the instance lock and emptied each time an answer comes.
     */
    private final List<ResultCallback<Map<String, String>>> waiting = new ArrayList<>();

    private AdChannelManager() {
    }

    public static AdChannelManager getInstance() {
        return INSTANCE;
    }

    /**
     * Listens to the main platform's campaign data; runs before that platform starts.
     */
    public void init() {
        AdPlatformManager.getInstance().setCampaignCallback(new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> data) {
                List<ResultCallback<Map<String, String>>> callbacks;
                synchronized (AdChannelManager.this) {
                    channelData = data;
                    callbacks = new ArrayList<>(waiting);
                    waiting.clear();
                }
                for (ResultCallback<Map<String, String>> callback : callbacks) {
                    // The platform's code is dropped; the game always sees code 1 on success.
                    callback.onSuccess(1, data);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // An error is handled exactly like a failure.
                onFailure(code, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                List<ResultCallback<Map<String, String>>> callbacks;
                synchronized (AdChannelManager.this) {
                    // Only the message is kept, so queued callbacks get the platform's code while
                    // later callers get code 0.
                    failure = msg;
                    callbacks = new ArrayList<>(waiting);
                    waiting.clear();
                }
                for (ResultCallback<Map<String, String>> callback : callbacks) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    public void getChannelData(ResultCallback<Map<String, String>> callback) {
        Map<String, String> data;
        String error;
        synchronized (this) {
            data = channelData;
            error = failure;
            // Neither answer yet: the callback is queued and later run from the platform callback.
            if (data == null && error == null) {
                waiting.add(callback);
                return;
            }
        }
        // If data arrives after a failure both fields are set, and the data wins here.
        if (data != null) {
            callback.onSuccess(1, data);
        } else {
            callback.onFailure(0, error);
        }
    }
}
