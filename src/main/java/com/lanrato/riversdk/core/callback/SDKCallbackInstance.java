package com.lanrato.riversdk.core.callback;

import com.lanrato.riversdk.callback.CallbackBase;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the game's callbacks between the call that hands them in and the part of the SDK that
 * answers later: one slot for each kind.
 */
public class SDKCallbackInstance {
    public enum SDKCallbackType {
        INIT, LOGIN, SWITCH, ACCOUNT_BINDINFO, GAME_BUTTON, WEBVIEW
    }

    private static final SDKCallbackInstance instance = new SDKCallbackInstance();

    private final Map<SDKCallbackType, CallbackBase> callbacks = new EnumMap<>(SDKCallbackType.class);

    public static SDKCallbackInstance getInstance() {
        return instance;
    }

    public synchronized void setCallback(SDKCallbackType type, CallbackBase callback) {
        callbacks.put(type, callback);
    }

    public synchronized CallbackBase getCallback(SDKCallbackType type) {
        return callbacks.get(type);
    }

    public synchronized CallbackBase removeCallback(SDKCallbackType type) {
        return callbacks.remove(type);
    }

    public synchronized boolean hasCallback(SDKCallbackType type) {
        return callbacks.get(type) != null;
    }
}
