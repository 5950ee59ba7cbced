/*
 * Supplies the submit and deliver request details used when getRequestUtils meets Platform.HUAWEI:
 * two fixed server paths under "hms/" and two signed parameter maps. Each map is filled into a
 * Bundle, extended with any caller extras and turned into a RequestEntity. It is then signed by
 * passing the entity and the configured secret key to ParamSigner.buildSignString, then
 * SignUtils.sign. GlobalPurchaseRequestUtils sends the results.
 */
package com.lanrato.riversdk.globalpurchase;

import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.utils.TimeUtils;
import com.lanrato.riversdk.sign.ParamSigner;
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.purchase.PurchaseSyncRequest;

import java.util.Map;

public class HWSyncPurchaseRequestUtils implements PurchaseSyncRequest{

    private static final String TAG_HW_SYNC_PURCHASE_REQ_UTILS = "HWSyncPurchaseReqUtils";

    @Override
    public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext) {
        LogHelper.d("HWSyncPurchaseRequestUtils", "getDeliverParams purchaseInfo=" + purchaseInfo + " purchaseData=" + purchaseData + " ext=" + ext);
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKey = SDKInformation.getInstance().getConfig().getStringData("SECRETKEY");

        // purchaseData must not be null because its fields are read unconditionally. purchaseInfo
        // may be null, in which case only timeStamp, purchaseData, dataSignature, orderId and any
        // ext entries are sent.
        Bundle params = new Bundle();
        params.putString("timeStamp", timeStamp);
        params.putString("purchaseData",purchaseData.getOriginPurchaseData());
        params.putString("dataSignature",purchaseData.getSignature());
        // The orderId sent to the server is the store purchase's developer payload, not a field of
        // purchaseInfo.
        params.putString("orderId",purchaseData.getDeveloperPayload());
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

        // Extras are merged last, so an ext key equal to one set above replaces that value before
        // signing.
        if (ext != null && ext.size() > 0) {
            params.putAll(ext);
        }
        RequestEntity entity = RequestEntity.obtain(params);
        // The signature string covers every entry in the entity, extras included; "sign" is added
        // afterwards, so it is not part of its own input.
        String sig = ParamSigner.buildSignString(entity,secretKey);
        entity.put("sign", SignUtils.sign(sig));
        return entity;
    }

    @Override
    public String getDeliverURL(Platform platform) {
        LogHelper.d("HWSyncPurchaseRequestUtils", "getDeliverURL platform=" + platform);
        // The platform argument is not used; the same delivery path is returned for any value.
        ServerUrlManager run = ServerUrlManager.getInstance();
        return run.getUrl(5,"hms/callback");
    }

    @Override
    public Map<String, String> getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails,Bundle ext) {
        LogHelper.d("HWSyncPurchaseRequestUtils", "getSubmitParams purchaseInfo=" + purchaseInfo + " productDetails=" + productDetails + " ext=" + ext);
        // purchaseInfo and productDetails must both be non-null. userId is sent as "userId", and
        // loginAccount goes in a separate field.
        String account = purchaseInfo.getUserId();
        String gameCode = SDKInformation.getInstance().getConfig().getStringData("GAMECODE");
        // 获取玩家当地币种
        String currency = productDetails.getCurrencyCode();
        //商品本地价格
        String localMoney = productDetails.getPriceMicros();
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKey = SDKInformation.getInstance().getConfig().getStringData("SECRETKEY");
        String loginAccount = purchaseInfo.getLoginAccount();
        String gameId = SDKInformation.getInstance().getConfig().getStringData("PRODUCTID");

        Bundle params = new Bundle();
        // 获取商品ID
        params.putString("productId", purchaseInfo.getProductId());
        // 获取服务器ID
        params.putString("serverId", purchaseInfo.getServerId());
        // 角色ID
        params.putString("roleId", purchaseInfo.getRoleId());
        // 角色名称
        params.putString("roleName", purchaseInfo.getRoleName());
        // 角色等级
        params.putString("roleLevel", purchaseInfo.getRoleLevel());
        // 第三方订单号
        params.putString("cpOrderId", purchaseInfo.getCpOrderId());
        // 备注信息，发货时返回
        params.putString("remark", purchaseInfo.getRemark());
        // 渠道来源，发货时返回
        params.putString("channelSource", purchaseInfo.getChannelSource());
        // 登录账号
        params.putString("loginAccount", loginAccount);
        //登录用户名
        params.putString("userId", account);
        // 商品当地价格
        params.putString("localMoney", localMoney);
        // 玩家当地币种
        params.putString("localCurrency", currency);
        // 获取游戏ID（天知道为什么游戏ID在代码里又叫Productid？）
        params.putString("gameId", gameId);
        // 获取游戏代码
        params.putString("gameCode", gameCode);
        // 当前时间
        params.putString("timeStamp", timeStamp);
        //cpProductId
        params.putString("cpProductId",purchaseInfo.getCpProductId());

        // Same merge-then-sign order as delivery: extras can override any field above, and the
        // signature covers all of them.
        if (ext != null && ext.size() > 0) {
            params.putAll(ext);
        }
        RequestEntity entity = RequestEntity.obtain(params);
        String sig = ParamSigner.buildSignString(entity,secretKey);
        entity.put("sign", SignUtils.sign(sig));
        return entity;
    }

    @Override
    public String getSubmitURL(Platform platform) {
        LogHelper.d("HWSyncPurchaseRequestUtils", "getSubmitURL platform=" + platform);
        // The platform argument is ignored here as well.
        ServerUrlManager run = ServerUrlManager.getInstance();
        return run.getUrl(5,"hms/submit");
    }
}
