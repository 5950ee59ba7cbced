package com.lanrato.riversdk.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a code and a message to a game callback as its result map {"msg": msg}. A missing
 * callback is skipped.
 */
public class CallbackDispatcher {

    public static void dispatch(int code, String msg, CallbackBase callback) {
        send(code, msg, callback);
    }

    public static void dispatchFailure(int code, String msg, CallbackBase callback) {
        send(code, msg, callback);
    }

    public static void notifyError(int code, String msg, CallbackBase callback) {
        send(code, msg, callback);
    }

    public static void dispatchResult(int code, String msg, CallbackBase callback) {
        send(code, msg, callback);
    }

    private static void send(int code, String msg, CallbackBase callback) {
        if (callback == null) {
            return;
        }
        Map<String, String> result = new HashMap<>();
        result.put("msg", msg);
        callback.onResult(code, result);
    }
}
