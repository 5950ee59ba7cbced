/*
 * Overrides only purchase, so all other behaviour comes from GlobalPurchaseBusinessImpl. Each
 * purchase is logged, recorded with logPurchase, then passed with the same callback to the
 * recharge-mode chooser.
 */
package com.lanrato.riversdk.otherpurchase;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.globalpurchase.GlobalPurchaseBusinessImpl;

/**
 * The "other" purchase mode: every purchase goes to the recharge-mode page.
 */
public class OtherPurchaseBusiness extends GlobalPurchaseBusinessImpl {

    private static final String TAG = "OtherPurchaseBusiness";

    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        LogHelper.d(TAG, "purchase " + purchaseInfo);
        // Runs before the chooser opens, so it runs whatever the player then picks there.
        logPurchase(activity, purchaseInfo);
        showChooseRechargeModeDialog(activity, purchaseInfo, callback);
    }
}
