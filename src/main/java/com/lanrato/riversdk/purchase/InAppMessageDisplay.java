/*
 * init registers this instance with ResupplyManager and InAppMessageManager. A purchase keeps the
 * game's callback in purchaseCallback. payWithGoogle shows the purchase view when a class path is
 * given, and on its action payInStore queries the product, asks the subclass for an order and
 * launches the store. On payment it saves the order as undelivered before deliverPaid asks the
 * subclass to deliver. A failing stage ends in fail, which lets the purchase callback processor
 * shape the result; success removes the saved order and reports productId and orderId with the
 * success code.
 */
package com.lanrato.riversdk.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.callback.ResultListener;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.view.PurchaseView;
import com.lanrato.riversdk.dao.PurchaseDao;
import com.lanrato.riversdk.inappmessage.InAppMessageManager;
import com.lanrato.riversdk.deliver.DeliverResult;
import com.lanrato.riversdk.processor.CallbackProcessorRegistry;
import com.lanrato.riversdk.purchase.resupply.ResupplyInfo;
import com.lanrato.riversdk.resupply.ResupplyManager;
import com.lanrato.riversdk.standin.StoreStandIn;
import com.lanrato.riversdk.utils.ReflectUtils;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The purchase business (despite its name): the store payment of an in-app purchase between the
 * server's order (`<store>/submit`) and the delivery the server verifies (`<store>/callback`,
 * result 1 = delivered), and the game's callback. A subclass supplies the server side.
 */
public abstract class InAppMessageDisplay {

    private static final String TAG = "InAppMessageDisplay";

    /**
     * Holds paid but undelivered orders: payInStore saves one when the store reports payment and
     * deliverPaid removes it on success, so a failed delivery leaves it recorded.
     */
    protected final PurchaseDao purchaseDao = new PurchaseDao();
    protected PurchaseRequestUtils globalPurchaseRequestUtils;
    /** The stores whose payment the SDK launches itself. */
    protected final Set<PlatformInfo.Platform> supportedPlatforms = EnumSet.allOf(PlatformInfo.Platform.class);

    /**
     * The game's callback from the last inAppPurchase or showDialog; startPurchase and
     * payWithGoogle reuse it, so a newer purchase replaces an older one's callback.
     */
    private SDKCallback purchaseCallback;

    public void init(Context context, Bundle config) {
        LogHelper.d(TAG, "init config=" + config);
        ResupplyManager.getInstance().setPurchaseBusiness(this);
        InAppMessageManager.setDisplay(this);
    }

    /**
     * Shows the store's messages about the player's purchases (a declined payment ...), if any.
     */
    public void show(Activity activity) {
        LogHelper.i(TAG, "in-app messages shown=" + StoreStandIn.showInAppMessages(activity));
    }

    public abstract void contactCS(Activity activity);

