/*
 * Builds the Samsung store endpoints and signed parameters for two purchase sync requests: a
 * submit request carrying the order and product price, and a deliver request carrying the store's
 * purchase receipt. Each parameter method collects fields into a Bundle, merges any caller extras
 * on top and wraps the result with RequestEntity.obtain. Each signature is SignUtils.sign over a
 * fixed-order concatenation that starts with the SDK config value stored under SECRETKEY and
 * includes the current timestamp. The timestamp sent in the request is the same one placed in the
 * signed string, so the server can rebuild that string.
 */
package com.lanrato.riversdk.global.purchase.manager.sync

import android.os.Bundle
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.model.RequestEntity
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData
import com.lanrato.riversdk.sign.SignUtils
import com.lanrato.riversdk.utils.TimeUtils
import com.lanrato.riversdk.server.ServerUrlManager
import com.lanrato.riversdk.purchase.PurchaseSyncRequest

class SamsungSyncPurchaseRequestUtils : PurchaseSyncRequest {

    /**
     * Both URLs are built with the same first argument and differ only in path; the platform
     * argument is only logged.
     */
    override fun getDeliverURL(platForm: PlatformInfo.Platform?): String {
        LogHelper.d(TAG, "getDeliverURL platform=$platForm")
        return ServerUrlManager.getInstance().buildUrl(5, "samsung/callback")
    }

    override fun getSubmitURL(platForm: PlatformInfo.Platform?): String {
        LogHelper.d(TAG, "getSubmitURL platform=$platForm")
        return ServerUrlManager.getInstance().buildUrl(5, "samsung/submit")
    }

    override fun getDeliverParams(
        purchaseInfo: PurchaseInfo?,
        purchaseData: StorePurchaseData?,
        ext: Bundle?
    ): Map<String, String> {
        LogHelper.d(
            TAG,
            "getDeliverParams purchaseInfo=" + purchaseInfo
                    + " purchaseData=" + purchaseData
                    + " ext=" + ext
        )

        // One timestamp is read and used for both the timeStamp field and the signed string, so
        // the two always match.
        val timeStamp = TimeUtils.getTimeStamp()
        val secretKey = SDKInformation.getInstance().getConfig().getStringData("SECRETKEY")

        // Each store field is null when purchaseData is null; it is then put into the Bundle as
        // null and appears as the text null in the signed string.
        val originPurchaseData = purchaseData?.originPurchaseData
        val signature = purchaseData?.signature
        val developerPayload = purchaseData?.developerPayload
        val purchaseToken = purchaseData?.purchaseToken

        val params = Bundle().apply {
            putString("timeStamp", timeStamp)
            putString("purchaseData", originPurchaseData)
            putString("dataSignature", signature)
            // orderId is filled from the store's developer payload, and purchaseId from the
            // purchase token.
            putString("orderId", developerPayload)
            putString("purchaseId", purchaseToken)
            // Without purchaseInfo only timeStamp and the five store fields are set.
            if (purchaseInfo != null) {
                putString("loginAccount", purchaseInfo.loginAccount)
                putString("isReward", purchaseInfo.isReward)
                putString("userId", purchaseInfo.userId)
                putString("serverId", purchaseInfo.serverId)
                putString("roleName", purchaseInfo.roleName)
                putString("roleId", purchaseInfo.roleId)
                putString("roleLevel", purchaseInfo.roleLevel)
                putString("productId", purchaseInfo.productId)
                putString("remark", purchaseInfo.remark)
                putString("cpOrderId", purchaseInfo.cpOrderId)
                putString("cpProductId", purchaseInfo.cpProductId)
                putString("channelSource", purchaseInfo.channelSource)
            }
        }
        // Extras are merged after the fixed fields, so an extra with the same key replaces that
        // field.
        if (ext != null && ext.size() > 0) {
            params.putAll(ext)
        }
        val requestEntity = RequestEntity.obtain(params)

        // The order of the parts matters: with key K, data D, signature S, payload P, time T and
        // token X the signed text is KDSPTX. sign is added after the extras are merged, so no
        // extra can replace it.
        val sign = secretKey + originPurchaseData + signature + developerPayload + timeStamp + purchaseToken
        val encryptionSign = SignUtils.sign(sign)
        LogHelper.d(TAG, "encryptionSign:$encryptionSign")
        requestEntity.put("sign", encryptionSign)
        return requestEntity
    }

