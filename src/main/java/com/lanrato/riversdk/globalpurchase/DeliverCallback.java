package com.lanrato.riversdk.globalpurchase;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.callback.ResultListener;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.deliver.DeliverResult;

/**
 * Passes the server's answer to a delivery on. ResultListener names no method: the purchase flow
 * hands in one that is also a ResultCallback.
 */
class DeliverCallback implements ResultCallback<StorePurchaseData> {

    private final ResultCallback<DeliverResult> listener;

    @SuppressWarnings("unchecked")
    DeliverCallback(ResultListener<DeliverResult> listener) {
        this.listener = (ResultCallback<DeliverResult>) listener;
    }

    @Override
    public void onSuccess(int code, StorePurchaseData data) {
        listener.onSuccess(code, new DeliverResult());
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
