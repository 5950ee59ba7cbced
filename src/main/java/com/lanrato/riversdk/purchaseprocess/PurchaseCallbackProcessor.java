package com.lanrato.riversdk.purchaseprocess;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.chain.BaseStage;
import com.lanrato.riversdk.chain.StageEvent;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.helper.BillingDialogHelper;
import com.lanrato.riversdk.processor.CallbackProcessor;
import com.lanrato.riversdk.stage.OptimizeMsgStage;
import com.lanrato.riversdk.stage.PurchaseFailedTrackStage;
import com.lanrato.riversdk.stage.UnitedStatusCodeStage;

import java.util.HashMap;
import java.util.Map;

/**
 * Settles a store's purchase callback through the stages: params hold the store's "statusCode",
 * "platform" and its message params; result gets the settled "statusCode" and params.
 */
public class PurchaseCallbackProcessor implements CallbackProcessor {

    @Override
    public void process(Map<String, String> result, Map<String, String> params) {
        Map<String, String> storeParams = new HashMap<>(params);
        int statusCode = Integer.parseInt(storeParams.remove("statusCode"));
        String platform = storeParams.remove("platform");
        StageEvent.StoreCallbackParams callbackParams = new StageEvent.StoreCallbackParams(statusCode, storeParams, platform, null);

        // The codes are united first; with an activity to show it on, the message is then made
        // plain and shown in the purchase error dialog; last, a failure is tracked.
        Activity activity = RiverSDKApplicationProxy.getCurrentActivity();
        Context context = activity != null ? activity : RiverSDKApplicationProxy.getContext();
        BaseStage optimize = new PurchaseFailedTrackStage(activity, null);
        if (activity != null) {
            int themeColor = context.getResources().getColor(ResourceUtils.getColorId(context, "g1_sdk_purchase_error_dialog_theme_color"));
            optimize = new OptimizeMsgStage(activity, themeColor, BillingDialogHelper.isHideBillingErrorDialog(), optimize);
        }
        new UnitedStatusCodeStage(context, optimize).process(new StageEvent(callbackParams));

        result.putAll(callbackParams.getParams());
        result.put("statusCode", String.valueOf(callbackParams.getStatusCode()));
    }

    @Override
    public String getName() {
        return "PurchaseCallbackProcessor";
    }
}
