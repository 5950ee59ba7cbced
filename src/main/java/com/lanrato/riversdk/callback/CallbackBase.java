package com.lanrato.riversdk.callback;

import java.util.Map;

/**
 * What every callback the game hands to the SDK is: it gets a code (1 for success) and a result
 * map.
 */
public interface CallbackBase {
    void onResult(int code, Map<String, String> result);
}
