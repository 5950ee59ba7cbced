package com.lanrato.riversdk.presenter;

import com.lanrato.riversdk.inappmessage.InAppMessageManager;
import com.lanrato.riversdk.purchase.InAppMessageDisplay;

/**
 * The base of the native side of the page bridge: the page's calls land on a subclass's public
 * handlers, and replies go back through JSCallback.
 */
public abstract class JSPresenterBase {

    /** The purchase business set up at init, which starts a purchase the page asks for; or null. */
    protected InAppMessageDisplay inAppMessageDisplay = InAppMessageManager.getDisplay();

    /**
     * Calls the page's JavaScript function of this name with the reply.
     */
    public interface JSCallback {
        void onFinished(String callbackName, String json);
    }
}
