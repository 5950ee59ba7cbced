package com.lanrato.riversdk.core.callback;

import com.lanrato.riversdk.callback.CallbackBase;

import java.util.Map;

/**
 * The game's callback for an SDK view: told when the view shows and when it is dismissed.
 */
public interface ShowViewCallback extends CallbackBase {
    void onViewShow();

    void onViewDismiss();

    /** A result for a view is its dismissal. */
    @Override
    default void onResult(int code, Map<String, String> result) {
        onViewDismiss();
    }
}
