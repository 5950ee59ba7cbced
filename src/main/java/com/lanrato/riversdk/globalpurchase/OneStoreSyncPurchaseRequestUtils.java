/*
 * Pairs the ONE store server routes with the Samsung helper's parameter building. Both URLs come
 * from ServerUrlManager under the same first argument, and both param maps are handed unchanged to
 * one shared delegate.
 */
package com.lanrato.riversdk.globalpurchase;

import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.global.purchase.manager.sync.SamsungSyncPurchaseRequestUtils;
import com.lanrato.riversdk.purchase.PurchaseSyncRequest;
import com.lanrato.riversdk.server.ServerUrlManager;

import java.util.Map;

/**
 * ONE store: its params have the shape the Samsung helper builds (appId is ONESTORE_APPID, the
 * purchase token goes as purchaseId); its routes are one_store/submit and one_store/callback_v5.
 */
public class OneStoreSyncPurchaseRequestUtils implements PurchaseSyncRequest {

    private static final String TAG = "OneStoreSyncPurchaseReq";

    /**
     * Created with each instance, and both param methods forward their arguments to it unchanged,
     * so ONE store params change only through this delegate.
     */
    private final PurchaseSyncRequest params = new SamsungSyncPurchaseRequestUtils();

    @Override
    public String getSubmitURL(PlatformInfo.Platform platform) {
        // The platform is only logged; the route never depends on it.
        LogHelper.d(TAG, "getSubmitURL platform=" + platform);
        return ServerUrlManager.getInstance().getUrl(5, "one_store/submit");
    }

    @Override
    public Map<String, String> getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext) {
        return params.getSubmitParams(purchaseInfo, productDetails, ext);
    }

    @Override
    public String getDeliverURL(PlatformInfo.Platform platform) {
        LogHelper.d(TAG, "getDeliverURL platform=" + platform);
        return ServerUrlManager.getInstance().getUrl(5, "one_store/callback_v5");
    }

    @Override
    public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext) {
        return params.getDeliverParams(purchaseInfo, purchaseData, ext);
    }
}
