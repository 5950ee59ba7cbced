/*
 * Drives the SDK's login flows end to end under Robolectric. Each test launches the game activity
 * against a local backend, then calls GlobalSDKApi (or GlobalLoginManager directly) and checks the
 * callbacks, dialogs, toasts and started activities that follow. Answers funnel through record
 * into the shared results list as short strings, which tests compare across logins to tell whether
 * the same user came back. Setup needs a set order: startBackend points ServerUrlManager at the
 * backend, forgetLoginManager clears the cached manager, and then launch inits the SDK. Because
 * the main looper is paused, await, click and confirm pump it by hand so posted work runs.
 */
package com.lanrato.riversdk.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivebex.steel.GameEventHandler;
import com.brivebex.steel.UnityPlayerActivity;
import com.lanrato.riversdk.SdkRequests;
import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.bind.GlobalLoginManager;
import com.lanrato.riversdk.core.cloudsettings.dao.CloudSettingsPrefUtils;
import com.lanrato.riversdk.ReplyServer;
import com.lanrato.riversdk.login.GlobalLoginDao;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.core.activity.ProxyActivity;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.global.captcha.CaptchaManager;
import com.lanrato.riversdk.global.login.view.GlobalPlatformLoginDialog;
import com.lanrato.riversdk.global.login.view.GlobalPrivacyDialog;
import com.lanrato.riversdk.global.login.view.GlobalVerifyCodeDialog;
import com.lanrato.riversdk.global.login.view.GlobalWebCaptchaDialog;
import com.lanrato.riversdk.global.login.view.RefusePrivacyDialog;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.model.CaptchaVerifyResult;
import com.lanrato.riversdk.standin.SignInStandIn;
import com.lanrato.riversdk.global.login.view.GlobalLoginContentView;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.standin.BackendStandIn;
import com.lanrato.riversdk.utils.TimeUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The login jobs as the game reaches them: the start inits the SDK, then GlobalSDKApi's login calls. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Application context used for resources, shared preferences and system services throughout.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit 4 builds a new test instance for each test method, so every test gets its own API
     * object and its own results list.
     */
    private final GlobalSDKApi sdk = new GlobalSDKApi();
    /**
     * One entry per answer received through record, in arrival order. Tests index into it, so a
     * stray extra answer shifts every later index.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Replaced when a test restarts the backend with its own settings; stop always stops the
     * current one.
     */
    private BackendStandIn backend;
    /**
     * The game activity from the latest launch. Tests pass it as the host of SDK calls and read
     * its started intents.
     */
    private Activity game;

    @Before
    public void start() throws Exception {
        // Null settings let the backend use its defaults.
        startBackend(null);
        // A fresh install: the server's cloud settings (account mode 1) come in before the SDK picks its login manager.
        forgetLoginManager();
        launch();
    }

    /** The backend stand-in, with the operator's settings (JSON) or its defaults, and the SDK pointed at it. */
    private void startBackend(String settings) throws Exception {
        // The key comes from the app's own SECRETKEY string resource, looked up by name. This way
        // the backend and the SDK share the same key.
        backend = new BackendStandIn(0, app.getString(id("SECRETKEY", "string")), settings);
        // The property must be set before refreshParams, which rereads it. Without this, the SDK
        // keeps calling whatever URL it held before.
        System.setProperty(ServerUrlManager.URL_PROPERTY, backend.getBaseUrl());
        ServerUrlManager.getInstance().refreshParams();
    }

    /** The game's launch: the start inits the SDK and gets the cloud settings. */
    private void launch() throws InterruptedException {
        // Cleared first so the await below waits for this launch's init and not a flag left over
        // from an earlier launch in the same process.
        GameEventHandler.hasSdkInit = false;
        // setup() drives create, start and resume. The init runs from the activity's start.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Init alone is not enough. A non-empty third-party login list shows that the cloud
        // settings have also arrived.
        await(() -> GameEventHandler.hasSdkInit
                && !AccountManager.getInstance().getLoginConfig(app).getThirdLoginList().isEmpty());
        // Cleared so the first SDK call a test makes right after launch is not swallowed as a
        // too-fast repeat.
        TimeUtils.resetFastClick();
    }

    /** The SDK picks its login manager once per process; each test is a new launch. */
    private static void forgetLoginManager() throws Exception {
        // The field is looked up by its name. If GlobalLoginManager renames it, every test fails
        // here with NoSuchFieldException.
        Field manager = GlobalLoginManager.class.getDeclaredField("loginManager");
        manager.setAccessible(true);
        // Nulling the cached manager on the singleton makes the next login pick a manager again
        // from the current cloud settings.
        manager.set(GlobalLoginManager.getInstance(), null);
    }

    @After
    public void stop() throws Exception {
        // Pending SDK requests are settled before the backend they talk to is stopped.
        SdkRequests.settle();
        // Done again at teardown so the next test's launch does not inherit this test's manager,
        // for example the leisure or DMM one.
        forgetLoginManager();
        backend.stop();
        System.clearProperty(ServerUrlManager.URL_PROPERTY);
    }

    private int id(String name, String type) {
        // Android returns 0 for an unknown name, and findViewById(0) then yields null. A
        // misspelled view name therefore shows up as a NullPointerException.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times at 25 ms, about ten seconds. Each pass idles the main looper so
        // results that background work posted there can land.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a timeout fails the test instead of silently
        // continuing.
        assertTrue(done.getAsBoolean());
    }

    private void record(int code, Map<String, String> result) {
        // Code 1 counts as success and records the userId, while anything else records the
        // message. For example, a success for user 42 becomes "1:42", and tests use substring(2)
        // to get "42".
        results.add(code + ":" + (code == 1 ? result.get("userId") : result.get("msg")));
    }

    /** The login screen that sqSDKPresentLoginView opens over the game. */
    private SDKLoginActivity loginScreen() {
        // getNextStartedActivity consumes the intent, so each call needs a fresh start of the
        // login screen.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(SDKLoginActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the captured intent so it receives the same extras the SDK
        // sent.
        return Robolectric.buildActivity(SDKLoginActivity.class, started).setup().get();
    }

    /** A view of the screen showing on the login activity. */
    private View find(SDKLoginActivity screen, String name) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The content view's first child is the GlobalLoginContentView. Its stack top is the page
        // now showing (login or register), so names resolve against that page only.
        return ((GlobalLoginContentView) content.getChildAt(0)).peekViewFormStack().findViewById(id(name, "id"));
    }

    private void type(SDKLoginActivity screen, String field, String text) {
        ((TextView) find(screen, field)).setText(text);
    }

    private void click(SDKLoginActivity screen, String button) {
        // Advancing the looper clock means consecutive clicks in one test are at least 1100 ms
        // apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // past the fast-click guard
        find(screen, button).performClick();
        // Runs what the click posted, such as toasts, dialogs or page switches, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog showing on top, and a view of it. */
    private static Dialog dialog() {
        // This is the most recently shown dialog, which may since have been dismissed. Tests that
        // care about visibility also check isShowing.
        return ShadowDialog.getLatestDialog();
    }

    private View inDialog(String name) {
        return dialog().findViewById(id(name, "id"));
    }

    private static void confirm() {
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login(UserType type) throws Exception {
        // The count before the call lets the await below wait for this login's answer alone.
        int before = results.size();
        sdk.sqSDKPlatformLogin(game, type, this::record);
        await(() -> results.size() > before);
        // Pumps about half a second more after the first answer so a duplicate answer to the same
        // login would be caught by the count check.
        for (int i = 0; i < 20; i++) { // a second answer of the same login would come by now
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message lists every result so far, which shows the duplicate when the count is off.
        assertEquals(results.toString(), before + 1, results.size());
    }

    /** A new player registers the account (password secret1) on the login screen; its first login answers. */
    private SDKLoginActivity register(String account) throws Exception {
        // Assumes results is empty on entry, since the await below waits for exactly one answer.
        sdk.sqSDKPresentLoginView(game, this::record);
        SDKLoginActivity screen = loginScreen();
        // The first tap on btn_register switches to the register page. The second tap, after the
        // fields are filled, submits it.
        click(screen, "btn_register");
        type(screen, "et_account", account);
        type(screen, "et_password", "secret1");
        type(screen, "et_confirm_password", "secret1");
        click(screen, "btn_register");
        // Registration answers with a login, so the new user's "1:<id>" becomes results.get(0).
        await(() -> results.size() == 1);
        return screen;
    }

    private String last() {
        return results.get(results.size() - 1);
    }

    @Test
    public void anAccountRegisteredOnTheLoginScreenLogsInAgainWithItsPassword() throws Exception {
        SDKLoginActivity screen = register("hero@example.com");
        String uid = results.get(0);
        // A success string with a numeric user id, e.g. "1:1001".
        assertTrue(uid, uid.matches("1:\\d+"));
        // The welcome banner shows, then the login screen closes.
        assertEquals(WelcomeDialog.TAG, dialog().toString());
        // Three seconds of looper time lets the welcome banner run its course and finish the login
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());

        sdk.sqSDKPresentLoginView(game, this::record);
        screen = loginScreen();
        type(screen, "et_account", "hero@example.com");
        type(screen, "et_password", "secret1");
        click(screen, "btn_login");
        await(() -> results.size() == 2);
        // Logging in with the same password answers with the same user id as the registration.
        assertEquals(uid, results.get(1));
    }

    @Test
    public void emptyFieldsSendNothingAndWrongPasswordsEndInTheResetPasswordDialog() throws Exception {
        sdk.sqSDKPresentLoginView(game, this::record);
        SDKLoginActivity screen = loginScreen();
        // With both fields empty, only a toast appears and no request is sent.
        click(screen, "btn_login");
        assertEquals(app.getString(id("g1_sdk_enter_account_text", "string")), ShadowToast.getTextOfLatestToast());
        type(screen, "et_account", "hero@example.com");
        click(screen, "btn_login");
        assertEquals(app.getString(id("g1_sdk_enter_pwd_text", "string")), ShadowToast.getTextOfLatestToast());

        type(screen, "et_password", "wrong");
        Dialog before = dialog();
        // Assuming MAX_LOGIN_FAIL_COUNT is 4, iterations 1 to 3 expect no new dialog and iteration
        // 4 expects a new dialog that is showing.
        for (int i = 1; i <= GlobalLoginManager.MAX_LOGIN_FAIL_COUNT; i++) {
            // Resetting the toast count makes the await wait for this click's own error toast.
            ShadowToast.reset();
            click(screen, "btn_login");
            await(() -> ShadowToast.shownToastCount() > 0);
            assertEquals("account or password error", ShadowToast.getTextOfLatestToast());
            // The fourth failure in a row offers the password reset.
            assertEquals(i == GlobalLoginManager.MAX_LOGIN_FAIL_COUNT, dialog() != before && dialog().isShowing());
        }
        // Failed logins send no answer to the game, and the screen stays open for another try.
        assertTrue(results.isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anEmailCodeLogsInThroughThePlatformDialog() throws Exception {
        sdk.sqSDKPlatformLogin(game, UserType.EMAIL_TYPE, this::record);
        // The email type opens the platform dialog instead of the full login screen.
        await(() -> dialog() instanceof GlobalPlatformLoginDialog);
        ((TextView) inDialog("et_account")).setText("mail@example.com");
        inDialog("btn_login").performClick();
        await(() -> dialog() instanceof GlobalVerifyCodeDialog);
        TextView resend = (TextView) inDialog("btn_retry_send_code");
        // The resend countdown starts at 59 s. After 58 s of looper time the label drops its
        // counter and resend becomes usable.
        assertEquals("Resend (59s)", resend.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals("Resend", resend.getText().toString());
        resend.performClick();
        await(() -> "The code has been sent. Please check your mailbox.".equals(ShadowToast.getTextOfLatestToast()));

        inDialog("iv_agree_privacy").performClick();
        // With the agreement ticked but the code field empty, login stops at a toast.
        inDialog("btn_login").performClick();
        await(() -> "Please enter the code.".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) inDialog("et_verify_code")).setText("000000");
        inDialog("btn_login").performClick();
        await(() -> "verify code error".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) inDialog("et_verify_code")).setText(backend.codeSentTo("mail@example.com"));
        inDialog("btn_login").performClick();
        await(() -> results.size() == 1);
        assertTrue(last(), last().matches("1:\\d+"));
    }

    @Test
    public void switchingPlatformsLogsEachAccountInAndACancelledSignInKeepsTheUser() throws Exception {
        login(UserType.FACEBOOK_TYPE);
        String facebook = last();
        login(UserType.GOOGLE_TYPE);
        String google = last();
        // Each platform type gets its own user id, and logging in again with a type returns the
        // same id.
        assertTrue(facebook + " " + google, facebook.matches("1:\\d+") && !google.equals(facebook));
        login(UserType.FACEBOOK_TYPE);
        assertEquals(facebook, last());
        login(UserType.GOOGLE_TYPE);
        assertEquals(google, last());

        // The next sign-in through that type is cancelled.
        SignInStandIn.setNextOutcome("facebook", "cancel");
        login(UserType.FACEBOOK_TYPE);
        assertFalse(last().startsWith("1:"));
        // The cancelled login answers with a non-success, while the user in UserInformation is
        // still the last successful one; substring(2) drops "1:".
        assertEquals(google.substring(2), UserInformation.getInstance().getUserId());
    }

    @Test
    public void aLoginBeforeTheServersSettingsComeGoesOnInTheDefaultMode() throws Exception {
        // A fresh install whose cloud settings (sdk/startup) have not come in yet.
        forgetLoginManager();
        // Clearing both preference files removes stored cloud settings and login state, as on a
        // fresh install.
        for (String prefs : new String[]{"RIVERSDK_CLOUD_SETTINGS_SP_FILE", "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE"}) {
            app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        }
        UnityPlayer.sentMessages.clear();
        // onInvokeSDK returns true when it handles the method name.
        assertTrue(GameEventHandler.onInvokeSDK("sdkLogin", new JSONObject()));
        // The default mode logs the new player in as a guest.
        await(() -> UnityPlayer.sentMessages.toString().contains("\"loginCallback\""));
        assertTrue(UserInformation.getInstance().getLoginStatus());
    }

    @Test
    public void inLeisureModeACachedLoginLetsThePlayerInOfflineUntilLogout() throws Exception {
        // The operator turns the login cache on (user mode 2); the next launch picks the leisure login.
        backend.stop();
        // These settings turn on user mode 2 with the login cache.
        startBackend("{\"sdk/startup\":{\"RIVERSDK_USER_MODE\":\"2\",\"RIVERSDK_OPEN_LOGIN_CACHE\":\"1\"}}");
        forgetLoginManager();
        launch();
        // The first launch only fetches the settings into preferences, and this wait confirms they
        // are stored. The second launch, after forgetting the manager, picks the leisure login
        // from them.
        await(() -> "1".equals(new CloudSettingsPrefUtils().getString(app, "RIVERSDK_OPEN_LOGIN_CACHE", "")));
        forgetLoginManager();
        launch();

        login(UserType.FACEBOOK_TYPE);
        String player = last();
        assertTrue(player, player.startsWith("1:"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the SDK see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        login(UserType.FACEBOOK_TYPE);
        // While offline, the cached login answers with the same user as the online one.
        assertEquals(player, last());

        // The logout drops the cache and tells the server.
        shadowOf(cm).setActiveNetworkInfo(online);
        sdk.sqSDKLogout(game, this::record);
        // The logout is confirmed by exactly one request reaching the backend at that path.
        await(() -> backend.received("facebook/sdk_logout_v2").size() == 1);
        shadowOf(cm).setActiveNetworkInfo(null);
        login(UserType.FACEBOOK_TYPE);
        // After logout the cache is gone, so an offline login no longer succeeds.
        assertFalse(last(), last().startsWith("1:"));

        shadowOf(cm).setActiveNetworkInfo(online);
        login(UserType.EMAIL_TYPE);
        // The leisure login turns away the email type with that message.
        assertTrue(last(), last().endsWith("not support login type"));
    }

    @Test
    public void eachOtherPlatformLogsInAtItsServerPathAsTheSameUserEachTime() throws Exception {
        for (UserType type : new UserType[]{UserType.TWITTER_TYPE, UserType.LINE_TYPE, UserType.NAVER_TYPE,
                UserType.VK_TYPE, UserType.HUAWEI_TYPE}) {
            List<String> uids = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                // Calls the manager directly, with null as the third argument, and reads the UID
                // key from the raw answer map.
                GlobalLoginManager.getInstance().doLoginAction(game, type, null, new ResultCallback<Map<String, String>>() {
                    public void onSuccess(int code, Map<String, String> result) {
                        uids.add(result.get("UID"));
                    }

                    public void onError(int code, String msg) {
                        uids.add("error " + msg);
                    }

                    public void onFailure(int code, String msg) {
                        uids.add("failure " + msg);
                    }
                });
                // A fresh effectively-final copy for the lambda, since i changes each pass.
                int sent = i + 1;
                await(() -> uids.size() == sent);
            }
            // Both logins of one type must give the same numeric UID. Any error or failure text
            // fails the regex.
            assertTrue(type + " " + uids, uids.get(0).matches("\\d+") && uids.get(0).equals(uids.get(1)));
        }
    }

    @Test
    public void aDmmPlayerLogsInAtTheDmmPathAsTheSameUserEachTime() throws Exception {
        // The operator's cloud settings choose DMM's user mode (3) for this game.
        new CloudSettingsPrefUtils().setString(app, "RIVERSDK_USER_MODE", "3");
        forgetLoginManager();
        login(UserType.DMM_TYPE);
        String dmm = last();
        assertTrue(dmm, dmm.matches("1:\\d+"));
        login(UserType.DMM_TYPE);
        assertEquals(dmm, last());
    }

    @Test
    public void aGuestBindsFacebookWhichLogsInAsTheGuestUntilUnboundAndThenBelongsToAnotherUser() throws Exception {
        login(UserType.ANYNOMOUS_TYPE);
        String guest = last();
        // A one-slot array lets the lambdas store the answer; a plain local would have to be
        // effectively final.
        Map<String, String>[] bind = new Map[1];
        sdk.sqSDKBindPlatform(game, UserType.FACEBOOK_TYPE, (code, result) -> bind[0] = result);
        await(() -> bind[0] != null);
        assertEquals("1", bind[0].get("is_fb_bind"));
        assertEquals("0", bind[0].get("is_tw_bind"));
        // The bind answers with the guest's own id, so the bound account is the guest.
        assertEquals(guest.substring(2), bind[0].get("userId"));
        login(UserType.FACEBOOK_TYPE);
        // The bound platform now logs in as the guest itself.
        assertEquals(guest, last());
        bind[0] = null;
        sdk.sqSDKBindPlatform(game, UserType.TWITTER_TYPE, (code, result) -> bind[0] = result);
        await(() -> bind[0] != null);
        assertEquals("1", bind[0].get("is_tw_bind"));

        bind[0] = null;
        sdk.sqSDKUnbindPlatform(game, UserType.FACEBOOK_TYPE, (code, result) -> bind[0] = result);
        await(() -> bind[0] != null);
        assertEquals("0", bind[0].get("is_fb_bind"));
        // Facebook now signs in as an account of its own, bound to Facebook as its login answer
        // says, which the guest can't bind any more.
        String guestUid = bind[0].get("userId");
        bind[0] = null;
        sdk.sqSDKPlatformLogin(game, UserType.FACEBOOK_TYPE, (code, result) -> bind[0] = result);
        await(() -> bind[0] != null);
        // After unbinding, the platform login yields a user other than the guest.
        assertNotEquals(guestUid, bind[0].get("userId"));
        assertEquals("1", bind[0].get("is_fb_bind"));
        login(UserType.ANYNOMOUS_TYPE);
        int[] code = {-1};
        sdk.sqSDKBindPlatform(game, UserType.FACEBOOK_TYPE, (c, result) -> code[0] = c);
        await(() -> code[0] != -1);
        // A new guest that tries to bind the same platform now answers with code 0.
        assertEquals(0, code[0]);
    }

    @Test
    public void anAccountTheServerWantsCompletedIsAskedForItsProfileAfterItsLogin() throws Exception {
        // The operator's settings ask this account to complete its profile.
        backend.stop();
        startBackend("{\"completeAccounts\":[\"newbie@example.com\"]}");
        SDKLoginActivity screen = register("newbie@example.com");
        // Passes the login screen's result back to the game as the system would on finish. The
        // completion prompt appears from there.
        shadowOf(game).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
        assertEquals(app.getString(id("g1_sdk_require_write_info_text", "string")), shadowOf((AlertDialog) dialog()).getMessage().toString());
        confirm();
        // Confirming the prompt opens the web page.
        String page = shadowOf(game).getNextStartedActivity().getStringExtra(WebViewActivity.URL);
        // The link is URL-encoded: "%23" is "#", "%2F" is "/" and "%40" is "@", so the check looks
        // for the profile route and the login name in encoded form.
        assertTrue(page, page.contains("passport.html%23%2FregistProfile") && page.contains("&loginName=newbie%40example.com&"));
    }

    @Test
    public void autoLoginReturnsTheLastUserUntilLogoutThenShowsTheLoginScreen() throws Exception {
        login(UserType.ANYNOMOUS_TYPE);
        String guest = last();
        // Cleared again because the login just ran, and auto-login would otherwise fall inside the
        // fast-click window.
        TimeUtils.resetFastClick();
        sdk.sqSDKAutoLogin(game, this::record);
        await(() -> results.size() == 2);
        assertEquals(guest, last());

        sdk.sqSDKLogout(game, this::record);
        await(() -> results.size() == 3);
        // Logout itself answers with code 1, and afterwards the login status is false.
        assertTrue(last(), last().startsWith("1:"));
        assertFalse(UserInformation.getInstance().getLoginStatus());
        // Nothing acts for the logged-out user.
        sdk.sqSDKBindPlatform(game, UserType.FACEBOOK_TYPE, (code, result) -> results.add("bind " + code));
        await(() -> results.size() == 4);
        // A bind for the logged-out user answers, but never with success.
        assertNotEquals("bind 1", last());
        // Cleared so loginScreen below sees only the intent that this auto-login starts.
        shadowOf(game).clearNextStartedActivities();
        TimeUtils.resetFastClick();
        sdk.sqSDKAutoLogin(game, this::record);
        shadowOf(Looper.getMainLooper()).idle();
        loginScreen();
        // Showing the login screen sends no answer to the game.
        assertEquals(4, results.size());
    }

    @Test
    public void refusedPrivacyStopsTheLoginAndAcceptedPrivacyLetsItGoOn() throws Exception {
        // The server's init config for this game now asks for the native privacy dialog.
        backend.setPrivacyRule(SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID"), 1);
        // The stored rule is still 0 until the relaunch fetches the new one.
        assertEquals(0, GlobalLoginDao.getInstance().getShowPrivacyRule(app));
        launch();
        await(() -> GlobalLoginDao.getInstance().getShowPrivacyRule(app) == 1);
        sdk.sqSDKAutoLogin(game, this::record);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog() instanceof GlobalPrivacyDialog);
        // Closing the privacy dialog leads to the refusal dialog, and confirming that stops the
        // flow without a login screen.
        inDialog("iv_close_btn").performClick();
        assertEquals(RefusePrivacyDialog.TAG, dialog().toString());
        inDialog("btn_confirm").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());

        // Refusing cleared the fast-click guard: the player may try again at once.
        sdk.sqSDKAutoLogin(game, this::record);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog() instanceof GlobalPrivacyDialog);
        inDialog("btn_accept").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting lets auto-login go on to the login screen, which has not answered yet.
        loginScreen();
        assertTrue(results.isEmpty());
    }

    @Test
    public void theWebPrivacyAndDmaDialogsLoadTheirPagesFromTheServer() throws Exception {
        // Each rule gets its own relaunch so the new rule is fetched before auto-login reads it.
        for (int rule : new int[]{3, 6}) {
            backend.setPrivacyRule(SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID"), rule);
            launch();
            await(() -> GlobalLoginDao.getInstance().getShowPrivacyRule(app) == rule);
            sdk.sqSDKAutoLogin(game, this::record);
            shadowOf(Looper.getMainLooper()).idle();
            String page = shadowOf((WebView) inDialog("wv_privacy")).getLastLoadedUrl();
            // Each page the dialog loaded must answer with HTTP 200 from the backend.
            assertEquals(page, 200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
        }
    }

    @Test
    public void aLoginAnswerAskingForTheCaptchaIsResentWithItsTicket() throws Exception {
        // A server with canned replies keyed by endpoint name. It records the requests it receives
        // and is stopped in finally even when an assert fails.
        ReplyServer server = new ReplyServer();
        try {
            // This reply makes the SDK open the web captcha dialog instead of answering the game.
            server.replies.put("direct_login", "{\"result\":0,\"error_code\":-900245,\"msg\":\"risk\"}");
            sdk.sqSDKPlatformLogin(game, UserType.ANYNOMOUS_TYPE, this::record);
            // (the launch's update prompt may open over it)
            await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> GlobalWebCaptchaDialog.TAG.equals(d.toString())));
            assertTrue(results.isEmpty());

            server.replies.put("direct_login", "{\"result\":1,\"data\":{\"UID\":\"77\"}}");
            // A passing verification result carrying a ticket and a random string, fed in as the
            // captcha dialog would.
            CaptchaVerifyResult passed = new CaptchaVerifyResult(CaptchaVerifyResult.Companion.getSUCCESS().getCode());
            passed.setCaptchaTicket("t1");
            passed.setCaptchaRandstr("r1");
            CaptchaManager.INSTANCE.dealCaptchaVerifyResult(game, passed);
            await(() -> results.size() == 1);
            assertEquals("1:77", last());
            // The second request the server received is the resent login, and it carries the
            // captcha ticket.
            assertTrue(server.requests.get(1).contains("tcCaptchaTicket=t1"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aKoreanPlayerOfAnAgeRatedGameAnswersTheAgeDialogBeforeTheLoginScreen() throws Exception {
        // The language lives on a singleton that outlives this test, so it is saved here and
        // restored in finally.
        String language = UserInformation.getInstance().getAppLanguage();
        UserInformation.getInstance().setAppLanguage("ko-KR");
        // An age level in the cloud settings plus the Korean language makes auto-login ask for the
        // age first.
        new CloudSettingsPrefUtils().setString(app, "RIVERSDK_KOREA_AGE_LEVEL", "15");
        try {
            sdk.sqSDKAutoLogin(game, this::record);
            shadowOf(Looper.getMainLooper()).idle();
            ((RadioGroup) inDialog("rg_age")).check(id("rb_under_age", "id"));
            confirm();
            // The first confirm submits the age; the second closes the refusal that follows.
            confirm(); // "not available at your age"
            assertNull(shadowOf(game).getNextStartedActivity());

            sdk.sqSDKAutoLogin(game, this::record);
            shadowOf(Looper.getMainLooper()).idle();
            ((RadioGroup) inDialog("rg_age")).check(id("rb_above_age", "id"));
            confirm();
            // An age above the level lets auto-login go on to the login screen.
            loginScreen();
        } finally {
            UserInformation.getInstance().setAppLanguage(language);
        }
    }

    @Test
    public void facebookWebLoginSignsInOnTheServersPageAndComesBackThroughTheReturnLink() throws Exception {
        // Login type 2 sends this platform through the server's web page. The shared config is set
        // back to 1 in finally.
        SDKInformation.getInstance().getConfigData().putData("RiverSDK.FB.LoginType", "2");
        try {
            sdk.sqSDKPlatformLogin(game, UserType.FACEBOOK_TYPE, this::record);
            await(() -> shadowOf(game).peekNextStartedActivity() != null);
            ActivityController<ProxyActivity> proxy = Robolectric.buildActivity(ProxyActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup();
            // The proxy activity starts the web view with the page URL.
            String page = shadowOf(proxy.get()).getNextStartedActivity().getStringExtra(WebViewActivity.URL);
            // The browser: the page answers with the app's return link.
            HttpURLConnection browser = (HttpURLConnection) new URL(page).openConnection();
            // Turning off redirects keeps the Location header readable instead of following it.
            browser.setInstanceFollowRedirects(false);
            String back = browser.getHeaderField("Location");
            assertTrue(back, back.startsWith("riversdkproxy://riversdk_fb?result="));
            // Delivers the return link to the proxy as a view intent, as a browser opening it
            // would.
            proxy.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
            await(() -> results.size() == 1);
            // The sign-in answers the game with a numeric user id.
            assertTrue(last(), last().matches("1:\\d+"));
        } finally {
            SDKInformation.getInstance().getConfigData().putData("RiverSDK.FB.LoginType", "1");
        }
    }
}