    public abstract Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext);

    public abstract String getDeliverURL(PlatformInfo.Platform platform);

    public abstract void getThirdPaymentStatus(Activity activity, PurchaseInfo purchaseInfo);

    public abstract void purchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback);

    public abstract void showChooseRechargeModeDialog(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback);

    public abstract String getPurchaseViewClassPath();

    public abstract void getSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext, ResultListener<OrderInfo> listener);

    public abstract void deliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext, ResultListener<DeliverResult> listener);

    public abstract Map<String, String> getDeliverParamsForOrder(OrderInfo orderInfo, StorePurchaseData storePurchaseData);

    /**
     * The game's purchase: its callback hears the outcome once.
     */
    public void inAppPurchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        // Stored before purchase runs, so a subclass that goes on to payWithGoogle finds it there.
        purchaseCallback = callback;
        purchase(activity, purchaseInfo, callback);
    }

    /**
     * A purchase started from the recharge page, answered to the game's last purchase callback.
     */
    public void startPurchase(Activity activity, PurchaseInfo purchaseInfo) {
        // Answers whichever callback was stored last, or null if neither inAppPurchase nor
        // showDialog ran before.
        purchase(activity, purchaseInfo, purchaseCallback);
    }

    /**
     * The store's details of each product id it knows, as JSON under the id (code 1).
     */
    public void requestProductDetails(List<String> productIds, SDKCallback callback) {
        Map<String, String> details = new HashMap<>();
        // Products the store does not return are left out of the map; the code is success even
        // when the map is empty.
        for (PurchaseProductDetails product : StoreStandIn.queryProductDetails(productIds)) {
            details.put(product.getProductId(), product.toJson());
        }
        callback.onResult(PurchaseCode.CODE_SUCCESS, details);
    }

    /**
     * A purchase sent back from the recharge page goes to the store, never to the chooser again.
     */
    protected boolean checkPurchaseInfo(PurchaseInfo purchaseInfo) {
        return "thirdPage".equals(purchaseInfo.getChannelSource());
    }

    protected void logPurchase(Activity activity, PurchaseInfo purchaseInfo) {
        LogHelper.i(TAG, "purchase " + purchaseInfo);
    }

    protected PurchaseInfo toPurchaseInfo(OrderInfo orderInfo) {
        return orderInfo.toPurchaseInfo();
    }

    /**
     * A purchase that left the app for the recharge page: closing the page without a store
     * purchase (which removes this callback first) ends it with code and msg through the failure
     * stages.
     */
    protected void showDialog(final PurchaseInfo purchaseInfo, final int code, final String msg, final SDKCallback callback) {
        // Also replaces the stored callback, so a startPurchase from the page answers this one.
        purchaseCallback = callback;
        // Only the dismiss acts: it ends the purchase through fail with the given code and msg as
        // step InAppPurchaseAction.
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, new ShowViewCallback() {
            @Override
            public void onViewShow() {
            }

            @Override
            public void onViewDismiss() {
                fail(callback, purchaseInfo, code, msg, "InAppPurchaseAction");
            }
        });
    }

    /**
     * The store payment, under the purchase view: product details, the server's order, the store,
     * then the delivery the server verifies. A paid purchase stays recorded until the server has
     * delivered it.
     */
    protected void payWithGoogle(final Activity activity, final PurchaseInfo purchaseInfo) {
        // Read once here, so a purchase started meanwhile does not take over this payment's
        // result.
        final SDKCallback gameCallback = purchaseCallback;
        String viewClass = getPurchaseViewClassPath();
        // Without a view class the store payment starts at once and answers the game's callback
        // directly.
        if (viewClass == null) {
            payInStore(activity, gameCallback, purchaseInfo);
            return;
        }
        Bundle extras = new Bundle();
        extras.putSerializable(LaunchKeys.KEY_PURCHASE_INFO, purchaseInfo);
        // Built by reflection through an (Activity, Bundle) constructor; the bundle carries the
        // purchase info under KEY_PURCHASE_INFO.
        final PurchaseView view = (PurchaseView) ReflectUtils.newInstance(viewClass,
                new Class<?>[]{Activity.class, Bundle.class}, new Object[]{activity, extras});
        // Wraps the game's callback so the view leaves the screen on any result, success or
        // failure, before the game hears it.
        final SDKCallback callback = new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> result) {
                ((ViewGroup) view.getParent()).removeView(view);
                if (gameCallback != null) {
                    gameCallback.onResult(code, result);
                }
            }
        };
        // The store payment waits until the view runs this action.
        view.setPurchaseAction(new Runnable() {
            @Override
            public void run() {
                payInStore(activity, callback, purchaseInfo);
            }
        });
        // Added over the whole content area; onCreate is called only after the view is attached.
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.onCreate(activity);
    }

    private void payInStore(final Activity activity, final SDKCallback callback, final PurchaseInfo purchaseInfo) {
        // Only the first detail returned is used; an empty answer fails at the query stage with
        // CODE_QUERY_START and a "[10000]product not found" message.
        List<PurchaseProductDetails> details = StoreStandIn.queryProductDetails(Collections.singletonList(purchaseInfo.getProductId()));
        if (details.isEmpty()) {
            fail(callback, purchaseInfo, PurchaseCode.CODE_QUERY_START, "[10000]product not found: " + purchaseInfo.getProductId(), "QueryAction");
            return;
        }
        // Step supplies onFailure and onError for the order stage, so only success is handled
        // here; no extra bundle is passed.
        getSDKOrderId(activity, purchaseInfo, details.get(0), null, new Step<OrderInfo>(callback, purchaseInfo, PurchaseCode.CODE_ORDER_CREATED, "GetOrderIdAction") {
            @Override
            public void onSuccess(int code, final OrderInfo order) {
                StoreStandIn.launchPurchase(purchaseInfo.getProductId(), order.getOrderId(), new StoreStandIn.PurchaseListener() {
                    @Override
                    public void onPaid(StorePurchaseData purchaseData) {
                        // Saved before delivery, so a paid order stays recorded if delivery fails
                        // or never answers.
                        purchaseDao.saveUnDeliverOrder(activity, new ResupplyInfo(order, purchaseData));
                        deliverPaid(activity, callback, purchaseInfo, order, purchaseData);
                    }

                    @Override
                    public void onUnpaid(int statusCode, String msg) {
                        // The store's own status code and message go to fail, unlike Step
                        // failures, which report the stage code.
                        fail(callback, purchaseInfo, statusCode, msg, "InAppPurchaseAction");
                    }
                });
            }
        });
    }

    private void deliverPaid(final Activity activity, final SDKCallback callback, final PurchaseInfo purchaseInfo, final OrderInfo order, StorePurchaseData purchaseData) {
        deliver(activity, purchaseInfo, purchaseData, null, new Step<DeliverResult>(callback, purchaseInfo, PurchaseCode.CODE_PAY_VERIFY, "DeliverAction") {
            @Override
            public void onSuccess(int code, DeliverResult result) {
                // Removed only when delivery succeeds; a failing Step leaves the record.
                purchaseDao.removeUnDeliverOrder(activity, order.getOrderId());
                Map<String, String> data = new HashMap<>();
                data.put("productId", purchaseInfo.getProductId());
                data.put("orderId", order.getOrderId());
                report(callback, PurchaseCode.CODE_SUCCESS, data);
            }
        });
    }

    private void fail(SDKCallback callback, PurchaseInfo purchaseInfo, int statusCode, String msg, String step) {
        // params describes the failure: statusCode as text, the platform's publishPlatform name or
        // null, msg and the step name.
        Map<String, String> params = new HashMap<>();
        params.put("statusCode", String.valueOf(statusCode));
        params.put("platform", purchaseInfo.getPlatform() == null ? null : purchaseInfo.getPlatform().publishPlatform());
        params.put("msg", msg);
        params.put("purchaseStep", step);
        Map<String, String> result = new HashMap<>();
        // The registered purchase processor fills result from params; the reported code is parsed
        // from the statusCode entry left in result, and removing it keeps that entry out of the
        // game's map.
        CallbackProcessorRegistry.getProcessor(CallbackProcessorRegistry.ProcessorKeys.PURCHASE_CALLBACK).process(result, params);
        report(callback, Integer.parseInt(result.remove("statusCode")), result);
    }

    private void report(SDKCallback callback, int code, Map<String, String> result) {
        // A null callback drops the result.
        if (callback != null) {
            callback.onResult(code, result);
        }
    }

    /**
     * One server step of a payment; a refusal or an error ends the purchase with the step's code.
     */
    private abstract class Step<T> implements ResultListener<T>, ResultCallback<T> {
        private final SDKCallback callback;
        private final PurchaseInfo purchaseInfo;
        private final int stageCode;
        private final String step;

        Step(SDKCallback callback, PurchaseInfo purchaseInfo, int stageCode, String step) {
            this.callback = callback;
            this.purchaseInfo = purchaseInfo;
            this.stageCode = stageCode;
            this.step = step;
        }

        @Override
        public void onFailure(int code, String msg) {
            // The server's code is dropped and the stage code reported instead, e.g. a refused
            // order reports CODE_ORDER_CREATED with the server's message.
            fail(callback, purchaseInfo, stageCode, msg, step);
        }

        @Override
        public void onError(int code, String msg) {
            // Errors keep the server's code inside the message, e.g. code 500 with msg "timeout"
            // gives "[500]timeout" under the stage code.
            fail(callback, purchaseInfo, stageCode, "[" + code + "]" + msg, step);
        }
    }
}
