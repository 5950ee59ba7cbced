/*
 * Builds signed request parameters and server URLs for purchases, then sends order submission,
 * delivery and third-party payment status requests through RequestManager2. A per-platform
 * PurchaseSyncRequest chosen by getRequestUtils builds the parameters and URLs for submit and
 * deliver, while the status request is assembled here. Every reply is mapped to the caller's
 * ResultCallback the same way. A transport error becomes onError with 10001. A reply whose
 * "result" is 1 becomes onSuccess with status 1. Any other code becomes onFailure with status 0
 * and the reply's "msg".
 */
package com.lanrato.riversdk.globalpurchase;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.dao.PurchaseDao;
import com.lanrato.riversdk.global.purchase.manager.sync.SamsungSyncPurchaseRequestUtils;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.utils.TimeUtils;
import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.purchase.PurchaseReporter;
import com.lanrato.riversdk.purchase.PurchaseRequestUtils;
import com.lanrato.riversdk.purchase.PurchaseSyncRequest;

import java.util.Map;

import org.json.JSONObject;

public class GlobalPurchaseRequestUtils extends PurchaseRequestUtils {

    private static final String TAG_GLOBAL_PURCHASE_REQ_UTILS = "GlobalPurchaseReqUtils";

    /**
     * Cached platform helper, created lazily by getRequestUtils and then kept for the lifetime of
     * this object.
     */
    protected PurchaseSyncRequest requestUtils;


    public GlobalPurchaseRequestUtils(PurchaseDao purchaseDao) {
        super(purchaseDao);
    }

