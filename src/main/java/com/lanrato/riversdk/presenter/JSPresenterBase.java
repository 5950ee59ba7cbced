package com.lanrato.riversdk.presenter;

/**
 * The base of the native side of the page bridge: the page's calls land on a subclass's public
 * handlers, and replies go back through JSCallback.
 */
public abstract class JSPresenterBase {

    /**
     * Calls the page's JavaScript function of this name with the reply.
     */
    public interface JSCallback {
        void onFinished(String callbackName, String json);
    }
}
