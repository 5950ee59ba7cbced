/*
 * StoreCodeHandler subclass whose onProcess only forwards to the inherited handling and returns
 * its result.
 */
package com.lanrato.riversdk.statuscode;

import com.lanrato.riversdk.core.purchase.callback.processer.statuscode.StoreCodeHandler;
import com.lanrato.riversdk.chain.StageEvent;

public class StatusCodePurchaseProcessor extends StoreCodeHandler {

    @Override
    public boolean onProcess(StageEvent.StoreCallbackParams callbackContext) {
        return super.onProcess(callbackContext);
    }
}