    override fun getSubmitParams(
        purchaseInfo: PurchaseInfo?,
        productDetails: PurchaseProductDetails?,
        ext: Bundle?
    ): Map<String, String> {
        LogHelper.d(
            TAG,
            "getSubmitParams purchaseInfo=" + purchaseInfo
                    + " productDetails=" + productDetails
                    + " ext=" + ext
        )

        val userId = purchaseInfo?.userId
        val gameCode = SDKInformation.getInstance().getConfig().getStringData("GAMECODE")
        val priceCurrency = productDetails?.currencyCode
        val priceAmount = productDetails?.priceMicros
        val timeStamp = TimeUtils.getTimeStamp()
        // sgin holds the SECRETKEY config value, not a signature; it is used only as the first
        // part of the signed string.
        val sgin = SDKInformation.getInstance().getConfig().getStringData("SECRETKEY")
        val loginAccount = purchaseInfo?.loginAccount

        // appId comes from the PRODUCTID config and is signed and sent as gameId, while the appId
        // parameter carries the ONESTORE_APPID value.
        val appId = SDKInformation.getInstance().getConfig().getStringData("PRODUCTID")
        val onestore_appid = SDKInformation.getInstance().getConfig().getStringData("ONESTORE_APPID")

        // The signed text is secret, appId, serverId, loginAccount, productId, cpOrderId, price,
        // currency and timestamp in that order. StringBuilder writes a null part as null, so a
        // missing purchaseInfo or productDetails still yields a signature.
        val stringStringBuilder = StringBuilder()
        stringStringBuilder.append(sgin)
        stringStringBuilder.append(appId)
        stringStringBuilder.append(purchaseInfo?.serverId)
        stringStringBuilder.append(loginAccount)
        stringStringBuilder.append(purchaseInfo?.productId)

        stringStringBuilder.append(purchaseInfo?.cpOrderId)
        stringStringBuilder.append(priceAmount)
        stringStringBuilder.append(priceCurrency)
        stringStringBuilder.append(timeStamp)


        val sign = SignUtils.sign(stringStringBuilder.toString())

        val params = Bundle().apply {
            putString("sign", sign)
            putString("timeStamp", timeStamp)
            putString("appId", onestore_appid)
            putString("productId", purchaseInfo?.productId)
            putString("serverId", purchaseInfo?.serverId)
            putString("roleId", purchaseInfo?.roleId)
            putString("roleName", purchaseInfo?.roleName)
            putString("roleLevel", purchaseInfo?.roleLevel)
            putString("cpOrderId", purchaseInfo?.cpOrderId)
            putString("remark", purchaseInfo?.remark)
            putString("channelSource", purchaseInfo?.channelSource)
            putString("loginAccount", loginAccount)
            putString("userId", userId)
            // localMoney is the priceMicros value as given, with no conversion.
            putString("localMoney", priceAmount)
            putString("localCurrency", priceCurrency)
            putString("gameId", appId)
            putString("gameCode", gameCode)
        }
        // Extras are merged after sign and timeStamp are set, so an extra with either key replaces
        // them.
        if (ext != null && ext.size() > 0) {
            params.putAll(ext)
        }
        val requestEntity = RequestEntity.obtain(params)
        return requestEntity
    }

    companion object {
        const val TAG = "SamsungSyncPurchaseRequestUtils"

        init {
            LogHelper.d(TAG, "<clinit>")
        }
    }
}
