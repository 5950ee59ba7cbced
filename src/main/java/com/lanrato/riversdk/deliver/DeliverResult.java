package com.lanrato.riversdk.deliver;

import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

/**
 * A delivery the server confirmed (`<store>/callback`, result 1): the store purchase it was for.
 */
public class DeliverResult {

    private final StorePurchaseData purchaseData;

    public DeliverResult(StorePurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }

    public StorePurchaseData getPurchaseData() {
        return purchaseData;
    }
}
