/*
 * Builds the signed parameters and the server URLs used to sync Amazon store purchases with the
 * game server. getSubmitParams pairs with getSubmitURL, and getDeliverParams pairs with
 * getDeliverURL. Each params method fills a Bundle from the purchase models and the SDK config,
 * then merges the caller's extras. It wraps the Bundle with RequestEntity.obtain, passes that
 * entity and SECRETKEY to ParamSigner.buildSignText, signs the text with SignUtils, and stores the
 * result under "sign". The sign text is built from the finished entity, so extras merged from the
 * Bundle are part of what gets signed.
 */
package com.lanrato.riversdk.globalpurchase;

import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.purchase.PurchaseSyncRequest;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.sign.ParamSigner;
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.utils.TimeUtils;

import java.util.Map;

/**
 * Has no fields, so every call reads the config and the clock afresh, and one instance can serve
 * any number of purchases.
 */
public class AmazonSyncPurchaseRequest implements PurchaseSyncRequest {

	@Override
	public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData,
			Bundle bundle) {
		LogHelper.d("AmazonSyncPurchaseRequestUtils",
				"getDeliverParams purchaseInfo=" + purchaseInfo + " purchaseData=" + purchaseData + " ext=" + bundle);
		// 生成签名所需的变量（timeStamp，secretKey）
		String timeStamp = TimeUtils.getTimeStamp(); // 时间戳
		// SECRETKEY only feeds the signing step below and is never put into the params themselves.
		String secretKey = SDKInformation.getInstance().getConfigData().getStringData("SECRETKEY");

		// 初始化参数
		Bundle params = new Bundle();
		params.putString("timeStamp", timeStamp);
		params.putString("purchaseData", purchaseData.getOriginPurchaseData());
		params.putString("dataSignature", purchaseData.getSignature());
		// The store's developer payload is what the server receives as orderId.
		params.putString("orderId", purchaseData.getDeveloperPayload());

		// purchaseInfo may be null here; then only the receipt fields, timeStamp, extras and sign
		// are sent.
		if (purchaseInfo != null) {
			params.putString("loginAccount", purchaseInfo.getLoginAccount());
			params.putString("isReward", purchaseInfo.isReward());
			params.putString("userId", purchaseInfo.getUserId());
			params.putString("serverId", purchaseInfo.getServerId());
			params.putString("roleName", purchaseInfo.getRoleName());
			params.putString("roleId", purchaseInfo.getRoleId());
			params.putString("roleLevel", purchaseInfo.getRoleLevel());
			params.putString("productId", purchaseInfo.getProductId());
			params.putString("remark", purchaseInfo.getRemark());
			params.putString("cpOrderId", purchaseInfo.getCpOrderId());
			params.putString("cpProductId", purchaseInfo.getCpProductId());
			params.putString("channelSource", purchaseInfo.getChannelSource());
		}
		// 额外参数
		if (bundle != null && bundle.size() > 0) {
			// Bundle.putAll replaces keys that are already set, so an extra named "productId"
			// overrides the value above. Because this merge happens before RequestEntity.obtain,
			// the extras also enter the sign text.
			params.putAll(bundle);
		}
		
		RequestEntity requestEntity = RequestEntity.obtain(params);

		// The sign covers every entry present at this point, including timeStamp, so each call
		// yields a fresh signature. "sign" is added afterwards and is not part of its own input.
		String sign = SignUtils.sign(ParamSigner.buildSignText(requestEntity, secretKey)); //签名算法
		requestEntity.put("sign", sign);

		return requestEntity;
	}

	@Override
	public String getDeliverURL(PlatformInfo.Platform platform) {
		LogHelper.d("AmazonSyncPurchaseRequestUtils", "getDeliverURL platform=" + platform);
		return ServerUrlManager.getInstance().getUrl(5, "amazon/callback");
	}

	@Override
	public Map<String, String> getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails purchaseProductDetails,
			Bundle bundle) {
		LogHelper.d("AmazonSyncPurchaseRequestUtils", "getSubmitParams purchaseInfo=" + purchaseInfo + " productDetails="
				+ purchaseProductDetails + " ext=" + bundle);
		// Unlike getDeliverParams, this method dereferences purchaseInfo and
		// purchaseProductDetails without a check, so both must be non-null.
		String platId = purchaseInfo.getUserId();
		// The GAMECODE config value is held in productId and sent as "gameCode". The purchase's
		// own product id goes under "productId".
		String productId = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
		String localCurrency = purchaseProductDetails.getCurrencyCode();
		String localMoney = purchaseProductDetails.getPriceMicros();
		// 生成签名所需的变量（timeStamp，secretKey）
		String timeStamp = TimeUtils.getTimeStamp(); // 时间戳
		String secretKey = SDKInformation.getInstance().getConfigData().getStringData("SECRETKEY");

		String loginAccount = purchaseInfo.getLoginAccount();

		// The PRODUCTID config value is sent as "gameId".
		String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
		// 初始化参数
		Bundle params = new Bundle();
		params.putString("productId", purchaseInfo.getProductId());
		params.putString("serverId", purchaseInfo.getServerId());
		params.putString("roleId", purchaseInfo.getRoleId());
		params.putString("roleName", purchaseInfo.getRoleName());
		params.putString("roleLevel", purchaseInfo.getRoleLevel());
		params.putString("cpOrderId", purchaseInfo.getCpOrderId());
		params.putString("remark", purchaseInfo.getRemark());
		params.putString("channelSource", purchaseInfo.getChannelSource());
		params.putString("loginAccount", loginAccount);
		params.putString("userId", platId);
		params.putString("localMoney", localMoney);
		params.putString("localCurrency", localCurrency);
		params.putString("gameId", gameId);
		params.putString("gameCode", productId);
		params.putString("timeStamp", timeStamp); // 时间戳

		// 额外参数
		if (bundle != null && bundle.size() > 0) {
			params.putAll(bundle);
		}

		RequestEntity requestEntity = RequestEntity.obtain(params);

		// Signing follows the same steps as in getDeliverParams, so the submitted extras and
		// timeStamp are covered as well.
		String sign = SignUtils.sign(ParamSigner.buildSignText(requestEntity, secretKey)); //签名算法
		requestEntity.put("sign", sign);

		return requestEntity;
	}

	@Override
	public String getSubmitURL(PlatformInfo.Platform platform) {
		LogHelper.d("AmazonSyncPurchaseRequestUtils", "getSubmitURL platform=" + platform);
		return ServerUrlManager.getInstance().getUrl(5, "amazon/submit");
	}

}
