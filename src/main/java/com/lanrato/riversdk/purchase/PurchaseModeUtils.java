package com.lanrato.riversdk.purchase;

/**
 * The purchase modes: "other" has its own purchase business; anything else is the global flow.
 */
public class PurchaseModeUtils {

    public static final String MODE_OTHER = "other";

    private PurchaseModeUtils() {
    }

    public static boolean isOtherPurchaseMode(String purchaseMode) {
        return MODE_OTHER.equalsIgnoreCase(purchaseMode);
    }
}
