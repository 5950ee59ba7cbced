package com.lanrato.riversdk.purchaseprocess;

import android.content.Context;

import com.lanrato.riversdk.chain.StageEvent;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.processor.CallbackProcessor;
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

        Context context = RiverSDKApplicationProxy.getCurrentActivity();
        if (context == null) {
            context = RiverSDKApplicationProxy.getContext();
        }
        new UnitedStatusCodeStage(context, null).process(new StageEvent(callbackParams));

        result.putAll(callbackParams.getParams());
        result.put("statusCode", String.valueOf(callbackParams.getStatusCode()));
    }

    @Override
    public String getName() {
        return "PurchaseCallbackProcessor";
    }
}
