package com.lanrato.riversdk.globalpurchase;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.callback.ResultListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;

/**
 * Turns the server's order id (`<store>/submit`) into the order of this purchase. ResultListener
 * names no method: the purchase flow hands in one that is also a ResultCallback.
 */
class OrderIdCallback implements ResultCallback<String> {

    private final PurchaseInfo purchaseInfo;
    private final ResultCallback<OrderInfo> listener;

    @SuppressWarnings("unchecked")
    OrderIdCallback(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, ResultListener<OrderInfo> listener) {
        this.purchaseInfo = purchaseInfo;
        this.listener = (ResultCallback<OrderInfo>) listener;
    }

    @Override
    public void onSuccess(int code, String orderId) {
        listener.onSuccess(code, new OrderInfo(orderId, purchaseInfo));
    }

    @Override
    public void onFailure(int code, String msg) {
        listener.onFailure(code, msg);
    }

    @Override
    public void onError(int code, String msg) {
        listener.onError(code, msg);
    }
}
