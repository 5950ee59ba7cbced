/*
 * Builds parameters and server URLs for syncing Google Play purchases with the game server, using
 * the google_play paths. getSubmitParams sends role, order and local price fields.
 * getDeliverParams sends the store receipt with the payload as orderId, gameId and gameCode from
 * config, and the role fields when present. Each method first signs a fixed concatenation that
 * starts with SECRETKEY and ends with the timestamp, and stores the result under "sign". It then
 * merges the caller's extras and wraps the Bundle with RequestEntity.obtain.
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
 * Has no fields, so one instance can serve any number of purchases.
 */
public class GooglePlaySyncPurchaseRequest implements PurchaseSyncRequest {

	@Override
	public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData,
			Bundle bundle) {
		LogHelper.d("GPSyncPurchaseRequestUtils",
				"getDeliverParams purchaseInfo=" + purchaseInfo + " purchaseData=" + purchaseData + " ext=" + bundle);
		// 生成签名所需的变量（timeStamp，secretKey）
		String timeStamp = TimeUtils.getTimeStamp(); // 时间戳
		String secretKey = SDKInformation.getInstance().getConfigData().getStringData("SECRETKEY");

		StringBuilder tempStr = new StringBuilder();

		String purchaseDataStr = purchaseData.getOriginPurchaseData();
		String dataSignatureStr = purchaseData.getSignature();
		String orderIdStr = purchaseData.getDeveloperPayload();
		// The sign text is secretKey, purchaseData, signature, payload, then timeStamp, joined
		// with no separators. For example "k","d","s","o","t" becomes "kdsot". A null part is
		// appended as "null".
		tempStr.append(secretKey).append(purchaseDataStr).append(dataSignatureStr).append(orderIdStr).append(timeStamp);

		String sign = SignUtils.sign(tempStr.toString()); // 对secretKey等参数进行签名
		// gameId and gameCode are read after signing and are not in the sign text. This deliver
		// request still sends them, which the DMM variant does not.
		String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
		String gameCode = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
		// 初始化参数
		Bundle param = new Bundle();
		param.putString("timeStamp", timeStamp);
		param.putString("sign", sign);
		param.putString("purchaseData", purchaseData.getOriginPurchaseData());
		param.putString("dataSignature", purchaseData.getSignature());
		param.putString("orderId", purchaseData.getDeveloperPayload());
		param.putString("gameId", gameId);
		param.putString("gameCode", gameCode);

		// When purchaseInfo is null, only the receipt, config ids, timeStamp, sign and extras are
		// sent.
		if (purchaseInfo != null) {
			param.putString("loginAccount", purchaseInfo.getLoginAccount());
			param.putString("isReward", purchaseInfo.isReward());
			param.putString("userId", purchaseInfo.getUserId());
			param.putString("serverId", purchaseInfo.getServerId());
			param.putString("roleName", purchaseInfo.getRoleName());
			param.putString("roleId", purchaseInfo.getRoleId());
			param.putString("roleLevel", purchaseInfo.getRoleLevel());
			param.putString("productId", purchaseInfo.getProductId());
			param.putString("remark", purchaseInfo.getRemark());
			param.putString("cpOrderId", purchaseInfo.getCpOrderId());
			param.putString("cpProductId", purchaseInfo.getCpProductId());
			param.putString("channelSource", purchaseInfo.getChannelSource());
		}
		// 额外参数
		if (bundle != null && bundle.size() > 0) {
			// putAll replaces any key that is already set, so the caller's extras take precedence
			// over the fields above.
			param.putAll(bundle);
		}

		RequestEntity requestEntity = RequestEntity.obtain(param);
		return requestEntity;
	}

	@Override
	public String getDeliverURL(PlatformInfo.Platform platform) {
		LogHelper.d("GPSyncPurchaseRequestUtils", "getDeliverURL platform=" + platform);
		return ServerUrlManager.getInstance().getUrl(5, "google_play/callback");
	}

	@Override
	public Map<String, String> getSubmitParams(PurchaseInfo purchaseInfo,
			PurchaseProductDetails purchaseProductDetails, Bundle bundle) {
		LogHelper.d("GPSyncPurchaseRequestUtils", "getSubmitParams purchaseInfo=" + purchaseInfo + " productDetails="
				+ purchaseProductDetails + " ext=" + bundle);
		// purchaseInfo and purchaseProductDetails are used without a null check, so both must be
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
		// The order is fixed: secretKey, gameId, serverId, loginAccount, product id, cpOrderId,
		// localMoney, localCurrency, timeStamp. Changing any value or the order changes the sign.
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
		// cpProductId is sent but is not part of the sign text.
		params.putString("cpProductId", purchaseInfo.getCpProductId());
		params.putString("remark", purchaseInfo.getRemark());
		params.putString("channelSource", purchaseInfo.getChannelSource());
		params.putString("loginAccount", loginAccount);
		params.putString("userId", platId);
		params.putString("localMoney", localMoney);
		params.putString("localCurrency", localCurrency);
		params.putString("gameId", gameId);
		params.putString("gameCode", productId);

		// 额外参数
		if (bundle != null && bundle.size() > 0) {
			// Extras are merged after signing, and same-named keys replace the values set above.
			params.putAll(bundle);
		}

		RequestEntity requestEntity = RequestEntity.obtain(params);

		return requestEntity;
	}

	@Override
	public String getSubmitURL(PlatformInfo.Platform platform) {
		LogHelper.d("GPSyncPurchaseRequestUtils", "getSubmitURL platform=" + platform);
		return ServerUrlManager.getInstance().getUrl(5, "google_play/submit");
	}

}
