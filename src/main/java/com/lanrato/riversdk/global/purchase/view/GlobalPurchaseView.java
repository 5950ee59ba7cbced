/*
 * Presents the purchase screen: on creation it may inflate and animate a loading layout inside
 * this view, then always starts the purchase flow inherited from PurchaseView, so the spinner
 * appears before purchase() runs.
 */
package com.lanrato.riversdk.global.purchase.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.view.PurchaseView;

public class GlobalPurchaseView extends PurchaseView {

    public static final String TAG = "GlobalPurchaseView";

    public GlobalPurchaseView(Activity activity, Bundle extras) {
        super(activity, extras);
    }

    private void initView(Activity activity) {
        View.inflate(activity, ResourceUtils.getLayoutId(activity, "g1_sdk_activity_googlepay"), this);
        ImageView imageView = (ImageView) findViewById(ResourceUtils.getResourceId(activity, "iv_pay_loading"));
        showAnim(imageView);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // A missing PURCHASE_LOADING_VISIBLE key counts as true, so the spinner shows unless a
        // caller explicitly passes false.
        if (mBundle.getBoolean("PURCHASE_LOADING_VISIBLE", true)) {
            initView(activity);
        }
        purchase(activity);
    }
}
