package com.lanrato.riversdk.purchase;

import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

/**
 * A store's two server calls: the order (`<store>/submit`) and the delivery the server verifies
 * (`<store>/callback`), each with its URL and its signed params.
 */
public interface PurchaseSyncRequest {

    String getSubmitURL(PlatformInfo.Platform platform);

    Map<String, String> getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext);

    String getDeliverURL(PlatformInfo.Platform platform);

    Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext);
}
