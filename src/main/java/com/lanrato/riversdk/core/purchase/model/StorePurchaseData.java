package com.lanrato.riversdk.core.purchase.model;

import java.io.Serializable;

/**
 * A store's paid purchase as the server checks it: the store's order id, its signed purchase data
 * and signature, the SDK order id the purchase carries (developer payload) and its token.
 */
public class StorePurchaseData implements Serializable {

    private final String orderId;
    private final String originPurchaseData;
    private final String signature;
    private final String developerPayload;
    private final String purchaseToken;

    public StorePurchaseData(String orderId, String originPurchaseData, String signature,
                             String developerPayload, String purchaseToken) {
        this.orderId = orderId;
        this.originPurchaseData = originPurchaseData;
        this.signature = signature;
        this.developerPayload = developerPayload;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginPurchaseData() {
        return originPurchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "StorePurchaseData{orderId=" + orderId + ", sdkOrderId=" + developerPayload + "}";
    }
}
