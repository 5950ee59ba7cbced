package com.lanrato.riversdk.core.purchase.callback.processer.statuscode;

import com.lanrato.riversdk.chain.StageEvent.StoreCallbackParams;
import com.lanrato.riversdk.helper.BillingDialogHelper;

import java.util.Map;

/**
 * The stores' common rule: a message that carries the store's code ("[code]text") becomes a failure
 * (status 0) with the stage code in front; without one the callback is left to the caller.
 */
public class StoreCodeHandler extends BaseStoreHandler {

    @Override
    public boolean onProcess(StoreCallbackParams callbackParams) {
        Map<String, String> params = callbackParams.getParams();
        String msg = params.get("msg");
        if (BillingDialogHelper.parseCodePair(msg) == null) {
            return false;
        }
        wrapMsg(callbackParams.getStatusCode(), msg, params);
        callbackParams.setStatusCode(0);
        callbackParams.setParams(params);
        return true;
    }
}
