package com.lanrato.riversdk.core.callback;

import com.lanrato.riversdk.callback.CallbackBase;

/**
 * The game's callback for an SDK call: onResult(code, result), code 1 for success.
 */
public interface SDKCallback extends CallbackBase {
}
