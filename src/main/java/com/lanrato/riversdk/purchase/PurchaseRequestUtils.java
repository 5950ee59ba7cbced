/*
 * Abstract base for a store's server requests: a subclass gets the PurchaseDao at construction,
 * can check the purchase with checkPurchaseInfo, and implements three asynchronous calls that
 * answer through a ResultCallback. As a PurchaseSyncRequest, it also supplies the submit and
 * deliver URLs and their params.
 */
package com.lanrato.riversdk.purchase;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.dao.PurchaseDao;

import org.json.JSONObject;

/**
 * The server side of a purchase: the order, the verified delivery and the third-party payment
 * status, over a store's PurchaseSyncRequest.
 */
public abstract class PurchaseRequestUtils implements PurchaseSyncRequest {

    /**
     * Set once by the subclass's constructor call; protected and final, so subclasses use it
     * directly but can't replace it.
     */
    protected final PurchaseDao purchaseDao;

    public PurchaseRequestUtils(PurchaseDao purchaseDao) {
        this.purchaseDao = purchaseDao;
    }

    /**
     * A request needs the purchase it is made for.
     */
    protected void checkPurchaseInfo(PurchaseInfo purchaseInfo) {
        // Throws instead of returning, so a subclass that calls it first stops before reading
        // fields of a null purchase.
        if (purchaseInfo == null) {
            throw new IllegalArgumentException("purchaseInfo is null");
        }
    }

    /**
     * The order id comes back to the callback as a String.
     */
    public abstract void requestSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails,
                                           Bundle ext, ResultCallback<String> callback);

    /**
     * The callback receives the delivered store purchase data.
     */
    public abstract void requestServerDeliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData purchaseData,
                                              Bundle ext, ResultCallback<StorePurchaseData> callback);

    /**
     * Needs only the purchase, with no product details or extras, and the callback gets the
     * server's JSON reply.
     */
    public abstract void requestThirdPaymentStatus(Activity activity, PurchaseInfo purchaseInfo, ResultCallback<JSONObject> callback);
}
