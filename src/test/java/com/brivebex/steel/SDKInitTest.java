/*
 * Drives the game's SDK bridge end to end under Robolectric. start() points the SDK at a backend
 * through a system property, builds UnityPlayerActivity and waits for its SDK init. Each test then
 * sends keys through GameEventHandler.onInvokeSDK and reads the outcome from the Lua messages in
 * UnityPlayer.sentMessages, from started activities, from toasts, or from what the backend and
 * RecordingAdPlatform recorded. The backend is static and its records build up across tests, while
 * the other shared statics are reset in start(). login() is the precondition for tests that need a
 * signed-in player, and settle() drains HTTP calls so no reply reaches the next test.
 */
package com.brivebex.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrato.riversdk.SdkRequests;
import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.ad.RecordingAdPlatform;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance.SDKCallbackType;
import com.lanrato.riversdk.core.eventbus.ISubscriber;
import com.lanrato.riversdk.core.eventbus.RiverEventBus;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.standin.BackendStandIn;
import com.lanrato.riversdk.standin.StoreStandIn;
import com.lanrato.riversdk.utils.TimeUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The program's start: the activity runs sqSDKInit through RiverSDKApi and GlobalSDKApi against
 * the backend stand-in, then each SDK key of GameEventHandler.onInvokeSDK as the game sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKInitTest {
    /**
     * An unterminated JSON object: every use appends either "}" or more fields and then "}", so it
     * is never parsed on its own.
     */
    private static final String ROLE = "{\"serverId\":\"1\",\"roleId\":\"r1\",\"roleName\":\"Hero\"";
    /**
     * Null until the first start() creates it, then shared by every test of the class until
     * stopBackend() stops it.
     */
    private static BackendStandIn backend;
    /**
     * The activity built in start(); startedActivity() pulls the intents it launches, which is how
     * login() and the page tests find the screens the SDK opens.
     */
    private UnityPlayerActivity activity;

    /**
     * Order matters: the URL property has to be set and refreshParams called before the activity
     * is built, because its startup runs the SDK init that talks to the backend.
     */
    @Before
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (backend == null) {
            // The secret comes from the app's string resource named SECRETKEY, looked up by name
            // at run time, so the backend checks signatures with the same key the app signs with.
            backend = new BackendStandIn(0, app.getString(app.getResources().getIdentifier("SECRETKEY", "string", app.getPackageName())));
            System.setProperty(ServerUrlManager.URL_PROPERTY, backend.getBaseUrl());
        }
        ServerUrlManager.getInstance().refreshParams();
        // Each test's app is a new process: Firebase starts with it, not with the first one.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
        // clearStoreForTest is not public, so it is reached by reflection; it is invoked with a
        // null receiver, so it is static.
        java.lang.reflect.Method clearStore = FirebaseMessaging.class.getDeclaredMethod("clearStoreForTest");
        clearStore.setAccessible(true);
        clearStore.invoke(null);
        // Both are reset before the activity is built, so the wait below sees only this activity's
        // init and lua() finds only this test's messages.
        UnityPlayer.sentMessages.clear();
        GameEventHandler.hasSdkInit = false;
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // waitFor gives up after about 10 s and returns false, so a missing init fails the test
        // instead of hanging it.
        assertTrue(waitFor(() -> GameEventHandler.hasSdkInit));
        // These resets come after init, so events and clicks from the startup are not counted by
        // the tests.
        TimeUtils.resetFastClick();
        RecordingAdPlatform.SENT.clear();
        StoreStandIn.reset();
    }

    @After
    public void settle() throws InterruptedException {
        SdkRequests.settle();
    }

    @AfterClass
    public static void stopBackend() {
        // The property is cleared as well, so a later test class does not inherit this class's
        // URL.
        backend.stop();
        backend = null;
        System.clearProperty(ServerUrlManager.URL_PROPERTY);
    }

    /**
     * Checks the condition before each of at most 400 rounds of a 25 ms sleep followed by a
     * main-looper idle, about 10 s in all. Idling is needed because callbacks posted to the main
     * looper run only when the test drains it. The final check is returned, so callers decide
     * whether a timeout is a failure.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /**
     * onInvokeSDK has to return true for the key, and GameEventHandler.result has to be the empty
     * string afterwards. The idle in between runs whatever the handler posted to the main thread.
     */
    private static void invoke(String key, String params) throws Exception {
        assertTrue(GameEventHandler.onInvokeSDK(key, new JSONObject(params)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", GameEventHandler.result);
    }

    /** The data of the first message named funcName that reached Lua, or null. */
    private static Object lua(String funcName) throws Exception {
        for (String message : UnityPlayer.sentMessages) {
            // Parsing starts at the first '{', so any text before the JSON, such as the
            // "GameManager.CallToLua " prefix, is skipped. A message with no funcName makes
            // getString throw.
            JSONObject json = new JSONObject(message.substring(message.indexOf('{')));
            // The first match wins, so when a callback is sent twice this returns the earlier
            // data. That is why the first test clears the messages before its second sdkInit.
            if (json.getString("funcName").equals(funcName)) {
                return json.get("data");
            }
        }
        return null;
    }

    private static Object awaitLua(String funcName) throws Exception {
        // The wait only looks for the quoted name as a substring. A timeout is not an error here:
        // lua() then returns null.
        waitFor(() -> UnityPlayer.sentMessages.stream().anyMatch(m -> m.contains("\"" + funcName + "\"")));
        return lua(funcName);
    }

    private JSONObject login() throws Exception {
        // The cloud settings (sdk/startup) name the logins the game offers.
        assertTrue(waitFor(() -> !AccountManager.getInstance().getLoginConfig(activity).getThirdLoginList().isEmpty()));
        // Without this reset, the fast-click guard could drop an sdkLogin that follows another
        // call too closely.
        TimeUtils.resetFastClick();
        invoke("sdkLogin", "{}");
        // A new player: the login screen opens (the server's account mode 1); they play as a guest, the first login.
        Activity screen = Robolectric.buildActivity(SDKLoginActivity.class, startedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // past the fast-click guard
        // Both view ids are looked up by resource name. The click goes to rl_login inside the
        // first entry of the login list.
        ViewGroup logins = screen.findViewById(screen.getResources().getIdentifier("ll_authrized_app_list", "id", screen.getPackageName()));
        logins.getChildAt(0).findViewById(screen.getResources().getIdentifier("rl_login", "id", screen.getPackageName())).performClick();
        JSONObject user = (JSONObject) awaitLua("loginCallback");
        TimeUtils.resetFastClick();
        return user;
    }

    private Intent startedActivity() throws InterruptedException {
        // A one-slot array, because the lambda can only capture effectively final locals. The ||
        // short-circuits once an intent is found, because each getNextStartedActivity call takes
        // an intent off the queue. Returns null if nothing starts within about 10 s.
        Intent[] started = new Intent[1];
        waitFor(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void sdkInitAnswersLuaAndPassesSwitchAndBindOn() throws Exception {
        // With hasSdkInit false, sdkInit answers "error"; once it is true, the answer is
        // "success".
        GameEventHandler.hasSdkInit = false;
        invoke("sdkInit", "{}");
        assertEquals("error", lua("initCallback"));
        GameEventHandler.hasSdkInit = true;
        UnityPlayer.sentMessages.clear();
        invoke("sdkInit", "{}");
        assertEquals("success", lua("initCallback"));

        Map<String, String> result = new HashMap<>();
        // With isLogout "1", the switch callback sends nothing named switch to Lua. With "0", it
        // forwards userId, here 42.
        result.put("isLogout", "1");
        SDKCallback onSwitch = (SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackType.SWITCH);
        onSwitch.onResult(1, result);
        assertNull(lua("switch"));
        result.put("isLogout", "0");
        result.put("userId", "42");
        result.put("userType", "fb");
        onSwitch.onResult(1, result);
        assertEquals("42", ((JSONObject) lua("switch")).getString("userId"));
        // The same map, now carrying is_third_bind "1", goes to the bind-info callback, which
        // reports it to Lua as isBind "1".
        result.put("is_third_bind", "1");
        ((SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackType.ACCOUNT_BINDINFO)).onResult(1, result);
        assertEquals("1", ((JSONObject) lua("checkBindCallback")).getString("isBind"));
    }

    @Test
    public void reLoginAndClickBackRunInitAgain() throws Exception {
        invoke("reLogin", "{}");
        invoke("clickBack", "{}");
        // start() cleared the messages before the activity was built, so this counts every
        // successful initCallback since then, including any from startup.
        assertEquals(2, UnityPlayer.sentMessages.stream().filter(m -> m.contains("initCallback") && m.contains("success")).count());
    }

    @Test
    public void sdkLoginGivesLuaTheUserAndTheFirebaseToken() throws Exception {
        // No Play services here: the device holds the token they issued for the game's sender id.
        String version = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
        activity.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|000000000000|*", new JSONObject().put("token", "fcm-token-1").put("appVersion", version)
                        .put("timestamp", System.currentTimeMillis()).toString()).commit();
        JSONObject user = login();
        assertEquals(UserInformation.getInstance().getUserId(), user.getString("userId"));
        assertEquals("ANYNOMOUS_TYPE", user.getString("userType"));
        assertTrue(user.getString("sign").length() > 0);
        assertEquals("fcm-token-1", awaitLua("getFirebaseTokenCallback"));
    }

    @Test
    public void sdkLoginoutLogsOutOrToastsWhenNobodyIsIn() throws Exception {
        // No one is logged in yet, so the only visible effect is the toast, and no logoutCallback
        // is sent.
        invoke("sdkLoginout", "{}");
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        assertNull(lua("logoutCallback"));
        login();
        invoke("sdkReportServer", ROLE + ",\"roleLv\":\"10\",\"vipLv\":\"1\",\"roleMoney\":\"100\",\"castleLv\":\"3\"}");
        // The role id is polled rather than asserted at once, so the test does not depend on when
        // the report is applied.
        assertTrue(waitFor(() -> "r1".equals(UserInformation.getInstance().getRoleId())));
        invoke("sdkLoginout", "{}");
        assertEquals("success", awaitLua("logoutCallback"));
        assertFalse(UserInformation.getInstance().getLoginStatus());
        // No role until the next player enters a server.
        assertEquals("", UserInformation.getInstance().getRoleId());
    }

    @Test
    public void sdkUserCenterOpensForAUserOnly() throws Exception {
        invoke("sdkUserCenter", "{}");
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        login();
        invoke("sdkUserCenter", "{}");
        Intent page = startedActivity();
        // The page URL is passed to the started activity as the "URL" extra. It must point under
        // the backend's base URL.
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").startsWith(backend.getBaseUrl()));
    }

    @Test
    public void sdkGetButtonListGivesLuaTheButtonsById() throws Exception {
        login();
        invoke("sdkGetButtonList", "{}");
        JSONObject buttons = (JSONObject) awaitLua("getButtonListCallback");
        // Buttons arrive keyed "1", "2" and so on, each carrying its own id and url.
        assertEquals("101", buttons.getJSONObject("1").getString("id"));
        assertTrue(buttons.getJSONObject("2").getString("url").startsWith(backend.getBaseUrl()));
    }

    @Test
    public void aButtonListTheServerDoesNotGiveReachesNoLua() throws Exception {
        login();
        // Port 1 on the loopback is not expected to answer, so the button request fails. settle()
        // lets that failure finish before the finally block restores the backend URL, and the
        // restore happens even if invoke throws.
        System.setProperty(ServerUrlManager.URL_PROPERTY, "http://127.0.0.1:1/");
        ServerUrlManager.getInstance().refreshParams();
        try {
            invoke("sdkGetButtonList", "{}");
            SdkRequests.settle();
        } finally {
            System.setProperty(ServerUrlManager.URL_PROPERTY, backend.getBaseUrl());
            ServerUrlManager.getInstance().refreshParams();
        }
        assertNull(lua("getButtonListCallback"));
    }

    @Test
    public void sdkGoToUrlOpensTheLinkInTheWebView() throws Exception {
        invoke("sdkGoToUrl", "{\"url\":\"https://www.example.com/news\"}");
        Intent page = startedActivity();
        assertTrue(page.getComponent().getClassName().endsWith("WebViewActivity"));
        assertTrue(page.getStringExtra("URL").startsWith("https://www.example.com/news"));
    }

    @Test
    public void sdkChangeLangSetsTheSdkLanguage() throws Exception {
        invoke("sdkChangeLang", "{\"lang\":6}");
        // Locale 6 maps to the language tag ko-KR in both the SDK's locale and language values.
        assertEquals(6, UserInformation.getInstance().getAppLocale());
        assertEquals("ko-KR", UserInformation.getInstance().getAppLanguage());
    }

    @Test
    public void theLanguageSavedInAnEarlierRunAppliesAtTheStart() throws Exception {
        // A fresh install speaks the device's language.
        assertEquals("en-US", UserInformation.getInstance().getAppLanguage());
        // An earlier run stored Korean (6); the next start applies it.
        UserInformation.getInstance().setAppLocale(6);
        GameEventHandler.hasSdkInit = false;
        // hasSdkInit is reset so that the wait sees this second activity's init. The check then
        // covers both the SDK's language and the application's resource configuration.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertTrue(waitFor(() -> GameEventHandler.hasSdkInit));
        assertEquals("ko-KR", UserInformation.getInstance().getAppLanguage());
        assertEquals("ko", activity.getApplicationContext().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void sdkReportServerSavesTheRoleAndPostsEnterServer() throws Exception {
        login();
        Object[] posted = new Object[1];
        // The subscriber keeps whatever is posted under ENTER_SERVER, so the assertion can look
        // for the role id in it.
        RiverEventBus.subscribe(new ISubscriber<Object>("ENTER_SERVER") {
            @Override
            public void onReceive(Object data) {
                posted[0] = data;
            }
        });
        invoke("sdkReportServer", ROLE + ",\"roleLv\":\"10\",\"vipLv\":\"1\",\"roleMoney\":\"100\",\"castleLv\":\"3\"}");
        // The role fields are asserted at once, but the add_server request is awaited, and the
        // last record is used because the static backend keeps records from earlier tests.
        assertEquals("r1", UserInformation.getInstance().getRoleId());
        assertEquals("10", UserInformation.getInstance().getRoleLevel());
        assertTrue(String.valueOf(posted[0]).contains("r1"));
        assertTrue(waitFor(() -> !backend.received("add_server").isEmpty()));
        java.util.List<Map<String, String>> added = backend.received("add_server");
        assertEquals("3", added.get(added.size() - 1).get("castleLevel"));
    }

    @Test
    public void sdkreportCreateRoleReachesTheBackendWhichRefusesAnUnknownUser() throws Exception {
        login();
        invoke("sdkreportCreateRole", ROLE + "}");
        // The first report runs with the logged-in user and the second after the user data is
        // reset. Only the second is expected to yield a create_character event on
        // AppsFlyerPlatform.
        UserInformation.getInstance().resetUserInformation();
        invoke("sdkreportCreateRole", ROLE + "}");
        java.util.function.Supplier<Object[]> failures = () -> RecordingAdPlatform.SENT.stream().filter(e -> e.platform.equals("AppsFlyerPlatform"))
                .map(e -> e.data.toString()).filter(data -> data.contains("create_character")).toArray();
        assertTrue(waitFor(() -> failures.get().length > 0));
        // The pause gives any further event time to arrive, so "exactly one" really excludes a
        // failure from the first report.
        Thread.sleep(200);
        assertEquals(1, failures.get().length);
        assertTrue(failures.get()[0].toString().contains("user not found"));
    }

    @Test
    public void sdkFaqKeFuOpensTheDefaultFaqThenTheUsersFaq() throws Exception {
        invoke("sdkFaqKeFu", "{}");
        String loggedOut = startedActivity().getStringExtra("URL");
        login();
        invoke("sdkFaqKeFu", "{}");
        String loggedIn = startedActivity().getStringExtra("URL");
        // Logged out and logged in, the FAQ opens at different URLs.
        assertFalse(loggedOut.equals(loggedIn));
    }

    @Test
    public void sdkreportGameEventReachesTheTrackers() throws Exception {
        invoke("sdkreportGameEvent", "{\"eventName\":\"level_up\",\"eventKey\":\"level\",\"eventValue\":\"10\"}");
        java.util.function.Supplier<RecordingAdPlatform.Event> event = () -> RecordingAdPlatform.SENT.stream()
                .filter(e -> e.platform.equals("AppsFlyerPlatform") && e.name.equals("level_up")).findFirst().orElse(null);
        assertTrue(waitFor(() -> event.get() != null));
        // The event keeps the name level_up and carries eventValue "10" in its data.
        assertEquals("10", String.valueOf(event.get().data.get("eventValue")));
    }

    @Test
    public void sdkRequestGoogleSkuDetailGivesLuaTheStoresDetails() throws Exception {
        invoke("sdkRequestGoogleSkuDetail", "{\"list\":[\"gem_100\",\"gem_500\"]}");
        JSONObject details = (JSONObject) awaitLua("requestProductCallBack");
        // Store details come back as an object keyed by product id, here gem_500.
        assertEquals("gem_500", details.getJSONObject("gem_500").getString("productId"));
    }

    @Test
    public void sdkPayUnpaidGivesLuaTheMessagePaidTheProduct() throws Exception {
        login();
        invoke("sdkPay", ROLE + ",\"roleLv\":\"10\",\"productId\":\"gem_100\",\"cpOrderId\":\"cp1\",\"cpProductId\":\"gem_100\"}");
        // Before the store marks gem_100 as paid, the pay call ends in doPayErrorCallBack with a
        // message starting "[-1]".
        assertTrue(((String) awaitLua("doPayErrorCallBack")).startsWith("[-1]"));
        StoreStandIn.setPaid("gem_100");
        // The fast-click reset keeps the guard from dropping the second pay call, which also uses
        // a new cpOrderId.
        TimeUtils.resetFastClick();
        invoke("sdkPay", ROLE + ",\"roleLv\":\"10\",\"productId\":\"gem_100\",\"cpOrderId\":\"cp2\",\"cpProductId\":\"gem_100\"}");
        assertEquals("gem_100", awaitLua("doPayCallBack"));
    }
}
