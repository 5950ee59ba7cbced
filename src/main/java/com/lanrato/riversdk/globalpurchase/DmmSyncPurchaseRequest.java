/*
 * Builds parameters and server URLs for syncing DMM purchases with the game server, using the
 * dmm_recibo paths. getSubmitParams sends role, order and local price fields. getDeliverParams
 * sends the store receipt (purchase data, signature, and the payload as orderId) plus the role
 * fields when available. Each method first signs a fixed concatenation that starts with SECRETKEY
 * and ends with the timestamp, and puts the result under "sign". It then merges the caller's
 * extras and wraps the Bundle with RequestEntity.obtain.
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
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.utils.TimeUtils;

import java.util.Map;

/**
 * Has no fields, so calls do not affect one another.
 */
public class DmmSyncPurchaseRequest implements PurchaseSyncRequest {

	@Override
	public Map<String, String> getDeliverParams(
			PurchaseInfo purchaseInfo,
			StorePurchaseData purchaseData,
			Bundle bundle
		) {
		LogHelper.d("DMMSyncPurchaseRequestUtils",
				"getDeliverParams purchaseInfo=" + purchaseInfo + " purchaseData=" + purchaseData + " ext=" + bundle);
		// 生成签名所需的变量（timeStamp，secretKey）
		String timeStamp = TimeUtils.getTimeStamp(); // 时间戳
		String secretKey = SDKInformation.getInstance().getConfigData().getStringData("SECRETKEY");

		StringBuilder tempStr = new StringBuilder();

		String purchaseDataStr = purchaseData.getOriginPurchaseData();
		String dataSignatureStr = purchaseData.getSignature();
		String orderIdStr = purchaseData.getDeveloperPayload();
		// The sign text is a plain concatenation with no separators: secretKey, purchaseData,
		// signature, payload, timeStamp. For example "k","d","s","o","t" gives "kdsot".
		// StringBuilder appends a null part as "null", and reordering the appends changes the
		// sign.
		tempStr.append(secretKey).append(purchaseDataStr).append(dataSignatureStr).append(orderIdStr).append(timeStamp);

		// The sign is computed before the Bundle exists, so only the five values above feed it.
		// purchaseInfo fields and extras are not part of the sign text.
		String sign = SignUtils.sign(tempStr.toString()); // 对secretKey等参数进行签名

		// 初始化参数
		Bundle params = new Bundle();
		params.putString("timeStamp", timeStamp);
		params.putString("sign", sign);
		params.putString("purchaseData", purchaseData.getOriginPurchaseData());
		params.putString("dataSignature", purchaseData.getSignature());
		params.putString("orderId", purchaseData.getDeveloperPayload());

		// When purchaseInfo is null, only the receipt fields, timeStamp, sign and extras are sent.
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
			// putAll replaces keys that are already present, including those set above.
			params.putAll(bundle);
		}

		RequestEntity requestEntity = RequestEntity.obtain(params);
		// No further signing happens here; the entity is returned as it was built.
		return requestEntity;
	}

	@Override
	public String getDeliverURL(PlatformInfo.Platform platform) {
		LogHelper.d("DMMSyncPurchaseRequestUtils", "getDeliverURL platform=" + platform);
		return ServerUrlManager.getInstance().getUrl(5, "dmm_recibo/callback");
	}

	@Override
	public Map<String, String> getSubmitParams(
			PurchaseInfo purchaseInfo,
			PurchaseProductDetails purchaseProductDetails,
			Bundle bundle) {
		LogHelper.d("DMMSyncPurchaseRequestUtils", "getSubmitParams purchaseInfo=" + purchaseInfo + " productDetails="
				+ purchaseProductDetails + " ext=" + bundle);
		// purchaseInfo and purchaseProductDetails are dereferenced unchecked, so both must be
		// non-null.
		String platId = purchaseInfo.getUserId();
		// The GAMECODE config value is held in productId and sent as "gameCode". The purchase's
		// product id is sent as "productId".
		String productId = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
		String localCurrency = purchaseProductDetails.getCurrencyCode();
		String localMoney = purchaseProductDetails.getPriceMicros();
		// 生成签名所需的变量（timeStamp，secretKey）
		String timeStamp = TimeUtils.getTimeStamp(); // 时间戳
		String secretKey = SDKInformation.getInstance().getConfigData().getStringData("SECRETKEY");

		String loginAccount = purchaseInfo.getLoginAccount();

		StringBuilder tempStr = new StringBuilder();
		String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
		String serverId = purchaseInfo.getServerId();
		String productIdStr = purchaseInfo.getProductId();
		String cpOrderIdStr = purchaseInfo.getCpOrderId();
		// The sign text order is: secretKey, gameId from PRODUCTID, serverId, loginAccount,
		// product id, cpOrderId, localMoney, localCurrency, timeStamp. roleId, roleName,
		// roleLevel, remark and channelSource are sent but not signed.
		tempStr.append(secretKey).append(gameId).append(serverId).append(loginAccount).append(productIdStr)
				.append(cpOrderIdStr).append(localMoney).append(localCurrency).append(timeStamp);

		String sign = SignUtils.sign(tempStr.toString()); // 对secretKey等参数进行签名

		// 初始化参数
		Bundle params = new Bundle();
		params.putString("timeStamp", timeStamp);
		params.putString("sign", sign);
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
		// Unlike the Google Play variant, submit params here carry no cpProductId.
		params.putString("gameCode", productId);

		// 额外参数
		if (bundle != null && bundle.size() > 0) {
			params.putAll(bundle);
		}

		RequestEntity requestEntity = RequestEntity.obtain(params);

		return requestEntity;
	}

	@Override
	public String getSubmitURL(PlatformInfo.Platform platform) {
		LogHelper.d("DMMSyncPurchaseRequestUtils", "getSubmitURL platform=" + platform);
		return ServerUrlManager.getInstance().getUrl(5, "dmm_recibo/submit");
	}

}
