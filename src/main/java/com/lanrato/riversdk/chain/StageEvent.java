package com.lanrato.riversdk.chain;

import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.Map;

/**
 * What the stages pass along: the store's callback and the result code they settle on.
 */
public class StageEvent {

    public int resultCode;
    private final StoreCallbackParams callbackParams;

    public StageEvent(StoreCallbackParams callbackParams) {
        this.callbackParams = callbackParams;
    }

    public StoreCallbackParams getCallbackParams() {
        return callbackParams;
    }

    /**
     * A store's answer to a purchase: its status code (1 paid, -1 cancelled, else an error stage
     * code), the params ("msg", "errorCode", ...), the publish platform and the purchase.
     */
    public static class StoreCallbackParams {
        private int statusCode;
        private Map<String, String> params;
        private final String platform;
        private final PurchaseInfo purchaseInfo;

        public StoreCallbackParams(int statusCode, Map<String, String> params, String platform, PurchaseInfo purchaseInfo) {
            this.statusCode = statusCode;
            this.params = params;
            this.platform = platform;
            this.purchaseInfo = purchaseInfo;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }

        public String getPlatform() {
            return platform;
        }

        public PurchaseInfo getPurchaseInfo() {
            return purchaseInfo;
        }
    }
}
