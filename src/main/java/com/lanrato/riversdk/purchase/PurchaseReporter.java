package com.lanrato.riversdk.purchase;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import org.json.JSONObject;

/**
 * Records the purchase outcomes the server reports: a confirmed delivery and a failed
 * third-party payment status query.
 */
public class PurchaseReporter {

    private static final String TAG = "PurchaseReporter";

    private PurchaseReporter() {
    }

    public static void reportDeliverSuccess(JSONObject data) {
        LogHelper.i(TAG, "deliver success data=" + data);
    }

    public static void reportThirdPaymentError(PurchaseInfo purchaseInfo, int code, String msg) {
        LogHelper.w(TAG, "third payment status error code=" + code + " msg=" + msg + " purchaseInfo=" + purchaseInfo);
    }
}
