package com.lanrato.riversdk.core.purchase.callback.processer.statuscode;

import com.lanrato.riversdk.chain.StageEvent.StoreCallbackParams;

import java.util.Map;

/**
 * Turns a store's error callback into the SDK's status code and message; onProcess answers
 * whether it could read the store's code.
 */
public abstract class BaseStoreHandler {

    public abstract boolean onProcess(StoreCallbackParams callbackParams);

    /**
     * Puts the stage code in front of the store's message: "[stageCode]msg" in "msg", the stage code
     * in "errorCode" and the store's message in "errorMsg".
     */
    protected void wrapMsg(int stageCode, String msg, Map<String, String> params) {
        params.put("errorCode", String.valueOf(stageCode));
        params.put("errorMsg", msg);
        params.put("msg", "[" + stageCode + "]" + msg);
    }
}
