/*
 * Acts as the process-wide entry point for login, logout, account switching, registration,
 * verification codes and welcome prompts, and forwards most calls to one GlobalBaseLoginManager
 * delegate obtained through getLoginManager2. That delegate is built lazily on first use from the
 * user mode in the SDK settings, or from the persisted mode when the settings give none. It is
 * then reused for the life of the singleton. Switching accounts chains a platform logout before a
 * fresh login, and a successful logout dispatches SDK lifecycle callbacks before the caller is
 * told. constructCallback2GameMap flattens server login fields plus SDK, attribution and binding
 * state into the map handed to the game.
 */
package com.lanrato.riversdk.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.platform.AdInitializer;
import com.lanrato.riversdk.pgs.PgsAutoLoginManager;
import com.lanrato.riversdk.manager.BaseManager;
import com.lanrato.riversdk.callback.CallbackBase;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.login.cache.LoginCacheManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.login.GlobalLoginDao;
import com.lanrato.riversdk.global.login.manager.CacheAwareLoginManager;
import com.lanrato.riversdk.global.login.manager.DefaultLoginManager;
import com.lanrato.riversdk.global.login.manager.DmmLoginManager;
import com.lanrato.riversdk.global.login.manager.GlobalBaseLoginManager;
import com.lanrato.riversdk.global.login.manager.LeisureLoginManagerImpl;
import com.lanrato.riversdk.global.login.manager.KoreaLoginManager;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.businesscall.AdapterRegistry;
import com.lanrato.riversdk.globalweb.GlobalWebUrlBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 逻辑说明：
 * 登录模块
 */
public class GlobalLoginManager extends BaseManager {

    public static final String TAG = "GlobalLoginManager";

    /** 登录失败时连续点击登录按钮的最大数 */
    public static final int MAX_LOGIN_FAIL_COUNT = 4;
    /**
     * Counts login-button presses since the last too-many-failures dialog; it is atomic so
     * concurrent increments are not lost, and it is reset to zero whenever the dialog is shown.
     */
    private AtomicInteger loginFailCount = new AtomicInteger(0);

    /** 按账户模式创建的登录管理器 */
    private volatile GlobalBaseLoginManager loginManager;

    /**
     * Private so that the only instance comes from getInstance.
     */
    private GlobalLoginManager() {
    }

    /**
     * Volatile so that the unlocked read in getInstance never sees a partly constructed object
     * published by another thread.
     */
    private static volatile GlobalLoginManager instance = null;

    static {
        // Logs when the JVM initialises the class, which happens on first use and before any
        // instance exists.
        LogHelper.d(TAG, "<clinit>");
    }

    /**
     *  获取当前的实例
     */
    public static GlobalLoginManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (GlobalLoginManager.class) {
                if (instance == null) {
                    instance = new GlobalLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 切换账号
     */
    public void switchPlatAccount(final Activity activity,
                                  final DataBundle dataBundle,
                                  final ResultCallback<Map<String, String>> callback) {
        // Login tracking starts before the logout and is tagged with the user type from the
        // USERTYPE entry. The new login begins only after the platform logout reports success.
        // Logout errors and failures go to the caller unchanged, so in those cases no login is
        // attempted.
        LogHelper.d(TAG, "switchPlatAccount activity=" + activity + " dataBundle=" + dataBundle + " callback=" + callback);
        UserType type = UserType.toUserType((dataBundle.getStringData("USERTYPE")));
        Map<String, Object> trackMap = new HashMap<>();
        trackMap.put("userType", type.toString());
        RiverDataMonitor.getInstance().trackLoginStatus("login_start", trackMap);
        platformLogout(activity, type, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> params) {
                GlobalLoginManager.this.doSwitchAccountAction(activity, dataBundle, callback);
            }

            @Override
            public void onError(int statusCode, String msg) {
                callback.onError(statusCode, msg);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                callback.onFailure(statusCode, errorMsg);
            }
        });
    }

