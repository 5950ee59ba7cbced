/*
 * Opens the SDK's web pages from a running game and checks the URLs they get, the redirects the
 * backend answers with and the "sdkCtrl" JavaScript bridge. Tests that need the server call
 * startTheGame(), which starts a BackendStandIn, points ServerUrlManager at it and waits for SDK
 * init; logIn() then signs in a guest. Each page request is read back as the WebViewActivity
 * intent the game started, and is then built into a real activity when its WebView's bridge needs
 * checking. Replies from the bridge are read from the last JavaScript evaluated in the WebView.
 * stop() clears the backend, the URL property and the remote config's last fetch time so that
 * static state does not leak into the next test.
 */
package com.lanrato.riversdk.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.brivebex.steel.GameEventHandler;
import com.brivebex.steel.UnityPlayerActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanrato.riversdk.SdkRequests;
import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.riversdk.login.GlobalLoginDao;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.standin.BackendStandIn;
import com.lanrato.riversdk.standin.SignInStandIn;
import com.lanrato.riversdk.utils.TimeUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * The web pages from the game's start: user center, FAQ and links, for a player logged out and
 * then logged in through the backend stand-in, and the account page's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private BackendStandIn backend;
    private Activity game;
    /**
     * A no-op callback for the present and open calls. The tests check the started intents rather
     * than these events.
     */
    private final ShowViewCallback shown = new ShowViewCallback() {
        public void onViewShow() { }
        public void onViewDismiss() { }
    };

    /**
     * Polls up to 400 times at 25 ms each, about 10 seconds, and idles the main looper between
     * checks so that posted callbacks run.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    private void startTheGame() throws Exception {
        String secret = RuntimeEnvironment.getApplication().getString(RuntimeEnvironment.getApplication()
                .getResources().getIdentifier("SECRETKEY", "string", RuntimeEnvironment.getApplication().getPackageName()));
        backend = new BackendStandIn(0, secret);
        System.setProperty(ServerUrlManager.URL_PROPERTY, backend.getBaseUrl());
        ServerUrlManager.getInstance().refreshParams();
        // The init flag and the list of sent Unity messages are static and survive between tests,
        // so they are reset before the activity is built.
        GameEventHandler.hasSdkInit = false;
        UnityPlayer.sentMessages.clear();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertTrue(waitFor(() -> GameEventHandler.hasSdkInit));
        // Sends the game-side "sdkInit" call with an empty JSON object after the SDK reports it is
        // ready. The fast-click reset that follows keeps the next SDK call from counting as a
        // repeat.
        GameEventHandler.onInvokeSDK("sdkInit", new JSONObject());
        TimeUtils.resetFastClick();
    }

    @After
    public void stop() throws Exception {
        SdkRequests.settle();
        // The remote config stand-in keeps its last fetch for the whole run; a later test's game
        // is a new install, which fetches again.
        java.lang.reflect.Field lastFetch = FirebaseRemoteConfig.class.getDeclaredField("lastFetchMillis");
        lastFetch.setAccessible(true);
        lastFetch.setLong(FirebaseRemoteConfig.getInstance(), 0);
        // eachLinkFormOpensWhatItsRulePicks never starts a backend, so the field can be null here.
        if (backend != null) {
            backend.stop();
        }
        System.clearProperty(ServerUrlManager.URL_PROPERTY);
        ServerUrlManager.getInstance().refreshParams();
    }

    private void logIn() throws Exception {
        // The login config comes from the server after init; logging in before its third-party
        // login list has arrived would race with that fetch.
        assertTrue(waitFor(() -> !AccountManager.getInstance().getLoginConfig(game).getThirdLoginList().isEmpty()));
        TimeUtils.resetFastClick();
        // A new player (the server's account mode shows the login screen) plays as a guest.
        new GlobalSDKApi().sqSDKPlatformLogin(game, UserType.ANYNOMOUS_TYPE, (code, result) -> { });
        assertTrue(waitFor(() -> UserInformation.getInstance().getLoginStatus()));
        TimeUtils.resetFastClick();
    }

    private String nextPage() {
        // Takes the intent off the queue, so each call consumes one started page; callers that
        // also need the intent peek at it first.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra(WebViewActivity.URL);
    }

    /** Where the backend's web login or bind page sends the browser. */
    private static String landing(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 Location header can be read. The tests check
        // where the backend sends the browser, not the page it lands on.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    private static WebView webViewOf(Activity page) {
        // Breadth-first search from the decor view, using the list as a queue; children are
        // appended while the index walks forward. Returns the first WebView found, or null when
        // the page has none.
        java.util.List<android.view.View> all = new java.util.ArrayList<>();
        all.add(page.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof WebView) {
                return (WebView) all.get(i);
            }
            if (all.get(i) instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) all.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    all.add(group.getChildAt(c));
                }
            }
        }
        return null;
    }

    /** The reply the page's function gets for the call. */
    private static JSONObject call(WebView web, Runnable call, String function) throws Exception {
        String before = shadowOf(web).getLastEvaluatedJavascript();
        call.run();
        // Waits until the last evaluated script is a different string object from the one recorded
        // before the call.
        assertTrue(waitFor(() -> shadowOf(web).getLastEvaluatedJavascript() != before));
        String reply = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(reply, reply.startsWith(function + "("));
        // The reply has the form function(json). For "onBind", the JSON starts at index 7, after
        // "onBind(", and the closing parenthesis is dropped.
        return new JSONObject(reply.substring(function.length() + 1, reply.length() - 1));
    }

    @Test
    public void theUserCenterAndFaqOpenSignedInForAPlayerAndNotBefore() throws Exception {
        startTheGame();
        GlobalSDKApi sdk = new GlobalSDKApi();
        sdk.sqSDKPresentUserCenterView(game, shown);
        shadowOf(Looper.getMainLooper()).idle();
        // Without a login, the user center only shows a toast and starts no activity, but the FAQ
        // below still opens.
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        sdk.sqSDKPresentFAQView(game, shown);
        // Peeks before nextPage() consumes the same intent, so the help page can then be built
        // from it.
        Intent helpPage = shadowOf(game).peekNextStartedActivity();
        assertTrue(nextPage().startsWith(backend.getBaseUrl() + "platform/officialSupport.html?"));
        // The help page's script (a feedback's log upload, the network check) reaches the SDK.
        WebView help = webViewOf(Robolectric.buildActivity(WebViewActivity.class, helpPage).setup().get());
        assertTrue(shadowOf(help).getJavascriptInterface("sdkCtrl") instanceof GlobalJSMethod);

        logIn();
        String uid = UserInformation.getInstance().getUserId();
        sdk.sqSDKPresentUserCenterView(game, shown);
        Intent accountPage = shadowOf(game).peekNextStartedActivity();
        String account = nextPage();
        // After login, the account page's URL carries the user's id as its loginUID query
        // parameter.
        assertTrue(account, account.startsWith(backend.getBaseUrl() + "platform/passport.html#/home?"));
        assertTrue(account.contains("&loginUID=" + uid + "&"));

        // The account page asks for its data and logs the player out through "sdkCtrl".
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, accountPage).setup().get();
        WebView web = webViewOf(page);
        GlobalJSMethod sdkCtrl = (GlobalJSMethod) shadowOf(web).getJavascriptInterface("sdkCtrl");
        sdkCtrl.initPageInfo("{\"callback\":\"onInfo\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String reply = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(reply, reply.startsWith("onInfo({") && reply.endsWith("})"));
        // "onInfo(" is 7 characters long, so the JSON starts at index 7 and ends just before the
        // final parenthesis.
        JSONObject info = new JSONObject(reply.substring(7, reply.length() - 1));
        assertEquals("1", info.getString("result"));
        assertEquals(uid, info.getJSONObject("data").getJSONObject("userInfo").getString("uid"));
        // The test expects the account info to list 10 bind entries; the first one is Google's,
        // whose status the bind and unbind checks read.
        assertEquals(10, info.getJSONObject("data").getJSONArray("bind_info").length());

        // Binding Google from the page: a cancelled sign-in fails, then the bind and unbind pass.
        SignInStandIn.setNextOutcome("google", "cancel");
        // The first bind meets the cancelled sign-in set just above, and the second call goes
        // through. Each reply comes back through the callback name given in the request.
        JSONObject cancelled = call(web, () -> sdkCtrl.bindAccount("{\"type\":\"gp\",\"callback\":\"onBind\"}"), "onBind");
        assertEquals("0", cancelled.getString("result"));
        JSONObject bound = call(web, () -> sdkCtrl.bindAccount("{\"type\":\"gp\",\"callback\":\"onBind\"}"), "onBind");
        assertEquals("1", bound.getString("result"));
        assertEquals("Bound", bound.getString("msg"));
        assertEquals("1", bound.getJSONObject("data").getJSONArray("bind_info").getJSONObject(0).getString("status"));
        // A successful bind is also reported to the game as a Unity message, with isBind "1".
        assertTrue(UnityPlayer.sentMessages.toString().contains("\"checkBindCallback\",\"data\":{\"isBind\":\"1\"}"));
        JSONObject unbound = call(web, () -> sdkCtrl.unbindAccount("{\"type\":\"gp\",\"callback\":\"onUnbind\"}"), "onUnbind");
        assertEquals("1", unbound.getString("result"));
        assertEquals("0", unbound.getJSONObject("data").getJSONArray("bind_info").getJSONObject(0).getString("status"));

        // Twitter in web mode: its bind page answers the account page's activity, which hands the
        // server's answer (the return link) to the bind manager.
        SDKInformation.getInstance().getConfigData().putData("RiverSDK.TW.LoginType", "2");
        try {
            String before = shadowOf(web).getLastEvaluatedJavascript();
            sdkCtrl.bindAccount("{\"type\":\"tw\",\"callback\":\"onBind\"}");
            shadowOf(Looper.getMainLooper()).idle();
            // The bind page is started for a result from the account page's activity, not from the
            // game, so the answer returns to that page.
            ShadowActivity.IntentForResult twitterPage = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(14139, twitterPage.requestCode);
            String bindUrl = twitterPage.intent.getStringExtra(WebViewActivity.URL);
            assertTrue(bindUrl, bindUrl.startsWith(backend.getBaseUrl() + "web_twitter/sdk_bind?"));
            String returnLink = landing(bindUrl);
            assertTrue(returnLink, returnLink.startsWith("steel://riversdk_tw?"));
            // Hands the return link the backend redirected to back to the page as the result data,
            // as the browser would have done.
            shadowOf(page).receiveResult(twitterPage.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse(returnLink)));
            assertTrue(waitFor(() -> shadowOf(web).getLastEvaluatedJavascript() != before));
            assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().startsWith("onBind({\"result\":\"1\""));
        } finally {
            SDKInformation.getInstance().getConfigData().putData("RiverSDK.TW.LoginType", "1");
        }
        sdk.sqSDKPresentFAQView(game, shown);
        // Once the player is logged in, the FAQ link is answered with a redirect to the support
        // page rather than pointing at it directly.
        assertTrue(landing(nextPage()).startsWith(backend.getBaseUrl() + "platform/officialSupport.html?"));
        sdk.sqSDKOpenLink(game, "platform/notice.html", shown);
        String link = nextPage();
        // A relative link is resolved against the server's base URL and carries the player's
        // loginUID.
        assertTrue(link, link.startsWith(backend.getBaseUrl() + "platform/notice.html?") && link.contains("loginUID=" + uid));

        sdkCtrl.logout2();
        // logout2 finishes the page, logs the player out and sends the game no "switch" message.
        assertTrue(waitFor(page::isFinishing));
        assertFalse(UserInformation.getInstance().getLoginStatus());
        assertFalse(UnityPlayer.sentMessages.toString().contains("\"switch\""));
    }

    @Test
    public void theGameHelperOpensTheFloatMenusPageForARole() throws Exception {
        startTheGame();
        logIn();
        // Reports a role from the game side; the SDK's reply to this report, or the earlier init,
        // supplies the float menu's page URL.
        GameEventHandler.onInvokeSDK("sdkReportServer", new JSONObject("{\"serverId\":\"1\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLv\":\"10\",\"vipLv\":\"1\",\"roleMoney\":\"100\",\"castleLv\":\"3\"}"));
        // The server's float menu (sdkInit/enterServer) names the page.
        assertTrue(waitFor(() -> !GlobalLoginDao.getInstance().getFloatViewUrl(game).isEmpty()));
        // Drains every activity started so far, so the next intent read is the one started by
        // sqSDKOpenGameHelper.
        while (shadowOf(game).getNextStartedActivity() != null) { }
        new GlobalSDKApi().sqSDKOpenGameHelper(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(GameHelperActivity.class.getName(), started.getComponent().getClassName());
        GameHelperActivity helper = Robolectric.buildActivity(GameHelperActivity.class, started).setup().get();
        // The helper's URL is a backend redirect that leads to the passport page.
        String page = landing(helper.getIntent().getStringExtra(WebViewActivity.URL));
        assertTrue(page, page.startsWith(backend.getBaseUrl() + "platform/passport.html?"));
        assertTrue(shadowOf(webViewOf(helper)).getJavascriptInterface("sdkCtrl") instanceof GlobalJSMethod);
    }

    @Test
    public void eachLinkFormOpensWhatItsRulePicks() {
        // No backend is started; the address only gives relative links a base URL to resolve
        // against, and stop() clears it afterwards.
        System.setProperty(ServerUrlManager.URL_PROPERTY, "http://127.0.0.1:9/");
        ServerUrlManager.getInstance().refreshParams();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalSDKApi sdk = new GlobalSDKApi();
        // A full https link with no callback opens in the browser through ACTION_VIEW, not in the
        // SDK's WebViewActivity.
        sdk.sqSDKOpenLink(game, "https://pages.example/news.html", null);
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pages.example/news.html", browser.getDataString());

        // Leading and trailing spaces are trimmed, and the relative path is joined to the base
        // URL.
        sdk.sqSDKOpenLink(game, " platform/notice.html ", shown);
        assertTrue(nextPage().startsWith("http://127.0.0.1:9/platform/notice.html"));

        Bundle ext = new Bundle();
        ext.putBoolean("OPEN_BROWSER", true);
        // OPEN_BROWSER true sends even this link to the browser.
        sdk.sqSDKOpenLink(game, "https://pages.example/news.html", ext, shown);
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());

        ext = new Bundle();
        // Style 2 shows the page in a CommonDialogWebView dialog, so no activity is started.
        ext.putInt("OPEN_WEBVIEW_STYLE", 2);
        sdk.sqSDKOpenLink(game, "https://pages.example/news.html", ext, shown);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.lanrato.riversdk.global.webview.view.CommonDialogWebView);

        // Loads the SDK config first, which supplies the game name and locale that make up the
        // local FAQ's asset path.
        com.lanrato.riversdk.core.model.SDKInformation.getInstance().loadConfig(game, "com.lanrato.riversdk.core.config.SDKConfig");
        sdk.sqSDKPresentLocalFAQView(game, shown);
        assertEquals("file:///android_asset/faq/steel/en-US/index.html", nextPage());
    }
}
