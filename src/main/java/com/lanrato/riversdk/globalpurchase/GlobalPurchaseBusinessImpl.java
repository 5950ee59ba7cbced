/*
 * Runs the purchase flow for the global build. It either pays through the Google route or opens a
 * recharge-mode selection page, and it hands order submission, delivery and third-party payment
 * status checks to a GlobalPurchaseRequestUtils helper. The helper is created once in the
 * constructor with the inherited purchaseDao, so this class and the helper work through one DAO
 * instance. Most methods log their arguments and then delegate.
 */
package com.lanrato.riversdk.globalpurchase;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.deliver.DeliverResult;
import com.lanrato.riversdk.globalweb.GlobalWebLauncher;
import com.lanrato.riversdk.callback.ResultListener;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.purchase.InAppMessageDisplay;
import com.lanrato.riversdk.purchase.OrderInfoUtils;
import com.lanrato.riversdk.purchase.PurchaseReporter;
import com.lanrato.riversdk.locale.LocaleUtils;

import java.util.Map;

import org.json.JSONObject;

public class GlobalPurchaseBusinessImpl extends InAppMessageDisplay {

    private static final String TAG_GLOBAL_PURCHASE_BUSI_IMPL = "GlobalPurchaseBusiImpl";

    public GlobalPurchaseBusinessImpl() {
        super();

        // Built in the constructor body after super() has run and given the inherited purchaseDao,
        // so the status that the callbacks below save and the undelivered-order flag read in
        // purchase() go through the same DAO the helper holds.
        globalPurchaseRequestUtils = new GlobalPurchaseRequestUtils(purchaseDao);
    }


    @Override
    public void contactCS(Activity activity) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "contactCS activity=" + activity);
        // 客服入口打开 FAQ web页面
        WebViewUtil.openWebView(activity, GlobalWebLauncher.buildWebViewContent(activity, WebViewUtil.WebType.FAQ, null));
    }

    @Override
    public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getDeliverParams purchaseInfo=" + purchaseInfo + " storePurchaseData=" + storePurchaseData + " ext=" + ext);
        return globalPurchaseRequestUtils.getDeliverParams(purchaseInfo, storePurchaseData, ext);
    }

    @Override
    public String getDeliverURL(PlatformInfo.Platform platform) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getDeliverURL platform=" + platform);
        return globalPurchaseRequestUtils.getDeliverURL(platform);
    }

    @Override
    public void getThirdPaymentStatus(final Activity activity, final PurchaseInfo purchaseInfo) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getThirdPaymentStatus activity=" + activity + " purchaseInfo=" + purchaseInfo);
        // The result is only saved, not returned. onError and onFailure both store false, but only
        // onError, which the helper raises for a transport error, also reports the status code and
        // message. onSuccess stores true. If the server reply is null the helper calls none of
        // these, so nothing is saved.
        globalPurchaseRequestUtils.requestThirdPaymentStatus(activity, purchaseInfo, new ResultCallback<JSONObject>() {
            @Override
            public void onError(int statusCode, String msg) {
                purchaseDao.saveThirdPaymentStatus(activity, false);
                PurchaseReporter.reportThirdPaymentError(purchaseInfo, statusCode, msg);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                purchaseDao.saveThirdPaymentStatus(activity, false);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                purchaseDao.saveThirdPaymentStatus(activity, true);
            }
        });
    }

    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "purchase activity=" + activity + " purchaseInfo=" + purchaseInfo + " callback=" + callback);
        // The status request and the purchase log come before the route choice, but purchase()
        // never reads the saved status itself; the choice uses only checkPurchaseInfo, the
        // undelivered-order flag, the platform and the language.
        getThirdPaymentStatus(activity, purchaseInfo);
        logPurchase(activity, purchaseInfo);
        PlatformInfo.Platform platform = SDKInformation.getInstance().w();
        boolean hasUnDeliverOrder = purchaseDao.hasUnDeliverOrder(activity);
        // Defaults to false, so a language lookup that throws counts as non-Russian;
        // contains("ru") matches any language string holding that substring.
        boolean isRuLocalAndroid = false;
        try {
            isRuLocalAndroid = LocaleUtils.getLanguage(activity).contains("ru");
        } catch (Exception e) {
            // 取不到系统语言时按非俄语处理
        }

        // The selection page opens only when checkPurchaseInfo returns false and at least one
        // holds: an undelivered order exists, the platform is not in supportedPlatforms, or the
        // language contains "ru". Example: check false, no undelivered order, supported platform,
        // language "en" gives false || false || false, so the else branch pays with Google; with
        // language "ru" the dialog path runs. When checkPurchaseInfo returns true the Google route
        // is always taken.
        if (!checkPurchaseInfo(purchaseInfo) && (hasUnDeliverOrder || !supportedPlatforms.contains(platform)|| isRuLocalAndroid)
                ) {
            LogHelper.i(TAG_GLOBAL_PURCHASE_BUSI_IMPL, "purchase publishPlatform:" + platform.publishPlatform());
            showChooseRechargeModeDialog(activity, purchaseInfo, callback);
        } else {
            // The purchase is tracked under "google" before payWithGoogle starts.
            RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfo, "google");

            payWithGoogle(activity, purchaseInfo);
        }
    }


    @Override
    public void showChooseRechargeModeDialog(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "showChooseRechargeModeDialog activity=" + activity + " purchaseInfo=" + purchaseInfo + " callback=" + callback);
        // The dialog gets code 20070, the localized close text and the callback; the recharge
        // selection web page is then opened for the same purchaseInfo without the callback.
        showDialog(purchaseInfo, 20070, ResourceUtils.getString(activity, "r1_thrid_payment_close"), callback);
        GlobalWebLauncher.openSelectRecharge(activity, purchaseInfo);
    }

    @Override
    public String getPurchaseViewClassPath() {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getPurchaseViewClassPath");
        return "com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView";
    }

    @Override
    public void getSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext, ResultListener<OrderInfo> listener) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getSDKOrderId activity=" + activity + " purchaseInfo=" + purchaseInfo + " productDetails=" + productDetails + " ext=" + ext + " listener=" + listener);
        // OrderIdCallback adapts the helper's ResultCallback<String> to the OrderInfo listener and
        // carries purchaseInfo and productDetails along.
        globalPurchaseRequestUtils.requestSDKOrderId(activity, purchaseInfo, productDetails, ext, new OrderIdCallback(purchaseInfo, productDetails, listener));
    }

    @Override
    public void deliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext, ResultListener<DeliverResult> listener) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "deliver activity=" + activity + " purchaseInfo=" + purchaseInfo + " storePurchaseData=" + storePurchaseData + " ext=" + ext + " listener=" + listener);
        // DeliverCallback adapts the helper's ResultCallback<StorePurchaseData> to the
        // DeliverResult listener.
        globalPurchaseRequestUtils.requestServerDeliver(activity, purchaseInfo, storePurchaseData, ext, new DeliverCallback(listener));
    }

    @Override
    public Map<String, String> getDeliverParamsForOrder(OrderInfo orderInfo, StorePurchaseData storePurchaseData) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getDeliverParams orderInfo=" + orderInfo + " storePurchaseData=" + storePurchaseData);
        // OrderInfoUtils.complete runs on the order before toPurchaseInfo converts it. The null
        // ext means the platform helper merges no extras; HWSyncPurchaseRequestUtils skips ext
        // when it is null.
        OrderInfoUtils.complete(orderInfo);
        return getDeliverParams(toPurchaseInfo(orderInfo), storePurchaseData, null);
    }

}
