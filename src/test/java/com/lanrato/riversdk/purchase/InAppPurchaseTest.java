/*
 * Drives in-app purchases through GlobalSDKApi and checks what the game hears back. Each test runs
 * against a BackendStandIn and a StoreStandIn whose product is unpaid unless setPaid names it. The
 * tests check the codes and result maps the game callback collected, PurchaseDao's
 * undelivered-order flag, the latest dialog's error text and any activity that was started. Setup
 * points ServerUrlManager at the backend through a system property and loads the SDK config.
 * Teardown stops the backend, clears the property and refreshes the singleton, so later tests see
 * the default hosts again.
 */
package com.lanrato.riversdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.lanrato.riversdk.ReplyServer;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.cloudsettings.dao.CloudSettingsPrefUtils;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.tca.actions.impl.ShowPurchaseMsgsAction;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.dao.PurchaseDao;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.globaltca.GlobalTcaCoreManager;
import com.lanrato.riversdk.resupply.ResupplyManager;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.standin.BackendStandIn;
import com.lanrato.riversdk.standin.StoreStandIn;
import com.lanrato.riversdk.tracker.AnalyticsTracker;
import com.lanrato.riversdk.tracker.EventTrackCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * In-app purchases as the game makes them: GlobalSDKApi's purchase business (GlobalPurchaseBusinessImpl)
 * against the backend stand-in (orders, verified delivery) and the store stand-in (unpaid unless set).
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
    /**
     * Reassigned by startBackend, also in the middle of a test, so stop() always stops the backend
     * most recently started.
     */
    private BackendStandIn backend;
    private Activity activity;
    private final GlobalSDKApi api = new GlobalSDKApi();
    /**
     * Filled in step with results by the game callback, so index i of both lists belongs to the
     * i-th answer; buy waits on this list's size.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<Map<String, String>> results = new ArrayList<>();

    private final SDKCallback game = new SDKCallback() {
        @Override
        public void onResult(int code, Map<String, String> result) {
            codes.add(code);
            results.add(result);
        }
    };

    /**
     * Every test starts with a new backend, an unpaid store and a fresh activity; reset clears any
     * product a previous test marked as paid.
     */
    @Before
    public void start() throws Exception {
        startBackend("steel-local-secret");
        StoreStandIn.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKInformation.getInstance().loadConfig(activity, "com.lanrato.riversdk.core.config.SDKConfig");
    }

    /**
     * The backend is built with port 0 and its base URL is read back from it; refreshParams is
     * needed because ServerUrlManager is a singleton that otherwise keeps the URL it read earlier.
     */
    private void startBackend(String secret) throws Exception {
        backend = new BackendStandIn(0, secret);
        System.setProperty(ServerUrlManager.URL_PROPERTY, backend.getBaseUrl());
        ServerUrlManager.getInstance().refreshParams();
    }

    /**
     * Clearing the property alone is not enough: refreshParams makes the shared ServerUrlManager
     * drop the backend URL before the next test runs.
     */
    @After
    public void stop() {
        backend.stop();
        System.clearProperty(ServerUrlManager.URL_PROPERTY);
        ServerUrlManager.getInstance().refreshParams();
    }

    /**
     * Builds the game's purchase bundle for server s1 and role r1, with the order id derived from
     * the product: "gem_100" gives "cp-gem_100", and a null product gives "cp-null" through string
     * concatenation.
     */
    private static Bundle purchase(String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("serverId", "s1");
        bundle.putString("roleId", "r1");
        bundle.putString("cpOrderId", "cp-" + productId);
        return bundle;
    }

    /**
     * Takes the answer count before the call and waits until it grows, so this works whether the
     * callback fires during the call or later.
     */
    private void buy(String productId) throws InterruptedException {
        int before = codes.size();
        api.sqSDKInAppPurchase(activity, purchase(productId), game);
        ReplyServer.await(() -> codes.size() > before);
    }

    /**
     * True while the local order store still holds an order whose delivery has not completed.
     */
    private boolean undelivered() {
        return new PurchaseDao().hasUnDeliverOrder(activity);
    }

    /**
     * Returns null when no dialog has been shown; otherwise returns the text of the latest
     * dialog's purchase-error view, which is looked up by its resource name.
     */
    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(
                ResourceUtils.getResourceId(activity, "tv_purchase_error_msg"))).getText().toString();
    }

    @Test
    public void aPaidPurchaseIsDeliveredUnderThePurchaseViewAndReportedOnce() throws Exception {
        // The product is marked paid before buying; the sleep and the main-looper idle let posted
        // UI work finish, so the empty content view shows that the purchase view was removed, and
        // the single-entry list shows that the game was answered only once.
        StoreStandIn.setPaid("gem_100");
        buy("gem_100");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(1), codes);
        assertEquals("gem_100", results.get(0).get("productId"));
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertFalse(undelivered());
    }

    @Test
    public void anUnpaidOrIncompletePurchaseEndsInTheStagesMessageAndIsTracked() throws Exception {
        // The tracker records each event as its eventName followed by its content; the
        // second-to-last entry must be the purchase event at stage inapp_purchase_end and the last
        // entry a purchase_failed event.
        final List<String> tracked = new ArrayList<>();
        RiverDataMonitor.getInstance().init(Collections.<AnalyticsTracker>singletonList(new AnalyticsTracker() {
            @Override public String getName() { return "test"; }
            @Override public void trackEvent(String type, Map<String, Object> data) { tracked.add(data.get("eventName") + " " + data.get("content")); }
            @Override public void trackEventWithCallback(String name, Map<String, Object> data, EventTrackCallback listener) { }
        }), Collections.<AnalyticsTracker>emptyList());
        buy("gem_100");
        assertEquals(Collections.singletonList(-1), codes);
        assertEquals("[-1][10000]The purchase was cancelled.", results.get(0).get("msg"));
        // The whole tracked list is passed as the assertion message, so a failure shows every
        // event that was recorded.
        assertTrue(tracked.toString(), tracked.get(tracked.size() - 2).matches("purchase \\{.*stage=inapp_purchase_end.*"));
        assertTrue(tracked.get(tracked.size() - 1).startsWith("purchase_failed "));
        assertFalse(undelivered());

        // A purchase without its product id gets no order.
        buy(null);
        // The missing-id answer is appended with code 0 and error 20045, while the unpaid answer
        // before it had code -1.
        assertEquals(Arrays.asList(-1, 0), codes);
        assertEquals("[20045][10000]" + ResourceUtils.getString(activity, "r1_gp_purchase_error"), results.get(1).get("msg"));
    }

    @Test
    public void anOrderTheServerRefusesIsNeverPaid() throws Exception {
        // Restarting the backend with a different secret makes it refuse the order, and the game
        // gets code 0 with error 20000.
        stop();
        startBackend("another-game-secret");
        StoreStandIn.setPaid("gem_100");
        buy("gem_100");
        assertEquals(Collections.singletonList(0), codes);
        assertEquals("[20000][10000]" + ResourceUtils.getString(activity, "r1_gp_purchase_error"), results.get(0).get("msg"));
        // The store was never asked: its paid purchase is still there for an accepted order.
        stop();
        // With the matching secret, the same paid product now goes through, so code 1 is appended
        // after the earlier 0.
        startBackend("steel-local-secret");
        buy("gem_100");
        assertEquals(Arrays.asList(0, 1), codes);
        assertFalse(undelivered());
    }

    @Test
    public void productDetailsForSeveralIdsAndNone() throws Exception {
        // Answers are checked right after the calls, so both requests must answer before they
        // return. The callback asserts code 1 for each one, including the empty request.
        final List<Map<String, String>> answers = new ArrayList<>();
        SDKCallback callback = new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> result) {
                assertEquals(1, code);
                answers.add(result);
            }
        };
        api.sqSDKRequestGoogleSkuDetail(activity, 1, Arrays.asList("gem_100", "gem_500", "nope"), callback);
        api.sqSDKRequestGoogleSkuDetail(activity, 1, Collections.<String>emptyList(), callback);
        // Of the three ids only the two known products come back: "nope" adds no entry, and the
        // empty request answers with an empty map.
        assertEquals(2, answers.get(0).size());
        // Each value is a JSON string; 4990000 micros is 4.99 in currency units, one micro being a
        // millionth.
        assertEquals("4990000", new JSONObject(answers.get(0).get("gem_500")).getString("priceMicros"));
        assertTrue(answers.get(1).isEmpty());
    }

    @Test
    public void anUndeliveredOrderIsResuppliedOnEnteringAServerAndMeanwhileSendsPurchasesToTheStorePage() throws Exception {
        // ReplyServer answers by request path. The submit reply gives order o1, and the delivery
        // reply "busy" is not JSON. The delivery therefore ends in network error 20020/10001,
        // which is shown both in the result and in the dialog, and the order stays undelivered.
        ReplyServer server = new ReplyServer();
        try {
            // As the SDK's init (OtherInitTask) starts purchases and resupply.
            api.getPurchaseBusiness().init(activity, null);
            ResupplyManager.getInstance().init(activity);
            server.replies.put("google_play/submit", "{\"result\":1,\"data\":{\"orderId\":\"o1\"}}");
            server.replies.put("google_play/callback", "busy");
            StoreStandIn.setPaid("gem_500");
            buy("gem_500");
            // The delivery got no answer: the network error's text, in the result and the dialog.
            String networkError = "[20020][10001]" + ResourceUtils.getString(activity, "r1_network_error");
            assertEquals(networkError, results.get(0).get("msg"));
            assertEquals(networkError, dialogText());
            assertTrue(undelivered());

            // This role matches the purchase's server s1 and role r1, so reporting it makes the
            // resupply retry the pending order.
            Bundle role = new Bundle();
            role.putString("serverCode", "s1");
            role.putString("roleId", "r1");
            // A delivery reply with result 0 makes the resupply fail and show its failure dialog,
            // and the order stays pending.
            server.replies.put("google_play/callback", "{\"result\":0,\"msg\":\"not yet\"}");
            api.sqSDKReportServerCode(activity, role);
            String failed = ResourceUtils.getString(activity, "r1_sdk_resupply_failed");
            ReplyServer.await(() -> failed.equals(dialogText()));
            assertEquals(failed, dialogText());
            assertTrue(undelivered());

            // While it waits, a purchase goes to the store page; closing it ends the purchase.
            api.sqSDKInAppPurchase(activity, purchase("gem_100"), game);
            // While an order is pending, the purchase opens the WebViewActivity store page instead
            // of the store flow.
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertTrue(page.getStringExtra(WebViewActivity.URL), page.getStringExtra(WebViewActivity.URL).contains("store.html#/select"));
            // Running the page through its whole lifecycle to destroy answers the game with error
            // 20070, as its second result.
            Robolectric.buildActivity(WebViewActivity.class, page).setup().pause().stop().destroy();
            assertEquals("[20070][10000]" + ResourceUtils.getString(activity, "r1_thrid_payment_close"), results.get(1).get("msg"));

            // A delivery reply with result 1 lets the next report deliver the order; the wait ends
            // once the undelivered flag clears.
            server.replies.put("google_play/callback", "{\"result\":1,\"data\":{}}");
            api.sqSDKReportServerCode(activity, role);
            ReplyServer.await(() -> !undelivered());
            assertFalse(undelivered());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theOtherPurchaseModeOfTheCloudSettingsSendsAPurchaseToTheStorePage() {
        // The cloud setting "other" sends the purchase to the store page even though the product
        // is paid, and the game has no answer yet.
        new CloudSettingsPrefUtils().setString(activity, "RIVERSDK_PURCHASE_MODE", "other");
        StoreStandIn.setPaid("gem_100");
        api.sqSDKInAppPurchase(activity, purchase("gem_100"), game);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewActivity.URL).contains("store.html#/select"));
        assertTrue(codes.isEmpty());
    }

    /**
     * Remote Config gets a minimum fetch interval of 0, so each fetchAndActivate in a test picks
     * up the new showInAppMessages value, which is then fed to ShowPurchaseMsgsAction.
     */
    private void remote(String showInAppMessages) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
        FirebaseRemoteConfig.setServerValues(Collections.singletonMap("showInAppMessages", showInAppMessages));
        config.fetchAndActivate();
        ShowPurchaseMsgsAction.INSTANCE.initFromRemoteConfig(config);
    }

    @Test
    public void inAppMessagesShowOnAListedEventWhileTheRemoteSwitchIsOn() {
        api.getPurchaseBusiness().init(activity, null);
        // The request counter carries over between tests, so the check is made against its value
        // before the calls.
        int before = StoreStandIn.getInAppMessageRequests();
        remote("{\"code\":1,\"events\":\"level_up\"}");
        ShowPurchaseMsgsAction.INSTANCE.showInAppMessages(activity, "custom", "level_up");
        ShowPurchaseMsgsAction.INSTANCE.showInAppMessages(activity, "custom", "login");
        ShowPurchaseMsgsAction.INSTANCE.showInAppMessages(activity, "custom_sdk_failed", "level_up");
        remote("{\"code\":0}");
        ShowPurchaseMsgsAction.INSTANCE.showInAppMessages(activity, "custom", "level_up");
        // Across the four calls the store must be asked exactly once, with the switch on, events
        // set to level_up and the first call's matching type and event.
        assertEquals(before + 1, StoreStandIn.getInAppMessageRequests());
    }

    @Test
    public void aServerRuleOfTheActionShowsThemOnItsEvent() throws Exception {
        ReplyServer server = new ReplyServer();
        try {
            api.getPurchaseBusiness().init(activity, null);
            remote("{\"code\":1,\"events\":\"level\"}");
            server.replies.put("sdkInit/enterServer", "{\"result\":1,\"data\":{\"tca\":[{\"eventType\":\"level_up\","
                    + "\"eventName\":\"level\",\"tcaActionId\":8,\"action\":\"showPurchaseMsg\"}]}}");
            server.replies.put("sdkInit/checkTca", "{\"result\":1}");
            GlobalTcaCoreManager.getInstance().trackEvent(activity, 2, new RoleData("1", "r1", "Hero"), null);
            // A one-element array serves as the counter because a lambda can only capture
            // effectively final locals; the wait lasts until the server has seen a request and
            // then for 30 more polls, so the follow-up requests can finish.
            int[] idles = {0};
            ReplyServer.await(() -> server.requests.size() > 0 && ++idles[0] > 30);
            StoreStandIn.setInAppMessage("Your payment was declined: update your payment method.");
            GlobalTcaCoreManager.getInstance().onEvent(activity, "level_up", "level", "2");
            ReplyServer.await(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Your payment was declined: update your payment method.", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}