    protected PurchaseSyncRequest getRequestUtils(Platform platform) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getRequestUtils platform=" + platform);
        // Only the first call picks the helper; once requestUtils is set, later calls return it
        // whatever platform they pass. Example: a first call with Platform.HUAWEI stores an
        // HWSyncPurchaseRequestUtils, and a later call with Platform.AMAZON still gets that same
        // instance.
        if (null == requestUtils) {
            if (platform == Platform.ONESTORE) {
                requestUtils = new OneStoreSyncPurchaseRequestUtils();
            } else if (platform == Platform.AMAZON) {
                requestUtils = new AmazonSyncPurchaseRequest();
            } else if (platform == Platform.DMM) {
                requestUtils = new DmmSyncPurchaseRequest();
            } else if (platform == Platform.HUAWEI) {
                requestUtils = new HWSyncPurchaseRequestUtils();
            }else if (platform == Platform.SAMSUNG) {
                requestUtils = new SamsungSyncPurchaseRequestUtils();
            } else {
                requestUtils = new GooglePlaySyncPurchaseRequest();
            }
        }
        return requestUtils;
    }

    @Override
    public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData,
                                                Bundle ext) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getDeliverParams purchaseInfo=" + purchaseInfo + " storePurchaseData=" + storePurchaseData + " ext=" + ext);
        // The platform that selects the helper is read from purchaseInfo, so purchaseInfo must not
        // be null.
        checkPurchaseInfo(purchaseInfo);
        Platform platform = purchaseInfo.getPlatform();
        return getRequestUtils(platform).getDeliverParams(purchaseInfo, storePurchaseData, ext);
    }

    @Override
    public String getDeliverURL(Platform platform) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getDeliverURL platform=" + platform);
        return getRequestUtils(platform).getDeliverURL(platform);
    }

    @Override
    public Map<String, String> getSubmitParams(PurchaseInfo purchaseInfo,
                                               PurchaseProductDetails productDetails, Bundle ext) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getSubmitParams purchaseInfo=" + purchaseInfo + " productDetails=" + productDetails + " ext=" + ext);
        // Unlike getDeliverParams, this method calls no checkPurchaseInfo before it reads the
        // platform.
        Platform platform = purchaseInfo.getPlatform();
        return getRequestUtils(platform).getSubmitParams(purchaseInfo, productDetails, ext);
    }

    @Override
    public String getSubmitURL(Platform platform) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getSubmitURL platform=" + platform);
        return getRequestUtils(platform).getSubmitURL(platform);
    }

    @Override
    public void requestThirdPaymentStatus(final Activity activity,final PurchaseInfo purchaseInfo , final ResultCallback<JSONObject> callback) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getThirdPaymentStatus activity=" + activity + " purchaseInfo=" + purchaseInfo + " callback=" + callback);
        checkPurchaseInfo(purchaseInfo);

        // This single timeStamp goes into both the parameters and the signature string, so the two
        // always match.
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getConfig().getStringData("SECRETKEY");
        String sdkUid = SDKInformation.getInstance().getSdkUid();
        String loginAccount = purchaseInfo.getLoginAccount();

        Bundle params = new Bundle();
        // 获取游戏ID（天知道为什么游戏ID在代码里又叫Productid？）
        params.putString("gameId", gameId);
        // 服务器ID
        params.putString("serverId", purchaseInfo.getServerId());
        // 角色等级
        params.putString("roleLevel", purchaseInfo.getRoleLevel());
        // 获取游戏代码
        params.putString("gameCode", gameCode);
        // 当前时间
        params.putString("timeStamp", timeStamp);
        // 角色ID
        params.putString("roleId", purchaseInfo.getRoleId());
        //角色名称
        params.putString("roleName", purchaseInfo.getRoleName());
        // 获取商品ID
        params.putString("productId", purchaseInfo.getProductId());
        // 游戏账号
        params.putString("loginAccount", loginAccount);
        //tagCurrency
        params.putString("tagCurrency",purchaseInfo.getTagCurrency());
        //tagMoney
        params.putString("tagMoney",purchaseInfo.getTagMoney());
        //产品描述
        params.putString("productDesc",purchaseInfo.getProductDesc());
        //cpOrderId
        params.putString("cpOrderId",purchaseInfo.getCpOrderId());
        //cpProductId
        params.putString("cpProductId",purchaseInfo.getCpProductId());
        // sdkUid and sdkToken are read only for the signature; neither is sent as a parameter.
        String sdkToken = SDKInformation.getInstance().getSdkToken();
        // Concatenation order is fixed and uses no separators: secretKey, gameId, serverId,
        // roleLevel, sdkUid, sdkToken, productId, timeStamp. Example with placeholders K, g, s, l,
        // u, t, p, 99 gives "Kgslutp99", which SignUtils.sign turns into the sign value. Java
        // appends any null field as the text "null", and reordering or adding a field changes the
        // signature.
        String sig = secretKey + gameId + purchaseInfo.getServerId()+purchaseInfo.getRoleLevel() + sdkUid + sdkToken + purchaseInfo.getProductId() + timeStamp;
        params.putString("sign", SignUtils.sign(sig));

        RequestEntity entity = RequestEntity.obtain(params);

        ServerUrlManager run = ServerUrlManager.getInstance();
        String url = run.getUrl(5,"isMobileOpen2");

        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG_GLOBAL_PURCHASE_REQ_UTILS, "doGetThirdPaymentStatus error :" + error);
                callback.onError(10001,error);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG_GLOBAL_PURCHASE_REQ_UTILS, "doGetThirdPaymentStatus callbackSuccess result:" + StringUtils.jsonToString(result));
                // A null reply calls none of the callback methods, so the caller gets no result.
                if (result != null) {
                    // optInt yields 0 when "result" is missing or not a number, so such a reply
                    // goes to onFailure.
                    int code = result.optInt("result");
                    String msg = result.optString("msg");
                    JSONObject jdata = result.optJSONObject("data");
                    if (code == 1) {
                        //成功
                        callback.onSuccess(1,jdata);
                    }else {
                        callback.onFailure(0,msg);
                    }
                }
            }
        };
        RequestManager2.getInstance().request(activity, url,entity,false,netCallback );
    }

    /**
     * 组装请求信息，同步请求获取SDK给的OrderId
     */
    @Override
    public void requestSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext, final ResultCallback<String> callback) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getSDKOrderId activity=" + activity + " purchaseInfo=" + purchaseInfo + " productDetails=" + productDetails + " ext=" + ext + " callback=" + callback);
        checkPurchaseInfo(purchaseInfo);

        // The parameters and the URL both come from the platform helper chosen by purchaseInfo's
        // platform.
        Map<String, String> params = getSubmitParams(purchaseInfo, productDetails, ext);
        LogHelper.w(TAG_GLOBAL_PURCHASE_REQ_UTILS, "params:" + StringUtils.mapToString(params));
        //提交订单地址
        String url = getSubmitURL(purchaseInfo.getPlatform());
        RequestManager2.getInstance().request(activity, url, params, false, new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG_GLOBAL_PURCHASE_REQ_UTILS, "requestServerGetOrderId callbackError error:" + error);
                callback.onError(10001,error);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG_GLOBAL_PURCHASE_REQ_UTILS, "requestServerGetOrderId callbackSuccess result:" + StringUtils.jsonToString(result));
                if (result != null) {
                    int code = result.optInt("result");
                    String msg = result.optString("msg");
                    if (code == 1) {
                        JSONObject jdata = result.optJSONObject("data");
                        // The order id comes from the "orderId" field inside the reply's "data"
                        // object.
                        String orderId = jdata.optString("orderId");
                        callback.onSuccess(1,orderId);
                    } else {
                        callback.onFailure(0,msg);
                    }
                }
            }
        });
    }


    /**
     * 组装发货参数，请求服务器发货
     */
    @Override
    public void requestServerDeliver(Activity activity, PurchaseInfo purchaseInfo, final StorePurchaseData purchaseData, Bundle ext,
                                     final ResultCallback<StorePurchaseData> callback) {
        LogHelper.d("GlobalPurchaseRequestUtils", "requestServerDeliver activity=" + activity + " purchaseInfo=" + purchaseInfo + " purchaseData=" + purchaseData + " ext=" + ext + " callback=" + callback);
        // getDeliverParams also runs checkPurchaseInfo. The retry entry is put into the map after
        // the helper has built it and, for HWSyncPurchaseRequestUtils, signed it, so retry is sent
        // but is not part of that signature string.
        Map<String, String> params = getDeliverParams(purchaseInfo, purchaseData, ext);
        //是否是重试 0 否
        params.put("retry", "0");

        //发货地址
        String sendURL = getDeliverURL(purchaseInfo.getPlatform());

        RequestManager2.getInstance().request(activity, sendURL, params, false, new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG_GLOBAL_PURCHASE_REQ_UTILS, "requestServerDeliver callbackError error:" + error);
                callback.onError(10001,error);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG_GLOBAL_PURCHASE_REQ_UTILS, "requestServerDeliver callbackSuccess result:" + StringUtils.jsonToString(result));
                if (result != null) {
                    int code = result.optInt("result");
                    String msg = result.optString("msg");
                    if (code == 1) {
                        // Success returns the same purchaseData that was sent, not anything from
                        // the reply; the reply's "data" object is reported only after the callback
                        // has run.
                        callback.onSuccess(1,purchaseData);
                        JSONObject data = result.optJSONObject("data");
                        PurchaseReporter.reportDeliverSuccess(data);
                    } else {
                        callback.onFailure(0,msg);
                    }
                }
            }
        });
    }
}