    /**
     * Resets in-memory user and account state, then the persisted user info, storing the login
     * state as false and the user type as NULL_TYPE, so that both memory and storage describe a
     * signed-out user.
     */
    protected void clearLoginInfo(Context context) {
        LogHelper.d(TAG, "clearLoginInfo context=" + context);
        UserInformation.getInstance().resetUserInformation();
        AccountManager.getInstance().reset();
        GlobalLoginDao.getInstance().clearUserInfo(context);
        GlobalLoginDao.getInstance().setLoginState(context, false);
        GlobalLoginDao.getInstance().setUserType(context, UserType.NULL_TYPE);
    }

    /**
     * Calling getLoginManager2 creates the delegate here if no earlier call built it; the login
     * and its callback are then handled entirely by that delegate.
     */
    public void doLoginAction(final Activity activity, final UserType userType,
                              final DataBundle requestData,
                              final ResultCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "doLoginAction activity=" + activity + " type=" + userType
                + " bundle=" + requestData + " loginCallback=" + loginCallback);
        getLoginManager2(activity.getApplicationContext()).doLoginAction(activity, userType, requestData, loginCallback);
    }

    public void logout(Context context, UserType userType, final ResultCallback<Map<String, String>> logoutCallback) {
        LogHelper.d(TAG, "logout context=" + context + " userType=" + userType + " logoutCallback=" + logoutCallback);
        // Wraps the caller's callback so that, on success, SDK lifecycle callbacks are dispatched
        // before the caller is notified; errors and failures pass straight through.
        getLoginManager2(context.getApplicationContext()).logout(context, userType, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> res) {
                //调用生命周期拦截方法
                RiverSDKApplicationProxy.dispatchSDKLifecycleCallbacks(3);
                logoutCallback.onSuccess(statusCode, res);
            }

            @Override
            public void onError(int statusCode, String msg) {
                logoutCallback.onError(statusCode, msg);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                logoutCallback.onFailure(statusCode, errorMsg);
            }
        });
    }

    /**
     * Results go to the delegate unfiltered, so every request code reaches it.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult activity=" + activity + " requestCode=" + requestCode
                + " resultCode=" + resultCode + " data=" + data);

        getLoginManager2(activity.getApplicationContext()).onActivityResult(activity, requestCode, resultCode,
                data);
    }

    /**
     * switchPlatAccount relies on this to sign out of the platform account, and only a success
     * reported here starts the new login.
     */
    @Override
    public void platformLogout(Context context, UserType userType,
                               final ResultCallback<Map<String, String>> logoutCallback) {
        LogHelper.d(TAG, "platformLogout context=" + context + " userType=" + userType + " logoutCallback=" + logoutCallback);
        getLoginManager2(context.getApplicationContext()).platformLogout(context, userType, logoutCallback);
    }

    public void presentLoginView(Activity activity) {
        LogHelper.d(TAG, "presentLoginView activity=" + activity);
        getLoginManager2(activity.getApplicationContext()).presentLoginView(activity);
    }

    /**
     * showLoginErrorDialog
     *
     * @param activity anyContext
     * @param msg      msg to show
     * @param btnText  btn
     * @param link     link
     */
    public static void showLoginErrorDialog(Activity activity, String msg, String btnText, String link) {
        // Static and independent of the delegate: the dialog is drawn by whichever UI adapter
        // AdapterRegistry returns.
        LogHelper.d(TAG, "showLoginErrorDialog activity=" + activity + " msg=" + msg + " btnText=" + btnText + " link=" + link);
        AdapterRegistry.getUIAdapter().showLoginErrorDialog(activity, msg, btnText, link);
    }


    /**
     * Disposes the delegate with the application context, but the cached delegate stays in place,
     * so later calls keep using the same object.
     */
    public void dispose2(Activity activity) {
        LogHelper.d(TAG, "dispose activity=" + activity);
        getLoginManager2(activity.getApplicationContext()).dispose(activity.getApplicationContext());
    }

    public void register2(final Activity activity, String account, String pwd,
                         final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "register activity=" + activity + " account=" + account + " pwd=***"
                + " callback=" + callback);

        // Credentials reach the delegate in a DataBundle under LOGIN_USERNAME and LOGIN_PWD; the
        // log line above masks the password.
        DataBundle dataBundle = new DataBundle();
        dataBundle.putStringData("LOGIN_USERNAME", account);
        dataBundle.putStringData("LOGIN_PWD", pwd);
        getLoginManager2(activity.getApplicationContext()).register(activity, dataBundle, callback);

    }

    public void sendPhoneVerifyCode2(final Activity activity,
                                    String phone,
                                    String areaCode,
                                    final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "sendPhoneVerifyCode activity=" + activity + " phone=" + phone
                + " areaCode=" + areaCode + " callback=" + callback);

        // The phone number uses LOGIN_PLATFORM_ACCOUNT, the same key sendEmailVerifyCode2 uses for
        // the email account, and the area code is stored separately.
        DataBundle dataBundle = new DataBundle();
        dataBundle.putStringData("LOGIN_PLATFORM_ACCOUNT", phone);
        dataBundle.putStringData("LOGIN_AREA_CODE", areaCode);
        getLoginManager2(activity.getApplicationContext()).sendPhoneVerifyCode(activity, dataBundle, callback);
    }

    public void sendEmailVerifyCode2(final Activity activity,
                                    String account,
                                    final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "sendEmailVerifyCode activity=" + activity + " account=" + account
                + " callback=" + callback);

        DataBundle dataBundle = new DataBundle();
        dataBundle.putStringData("LOGIN_PLATFORM_ACCOUNT", account);
        getLoginManager2(activity.getApplicationContext()).sendEmailVerifyCode(activity, dataBundle, callback);
    }

    public void autoLogin(final Activity activity, final ResultCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "autoLogin activity=" + activity + " loginCallback=" + loginCallback);
        GlobalBaseLoginManager loginManager2 = getLoginManager2(activity.getApplicationContext());

        // Each call wraps the shared delegate in a new PgsAutoLoginManager, so no auto-login state
        // held by the wrapper carries over between calls.
        PgsAutoLoginManager autoLoginManager = new PgsAutoLoginManager(loginManager2);
        autoLoginManager.autoLogin(activity, loginCallback);
    }


    /**
     * Reads USERTYPE from the same bundle again and starts a normal login with the whole bundle,
     * so any other login fields the caller put there reach the delegate.
     */
    private void doSwitchAccountAction(final Activity activity, final DataBundle params,
                                       final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "doSwitchAccountAction activity=" + activity + " params=" + params + " callback=" + callback);
        UserType loginType = UserType.toUserType((params.getStringData("USERTYPE")));
        LogHelper.i(TAG, "doSwitchAccountAction loginType = " + loginType);
        getLoginManager2(activity.getApplicationContext()).doLoginAction(activity, loginType, params, callback);

    }

    /**
     * Keys missing from serverParams become null values, because HashMap.get returns null. The
     * exceptions are SID, which defaults to an empty string, and pid, which falls back to the
     * configured RiverSDK.Pid value. Example: {UID=42} with no PID key yields userId 42, SID set
     * to an empty string, and pid taken from the config data.
     */
    protected Map<String, String> constructCallback2GameMap(Map<String, String> serverParams) {
        LogHelper.d(TAG, "constructCallback2GameMap serverParams=" + serverParams);

        Map<String, String> gameParams = new HashMap<String, String>();

        gameParams.put("userType", serverParams.get("USER_TYPE"));
        gameParams.put("msg", serverParams.get("msg"));
        String userId = serverParams.get("UID");
        gameParams.put("userId", userId);
        gameParams.put("sign", serverParams.get("GAME_TOKEN"));
        gameParams.put("timeStamp", serverParams.get("TIMESTAMP"));
        gameParams.put("device", SDKInformation.getInstance().getDevice());
        //获得游戏id
        gameParams.put("gameCode", SDKInformation.getInstance().getGameData().getStringData("GAMECODE"));
        if (serverParams.containsKey("SID")) {
            gameParams.put("SID", serverParams.get("SID"));
        } else {
            gameParams.put("SID", "");
        }

        //若登录时未返回PID则手动从参数中获取一次
        String pid = "";
        // The server's PID is used only when the key exists and its value is non-empty; otherwise
        // the configured value is used.
        if (serverParams.containsKey("PID")) {
            pid = serverParams.get("PID");
        }
        if (!StringUtils.isEmpty(pid)) {
            gameParams.put("pid", pid);
        } else {
            gameParams.put("pid", SDKInformation.getInstance().getConfigData().getStringData("RiverSDK.Pid"));
        }

        gameParams.put("gid", SDKInformation.getInstance().getGameData().getStringData("PRODUCTID"));
        gameParams.put("uniqueId", SDKInformation.getInstance().getUniqueId());
        //归因id
        String afid = AdInitializer.getInstance().getApps();
        gameParams.put("afid", afid);
        //获取渠道id
        gameParams.put("channelId", SDKInformation.getInstance().getConfigData().getStringData("RiverSDK.PublishPlatform"));
        // Binding flags and names come from AccountManager's current state, not from the server
        // response.
        gameParams.put("is_gp_bind", AccountManager.getInstance().getGpBind());
        gameParams.put("gp_name", AccountManager.getInstance().getGpName());
        gameParams.put("is_fb_bind", AccountManager.getInstance().getFbBind());
        gameParams.put("fb_name", AccountManager.getInstance().getFbName());

        gameParams.put("is_tw_bind", AccountManager.getInstance().getTwBind());
        gameParams.put("tw_name", AccountManager.getInstance().getTwName());
        gameParams.put("is_line_bind", AccountManager.getInstance().getLineBind());
        gameParams.put("line_name", AccountManager.getInstance().getLineName());
        gameParams.put("is_naver_bind", AccountManager.getInstance().getNaverBind());
        gameParams.put("naver_name", AccountManager.getInstance().getNaverName());

        gameParams.put("is_third_bind", AccountManager.getInstance().getThirdBind());
        gameParams.put("is_upgrade", serverParams.get("IS_UPGRADE"));
        gameParams.put("upgrade_name", serverParams.get("UPGRADE_NAME"));
        gameParams.put("remark", serverParams.get("REMARK"));
        //是否是预注册登录
        gameParams.put("fromPreRegister", String.valueOf(UserInformation.getInstance().getPreRegisterStatus(userId)));
        gameParams.put("area", serverParams.get("AREA"));
        gameParams.put("fbid", serverParams.get("fbid"));
        gameParams.put("isUidChanged", serverParams.get("isUidChanged"));
        gameParams.put("cachedLoginTypes", serverParams.get("cachedLoginTypes"));
        return gameParams;
    }

    public void callback2Game(Map<String, String> serverParams, CallbackBase callback) {
        LogHelper.d(TAG, "callback2Game serverParams=" + serverParams + " callback=" + callback);

        // With a null callback nothing is built or sent; otherwise the game receives status 1 and
        // the full map.
        if (callback != null) {
            Map<String, String> gameParams = constructCallback2GameMap(serverParams);
            callback.onResult(1, gameParams);
        }
    }

    public void showWelcomeToast(final Activity activity, final WelcomeDialog.WelcomeCallback callback) {
        LogHelper.d(TAG, "showWelcomeToast activity=" + activity + " callback=" + callback);
        getLoginManager2(activity.getApplicationContext()).showWelcomeToast(activity, callback);
    }

    /**
     * Same as showWelcomeToast, but passes a null callback to the delegate.
     */
    public void showWelcomeToastNoCallback(final Activity activity) {
        LogHelper.d(TAG, "showWelcomeToast activity=" + activity);
        getLoginManager2(activity.getApplicationContext()).showWelcomeToast(activity, null);
    }

    /**
     * 统计登录按钮的点击次数，若超过指定次数则显示提示弹框
     * @return 是否超出限定的错误次数
     */
    public boolean showDialogWhenLoginFailTooMany(Activity activity) {
        LogHelper.d(TAG, "showDialogWhenLoginFailTooMany activity=" + activity);
        // Each call counts one press. Example: the first three calls return false. The fourth
        // reaches MAX_LOGIN_FAIL_COUNT, shows the dialog with a reset-password button linking to
        // the find-password URL, resets the count to 0 and returns true, so the fifth call starts
        // a new cycle.
        loginFailCount.incrementAndGet();
        if (loginFailCount.get() >= MAX_LOGIN_FAIL_COUNT) {
            String message = ResourceUtils.getString(activity, "g1_login_fail_too_many_tip");
            String buttonText = ResourceUtils.getString(activity, "g1_reset_password");
            String url = GlobalWebUrlBuilder.buildFindPasswordUrl();
            showLoginErrorDialog(activity, message, buttonText, url);
            loginFailCount.set(0);

            return true;
        }

        return false;
    }

    /**
     * Synchronized so that concurrent first calls build only one delegate. A non-empty user mode
     * from the settings is saved through GlobalLoginDao before use, and an empty one is replaced
     * by the saved mode. Once built, the delegate is cached and not rebuilt, so a later change of
     * mode or settings does not affect this singleton.
     */
    public synchronized GlobalBaseLoginManager getLoginManager2(Context context) {
        LogHelper.d(TAG, "getLoginManager context=" + context);
        if (loginManager == null) {
            String accountMode = SDKInformation.getInstance().getRiverSDKSettings(context).getUserMode();
            if (StringUtils.isEmpty(accountMode)) {
                accountMode = GlobalLoginDao.getInstance().getUserMode(context);
            } else {
                GlobalLoginDao.getInstance().setUserMode(context, accountMode);
            }

            loginManager = new LoginManagerFactory().getLoginManager(accountMode);
        }
        return loginManager;
    }

    /**
     * 是否为韩国privacy模式
     */
    private boolean isKoreaPrivacyMode() {
        // True only when the settings' show-pre-login-view value is the string "1" and the app
        // locale equals 6; only the factory calls it, for mode "1".
        LogHelper.d(TAG, "isKoreaPrivacyMode");
        if ("1".equals(AccountManager.getInstance().getSettings(RiverSDKApplicationProxy.getContext()).getShowPreLoginView()) &&
                UserInformation.getInstance().getAppLocale() == 6) {
            return true;
        }
        return false;
    }

    /**
     * An inner class rather than a static one, so that it can call the outer isKoreaPrivacyMode.
     */
    private class LoginManagerFactory {

        /**
         * "3" gives DmmLoginManager. "1" gives KoreaLoginManager when isKoreaPrivacyMode holds,
         * else DefaultLoginManager. Any other value, including an empty string, gives
         * LeisureLoginManagerImpl when LoginCacheManager reports leisure mode open, else
         * CacheAwareLoginManager.
         */
        public GlobalBaseLoginManager getLoginManager(String mode) {
            switch (mode) {
                case "3":
                    return new DmmLoginManager();
                case "1":
                    if (isKoreaPrivacyMode()) {
                        return new KoreaLoginManager();
                    }
                    return new DefaultLoginManager();
                default:
                    if (LoginCacheManager.INSTANCE.isOpenLeisureMode()) {
                        return new LeisureLoginManagerImpl();
                    } else {
                        return new CacheAwareLoginManager();
                    }
            }
        }
    }
}
