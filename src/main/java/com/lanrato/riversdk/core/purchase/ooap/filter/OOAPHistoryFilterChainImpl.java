package com.lanrato.riversdk.core.purchase.ooap.filter;

import android.content.Context;

import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.listener.ResupplyCallback;
import com.lanrato.riversdk.purchase.resupply.ResupplyInfo;
import com.lanrato.riversdk.utils.PrefsHelper;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * The filters OOAP resupply goes through: each knows the purchases of its store (its helper) and
 * keeps the history of the ones already delivered, so none is delivered twice.
 */
public class OOAPHistoryFilterChainImpl {

    public interface Helper {
        boolean instanceOf(Context context, StorePurchaseData purchaseData);
    }

    public interface Filter extends ResupplyCallback<JSONObject> {
        Helper getHelper();
    }

    private final List<Filter> filters = Collections.<Filter>singletonList(new GooglePlayHistoryFilter());

    public List<Filter> getFilters() {
        return filters;
    }

    /** Google Play purchases (signed data with a purchase token) not delivered before. */
    static class GooglePlayHistoryFilter implements Filter, Helper {
        private static final String SP_NAME = "r1_ooap_history";

        @Override
        public Helper getHelper() {
            return this;
        }

        @Override
        public boolean instanceOf(Context context, StorePurchaseData purchaseData) {
            if (purchaseData == null || purchaseData.getPurchaseToken() == null || purchaseData.getOrderId() == null) {
                return false;
            }
            return !PrefsHelper.contains(context, SP_NAME, purchaseData.getOrderId());
        }

        @Override
        public void onResupplySuccess(JSONObject serverResult, ResupplyInfo resupplyInfo) {
            PrefsHelper.put(RiverSDKApplicationProxy.getContext(), SP_NAME, resupplyInfo.getStorePurchaseData().getOrderId(), true);
        }

        @Override
        public void onResupplyFailure(String error, ResupplyInfo resupplyInfo) {
        }

        @Override
        public void onResupplyCancel() {
        }
    }
}
