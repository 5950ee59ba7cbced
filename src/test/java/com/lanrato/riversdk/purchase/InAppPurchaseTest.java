package com.lanrato.riversdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.callback.ResultListener;
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.ooap.filter.OOAPHistoryFilterChainImpl;
import com.lanrato.riversdk.core.tca.actions.impl.ShowPurchaseMsgsAction;
import com.lanrato.riversdk.deliver.DeliverResult;
import com.lanrato.riversdk.globalpurchase.GooglePlaySyncPurchaseRequest;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.resupply.ResupplyManager;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.standin.BackendStandIn;
import com.lanrato.riversdk.standin.StoreStandIn;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The purchase flow of InAppMessageDisplay against the backend and store stand-ins. Until
 * GlobalPurchaseBusinessImpl joins the build, its server side is the Google Play request helper
 * sent as GlobalPurchaseRequestUtils sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
    private BackendStandIn backend;
    private Activity activity;
    private final List<Integer> codes = new ArrayList<>();
    private final List<Map<String, String>> results = new ArrayList<>();
    private StorePurchaseData delivered;
    private PurchaseInfo deliveredFor;
    private boolean offline;
    private String viewPath;
    private int shown;
    private final GooglePlaySyncPurchaseRequest store = new GooglePlaySyncPurchaseRequest();

    private final InAppMessageDisplay business = new InAppMessageDisplay() {
        private void send(String url, Map<String, String> params, final ResultListener<?> listener, final Object success) {
            RequestManager2.getInstance().request(activity, url, params, false, new NetCallback<JSONObject>() {
                @Override
                @SuppressWarnings("unchecked")
                public void callbackSuccess(JSONObject reply) {
                    ResultCallback<Object> callback = (ResultCallback<Object>) listener;
                    if (reply.optInt("result") != 1) {
                        callback.onFailure(0, reply.optString("msg"));
                    } else if (success instanceof PurchaseInfo) {
                        callback.onSuccess(1, new OrderInfo(reply.optJSONObject("data").optString("orderId"), (PurchaseInfo) success));
                    } else {
                        callback.onSuccess(1, new DeliverResult((StorePurchaseData) success));
                    }
                }

                @Override
                @SuppressWarnings("unchecked")
                public void callbackError(String error) {
                    ((ResultCallback<Object>) listener).onError(10001, error);
                }
            });
        }

        @Override
        public void getSDKOrderId(Activity a, PurchaseInfo info, PurchaseProductDetails details, Bundle ext, ResultListener<OrderInfo> listener) {
            send(store.getSubmitURL(info.getPlatform()), store.getSubmitParams(info, details, ext), listener, info);
        }

        @Override
        public void deliver(Activity a, PurchaseInfo info, StorePurchaseData data, Bundle ext, ResultListener<DeliverResult> listener) {
            delivered = data;
            deliveredFor = info;
            if (offline) {
                ((ResultCallback<?>) listener).onError(10001, "offline");
                return;
            }
            send(store.getDeliverURL(info.getPlatform()), store.getDeliverParams(info, data, ext), listener, data);
        }

        @Override
        public void purchase(Activity a, PurchaseInfo info, SDKCallback callback) {
            payWithGoogle(a, info);
        }

        @Override public void show(Activity a) { shown++; }
        @Override public void contactCS(Activity a) { }
        @Override public Map<String, String> getDeliverParams(PurchaseInfo i, StorePurchaseData d, Bundle e) { return null; }
        @Override public String getDeliverURL(Platform p) { return store.getDeliverURL(p); }
        @Override public void getThirdPaymentStatus(Activity a, PurchaseInfo i) { }
        @Override public void showChooseRechargeModeDialog(Activity a, PurchaseInfo i, SDKCallback c) { }
        @Override public String getPurchaseViewClassPath() { return viewPath; }
        @Override public Map<String, String> getDeliverParamsForOrder(OrderInfo o, StorePurchaseData d) { return store.getDeliverParams(toPurchaseInfo(o), d, null); }
    };

    @Before
    public void start() throws Exception {
        backend = new BackendStandIn(0, "steel-local-secret");
        System.setProperty(ServerUrlManager.URL_PROPERTY, backend.getBaseUrl());
        ServerUrlManager.getInstance().refreshParams();
        StoreStandIn.reset();
        StoreStandIn.addProduct(new PurchaseProductDetails("gem_1", "Gems", "100 gems", "$0.99", "USD", "990000"));
        StoreStandIn.addProduct(new PurchaseProductDetails("gem_2", "More gems", "500 gems", "$4.99", "USD", "4990000"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKInformation.getInstance().loadConfig(activity, "com.lanrato.riversdk.core.config.SDKConfig");
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty(ServerUrlManager.URL_PROPERTY);
        ServerUrlManager.getInstance().refreshParams();
    }

    private void buy(String productId) throws InterruptedException {
        Bundle game = new Bundle();
        game.putString("productId", productId);
        game.putString("serverId", "s1");
        game.putString("roleId", "r1");
        game.putString("cpOrderId", "cp-" + productId);
        int before = codes.size();
        business.inAppPurchase(activity, PurchaseInfo.fromBundle(game, "7", "guest7", Platform.GOOGLEPLAY), new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> result) {
                codes.add(code);
                results.add(result);
            }
        });
        for (int i = 0; i < 500 && codes.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(
                ResourceUtils.getResourceId(activity, "tv_purchase_error_msg"))).getText().toString();
    }

    @Test
    public void anUnpaidPurchaseEndsInTheStagesMessage() throws Exception {
        buy("gem_1");
        assertEquals(Collections.singletonList(-1), codes);
        assertEquals("[-1][10000]The purchase was cancelled.", results.get(0).get("msg"));
        assertFalse(business.purchaseDao.hasUnDeliverOrder(activity));

        buy(null);
        assertEquals(Arrays.asList(-1, 0), codes);
        assertEquals("[20045][10000]" + ResourceUtils.getString(activity, "r1_gp_purchase_error"), results.get(1).get("msg"));
    }

    @Test
    public void aPaidPurchaseIsDeliveredUnderThePurchaseViewAndReportedOnce() throws Exception {
        viewPath = "com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView";
        StoreStandIn.setPaid("gem_1");
        buy("gem_1");
        assertEquals(Collections.singletonList(1), codes);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(0, content.getChildCount());
        assertEquals("gem_1", results.get(0).get("productId"));
        assertFalse(business.purchaseDao.hasUnDeliverOrder(activity));
    }

    @Test
    public void theServerRefusesToDeliverAnOrderTwice() throws Exception {
        StoreStandIn.setPaid("gem_1");
        buy("gem_1");
        final List<String> refusals = new ArrayList<>();
        business.deliver(activity, deliveredFor, delivered, null, new Refusal(refusals));
        for (int i = 0; i < 500 && refusals.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Collections.singletonList("order not found or already delivered"), refusals);
        assertEquals(Collections.singletonList(1), codes);
    }

    private static class Refusal implements ResultListener<DeliverResult>, ResultCallback<DeliverResult> {
        private final List<String> refusals;

        Refusal(List<String> refusals) {
            this.refusals = refusals;
        }

        @Override public void onSuccess(int code, DeliverResult data) { refusals.add("delivered"); }
        @Override public void onFailure(int code, String msg) { refusals.add(msg); }
        @Override public void onError(int code, String msg) { refusals.add(msg); }
    }

    @Test
    public void anUndeliveredOrderIsResuppliedOnTheNextCheck() throws Exception {
        business.init(activity, null);
        ResupplyManager.getInstance().init(activity);
        StoreStandIn.setPaid("gem_2");
        offline = true;
        buy("gem_2");
        assertEquals(Collections.singletonList(0), codes);
        // The network error gets the SDK's own text, shown in the purchase error dialog too.
        String networkError = "[20020][10001]" + ResourceUtils.getString(activity, "r1_network_error");
        assertEquals(networkError, results.get(0).get("msg"));
        assertEquals(networkError, dialogText());
        assertTrue(business.purchaseDao.hasUnDeliverOrder(activity));

        offline = false;
        ResupplyManager.getInstance().checkResupply(activity);
        for (int i = 0; i < 500 && business.purchaseDao.hasUnDeliverOrder(activity); i++) {
            Thread.sleep(10);
        }
        assertFalse(business.purchaseDao.hasUnDeliverOrder(activity));
        // Resupplied through OOAP, whose history now holds it.
        assertFalse(new OOAPHistoryFilterChainImpl().getFilters().get(0).getHelper().instanceOf(activity, delivered));
    }

    @Test
    public void aResupplyTheServerRefusesStaysAndShowsTheErrorDialog() throws Exception {
        business.init(activity, null);
        ResupplyManager.getInstance().init(activity);
        StoreStandIn.setPaid("gem_1");
        offline = true;
        buy("gem_1");
        stop();
        start();
        ResupplyManager.getInstance().checkResupply(activity);
        String failed = ResourceUtils.getString(activity, "r1_sdk_resupply_failed");
        for (int i = 0; i < 500 && !failed.equals(dialogText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(failed, dialogText());
        assertTrue(business.purchaseDao.hasUnDeliverOrder(activity));
    }

    @Test
    public void productDetailsForSeveralIdsAndNone() throws Exception {
        final List<Map<String, String>> answers = new ArrayList<>();
        SDKCallback callback = new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> result) {
                assertEquals(1, code);
                answers.add(result);
            }
        };
        business.requestProductDetails(Arrays.asList("gem_1", "gem_2", "nope"), callback);
        business.requestProductDetails(Collections.<String>emptyList(), callback);
        assertEquals(2, answers.get(0).size());
        assertEquals("4990000", new JSONObject(answers.get(0).get("gem_2")).getString("priceMicros"));
        assertTrue(answers.get(1).isEmpty());
    }

    private void remote(String showInAppMessages) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
        FirebaseRemoteConfig.setServerValues(Collections.singletonMap("showInAppMessages", showInAppMessages));
        config.fetchAndActivate();
        ShowPurchaseMsgsAction.INSTANCE.initFromRemoteConfig(config);
    }

    @Test
    public void inAppMessagesShowOnAListedEventWhileTheRemoteSwitchIsOn() {
        business.init(activity, null);
        remote("{\"code\":1,\"events\":\"level_up\"}");
        ShowPurchaseMsgsAction.INSTANCE.showInAppMessages(activity, "custom", "level_up");
        ShowPurchaseMsgsAction.INSTANCE.showInAppMessages(activity, "custom", "login");
        ShowPurchaseMsgsAction.INSTANCE.showInAppMessages(activity, "custom_sdk_failed", "level_up");
        remote("{\"code\":0}");
        ShowPurchaseMsgsAction.INSTANCE.showInAppMessages(activity, "custom", "level_up");
        assertEquals(1, shown);
    }
}
