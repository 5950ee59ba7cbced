package com.lanrato.riversdk.inappmessage;

import com.lanrato.riversdk.purchase.InAppMessageDisplay;

/**
 * Where the store's in-app messages are shown from: the purchase business set up at init.
 */
public class InAppMessageManager {

    private static volatile InAppMessageDisplay display;

    private InAppMessageManager() {
    }

    public static void setDisplay(InAppMessageDisplay inAppMessageDisplay) {
        display = inAppMessageDisplay;
    }

    public static InAppMessageDisplay getDisplay() {
        return display;
    }
}
