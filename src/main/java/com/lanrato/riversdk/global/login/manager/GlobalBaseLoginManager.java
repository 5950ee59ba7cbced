/*
 * Runs every kind of account login for the SDK: anonymous device login, email or phone code login,
 * migrate-code login, server-side auto login and the third-party token logins. Each flow builds a
 * signed request bundle from the game config, posts it through BusinessRequestUtil wrapped in a
 * LoginRequestCallback, and hands the reply to handleCallbackSuccess; most flows hand network
 * errors to handleCallbackNetError. On success the session is persisted through GlobalLoginDao,
 * the raw reply is cached per login type and unique id, and the data is flattened into a result
 * map. On a network error a cached reply for the same type and id can be replayed as a success.
 * Failures pass through loginFailedCallback, which may re-run platform auth, fall back to
 * anonymous login, or wrap the message with popup fields. State is shared through singletons such
 * as UserInformation, SDKInformation, GlobalLoginDao and LoginCacheManager.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.dao.BaseLoginDao;
import com.lanrato.riversdk.bind.GlobalLoginManager;
import com.lanrato.riversdk.businesscall.LoginButtonFactory;
import com.lanrato.riversdk.cache.LoginCacheEntry;
import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.dialog.CommonDialogManager;
import com.lanrato.riversdk.core.login.cache.LoginCacheManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.customdialog.CustomDialogManager;
import com.lanrato.riversdk.globalweb.GlobalWebLauncher;
import com.lanrato.riversdk.global.login.thirdplat.facebook.weblogin.FBWebLoginImpl;
import com.lanrato.riversdk.global.login.thirdplat.twitter.weblogin.TwitterWebLoginImpl;
import com.lanrato.riversdk.global.login.view.GlobalPlatformLoginDialog;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.net.BusinessRequestUtil;
import com.lanrato.riversdk.global.view.TransFullScreenDialog;
import com.lanrato.riversdk.login.GlobalLoginDao;
import com.lanrato.riversdk.manager.BaseManager;
import com.lanrato.riversdk.pgs.PgsManager;
import com.lanrato.riversdk.login2.LoginPresenter;
import com.lanrato.riversdk.login.LoginRequestCallback;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.utils.BackgroundExecutor;
import com.lanrato.riversdk.utils.DefaultValues;
import com.lanrato.riversdk.util.DeviceIdHelper;
import com.lanrato.riversdk.util.NetworkUtils;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalBaseLoginManager extends BaseManager {

    public static final String TAG = "GlobalBaseLoginManager";
    /**
     * The derived codes are offsets from this base: REQUEST_LOGIN is 14136,
     * REQUEST_WTITE_USER_INFO 14137, TWITTER_WEB_LOGIN 14138 and TWITTER_WEB_BIND 14139.
     * onActivityResult dispatches on the first three of these, so changing the base shifts all of
     * them together.
     */
    public static final int BASE_REQUEST_CODE = 14135; // 基础request code offset
    public static final int REQUEST_LOGIN = BASE_REQUEST_CODE + 1; // 登录
    public static final int REQUEST_WTITE_USER_INFO = BASE_REQUEST_CODE + 2;
    public static final int TWITTER_WEB_LOGIN = BASE_REQUEST_CODE + 3; // 登录

    /**
     * Result codes checked by onActivityResult when the request code is REQUEST_LOGIN: 301 opens
     * the write-user-info dialog and 302 shows the custom dialog. Any other result code for that
     * request is ignored.
     */
    public static final int RESULT_NEED_COMPLETE_USER_INFO = 301;
    public static final int RESULT_SHOW_CUSTOM_DIALOG = 302;

    public static final int TWITTER_WEB_BIND = BASE_REQUEST_CODE + 4;

    /**
     * Event name shared by three tracking calls, which tell themselves apart only by the "key"
     * parameter: SHOW_TRANSPARENT_VIEW, SHOW_USER_INFO_TIP_DIALOG or COMPLETE_USER_INFO.
     */
    public static final String EVENT_NAME_COMPLETE_VN_USER_INFO = "complete_vn_user_info";
    /**
     * Key in the success result map. loginSuccessCallback sets it to "0" when the previous uid
     * equals the new UID and to "1" otherwise.
     */
    public static final String IS_UID_CHANGED = "isUidChanged";
    public static final String COMPLETE_USER_INFO = "complete_user_info";

    public static final String SHOW_TRANSPARENT_VIEW = "show_transparent_view";

    public static final String SHOW_USER_INFO_TIP_DIALOG = "show_userinfo_tip_dialog";
    public static final String FB_LOGINBEHAVIOR = "FB_LOGINBEHAVIOR";
    /**
     * Compared as strings, not numbers. handleFacebookRequestFailed treats a match on the first
     * code as an expired token and logs out before re-running auth. handleTwitterRequestFailed
     * treats a match on the second as an expired session and drops the auth before re-running it.
     */
    public static final String FACEBOOK_TOKEN_EXPIRE_CODE = "190";
    public static final String TWITTER_SESSION_EXPIRE_CODE = "89";

    /**
     * Keys read out of the caller's DataBundle. LOGIN_PLATFORM_ACCOUNT carries the email address
     * in the email flows and the phone number in the phone flows. LOGIN_VERIFY_CODE carries the
     * one-time code, and the MIGRATE_CODE keys feed migrateCodeLogin.
     */
    public static final String LOGIN_USERNAME = "LOGIN_USERNAME";
    public static final String LOGIN_PWD = "LOGIN_PWD";
    public static final String LOGIN_PLATFORM_ACCOUNT = "LOGIN_PLATFORM_ACCOUNT";
    public static final String LOGIN_VERIFY_CODE = "LOGIN_VERIFY_CODE";
    public static final String LOGIN_CHECK_IS_BIND = "LOGIN_CHECK_IS_BIND";
    public static final String MIGRATE_CODE = "MIGRATE_CODE";
    public static final String MIGRATE_CODE_PWD = "MIGRATE_CODE_PWD";

    public static final String USERTYPE = "USERTYPE";
    public static final String FB_ID = "fbid";
    /**
     * Key under which loginSuccessCallback stores the string of third-party login types cached for
     * the returned UID. Unlike its neighbours this field is not final, so it can be reassigned at
     * runtime.
     */
    public static String CACHE_LOGIN_TYPES = "cachedLoginTypes";
    public static final String LOGIN_AREA_CODE = "LOGIN_AREA_CODE";
    public static final String LOGIN_SUB_NEWS = "LOGIN_SUB_NEWS";

    /**
     * When the server's error_code equals one of these two values, handleCallbackSuccess keeps the
     * login cache and passes error_code itself to loginFailedCallback. Any other failure clears
     * the cache for that type and passes the "result" code instead.
     */
    public static final int EMAIL_NOT_BIND = -901201; //邮箱未绑定时返回码
    public static final int PHONE_NOT_BIND = -901301;//手机号未绑定时返回码

    /**
     * One web-login helper of each kind per manager instance. The Twitter helper also receives
     * onActivityResult for TWITTER_WEB_LOGIN, so the result must reach the same instance that
     * started the web flow.
     */
    private final TwitterWebLoginImpl twitterWebLoginImpl = new TwitterWebLoginImpl();
    private final FBWebLoginImpl fbWebLoginImpl = new FBWebLoginImpl();

    /**
     * PGS_ID_NO_BIND is compared as the string "300" against the reply's ERROR_CODE, and only for
     * GOOGLE_GAME_TYPE. PASSWORD_ERROR combined with NORMAL_TYPE makes loginFailedCallback show
     * the too-many-failures dialog.
     */
    public static final int PGS_ID_NO_BIND = 300;
    public static final int CAPTCHA_VERIFY = -900245;
    public static final int PASSWORD_ERROR = -900209;

    /**
     * The body is empty in this class. doLoginAction routes NORMAL_TYPE here, so such a request
     * gets no callback unless an override supplies the behaviour.
     */
    public void normalLogin(final Activity activity, DataBundle dataBundle,
                            final ResultCallback<Map<String, String>> loginCallback) {
    }

    public void register(final Activity activity, DataBundle dataBundle,
                         final ResultCallback<Map<String, String>> loginCallback) {
    }

    /**
     * Reads the auto-logon flag persisted by GlobalLoginDao and does no network work.
     */
    public boolean canAutoLogin(Context context) {
        return GlobalLoginDao.getInstance().isAutoLogon(context);
    }

    /**
     * Empty in this class, like handleAutoLoginFailed below. Neither invokes its callback here.
     */
    public void autoLogin(Activity activity, ResultCallback<Map<String, String>> callback) {

    }

    public void handleAutoLoginFailed(Activity activity, int errorCode, String errorMsg, SDKCallback callback) {
    }

    /**
     * Requires a non-null callback, because it is invoked on every path. If the current user type
     * differs from the requested one, nothing is logged out and the callback gets onFailure(-1)
     * with the localized cancel text.
     */
    public void logout(Context context, UserType userType, final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "logout context=" + context + " userType=" + userType + " callback=" + callback);

        boolean b = UserInformation.getInstance().getCurUserType() != userType;
        if (b) {//没有处于登录状态
            String cancel = ResourceUtils.getString(context, "g1_sdk_cancel_text");
            callback.onFailure(-1, cancel);
            return;
        }
        // Local login state is cleared only when the platform logout reports success. An error or
        // a failure is forwarded unchanged and leaves the stored session in place.
        platformLogout(context, userType, new ResultCallback<Map<String, String>>() {

            @Override
            public void onSuccess(int requestCode, Map<String, String> stringStringMap) {
                // Clearing before forwarding means the caller's onSuccess already sees the reset
                // user and account state.
                clearLoginInfo(context);
                callback.onSuccess(requestCode, stringStringMap);
            }

            @Override
            public void onError(int requestCode, String msg) {
                callback.onError(requestCode, msg);
            }

            @Override
            public void onFailure(int requestCode, String msg) {
                callback.onFailure(requestCode, msg);
            }
        });
    }

    /**
     * 清理缓存登录类型
     */
    protected void clearLoginCache(Context context, UserType userType) {
        //清除对应类型的缓存
        LoginCacheManager loginCacheManager = LoginCacheManager.INSTANCE;
        // Only replies cached under this one login type are removed. handleCallbackSuccess calls
        // this on a server rejection so that a later network error cannot replay a reply the
        // server no longer accepts.
        loginCacheManager.delCacheByLoginType(context, userType);
    }

    /**
     * Resets the in-memory user, the account list, the persisted last account, the login state,
     * the last login type (to NULL_TYPE), the third-platform flag and the PGS cache.
     * LoginCacheManager is not touched, so cached replies remain available for offline replay
     * after logout.
     */
    protected void clearLoginInfo(Context context) {
        // 清除登录信息
        UserInformation.getInstance().resetUserInformation();
        AccountManager.getInstance().clearAccounts();
        GlobalLoginDao.getInstance().clearLastAccount(context);

        GlobalLoginDao.getInstance().setLoginState(context, false);
        GlobalLoginDao.getInstance().saveLastLoginUserType(context, UserType.NULL_TYPE);
        GlobalLoginDao.getInstance().setThirdPlatLogin(context, false);
        PgsManager.getInstance().clearCache();
    }

    /**
     * Empty in this class. Both phoneLogin and emailLogin call it when the user mode setting is
     * "1".
     */
    public void presentLoginView(final Activity activity) {
    }

    /**
     * The third-platform flag is reset before the dialog opens. Each call builds a new presenter,
     * so no dialog state carries over between openings.
     */
    protected void showPlatformLogin(Activity activity, UserType userType) {
        GlobalLoginDao.getInstance().setThirdPlatLogin(activity, false);
        LoginPresenter presenter = new LoginPresenter();
        new GlobalPlatformLoginDialog(activity, presenter, userType).show();
    }

    /**
     * A null DataBundle is read as all-empty strings, which leads to the UI branch below rather
     * than a request. The verify code is masked in the log line.
     */
    public void phoneLogin(final Activity activity, DataBundle dataBundle,
                           final ResultCallback<Map<String, String>> loginCallback) {
        String phone = dataBundle == null ? "" : dataBundle.getStringData(LOGIN_PLATFORM_ACCOUNT, "");
        String code = dataBundle == null ? "" : dataBundle.getStringData(LOGIN_VERIFY_CODE, "");
        String areaCode = dataBundle == null ? "" : dataBundle.getStringData(LOGIN_AREA_CODE, "");

        String checkIsBind = dataBundle == null ? "" : dataBundle.getStringData(LOGIN_CHECK_IS_BIND, "");//验证是否绑定

        String isSubEmail = dataBundle == null ? "" : dataBundle.getStringData(LOGIN_SUB_NEWS, "");
        LogHelper.i(TAG, "phoneLogin activity = " + activity + " phone = " + phone + " code = ***"
                + " areaCode = " + areaCode + " checkIsBind = " + checkIsBind + " isSubEmail = " + isSubEmail);

        // The UI branch is taken only when phone, code and area code are all empty; partial input
        // such as a phone number alone is still posted. If phone login is disabled, user mode "1"
        // opens the login view and any other mode falls back to anonymous login. If it is enabled,
        // the phone platform dialog opens.
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(code) && TextUtils.isEmpty(areaCode)) {
            if (!LoginButtonFactory.isPhoneLoginEnabled(activity)) {
                String userMode = SDKInformation.getInstance().getRiverSDKSettings(activity).getUserMode();
                if ("1".equals(userMode)) {
                    presentLoginView(activity);
                } else {
                    //匿名登录处理
                    directLogin(activity, loginCallback);
                }
                return;
            }

            showPlatformLogin(activity, UserType.PHONE_TYPE);
            return;
        }

        // Sign input is phone + gameCode + timeStamp + secretKey. For example, phone "555",
        // gameCode "g1", timestamp "1700" and key "k" digest the string "555g11700k". The secret
        // key is used only in the signature and is never put into the bundle.
        UserInformation.getInstance().setThirdPlatform("mac");
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginId = getCompatibleLoginId(activity);
        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append(phone).append(gameCode).append(timeStamp).append(secretKey);
        String sign = SignUtils.digest(dataBuilder.toString());
        Bundle data = new Bundle();
        data.putString("autoLoginId", loginId);
        data.putString("phone", phone);
        data.putString("code", code);
        data.putString("phoneCode", areaCode);
        data.putString("checkIsBind", checkIsBind);
        data.putString("isSubGameNews", isSubEmail);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);
        final RequestEntity requestEntity = RequestEntity.obtain(data);
        // The phone number becomes the cache key. saveLoginCache stores a successful reply under
        // it, and handleCallbackNetError looks up the same key, so only the same phone number can
        // replay that reply offline.
        final String uniqueId = phone;

        String url = ServerUrlManager.getInstance().getUrl(1, "phone_login/sdk_login");

        final UserType curUserType = UserType.PHONE_TYPE;

        NetCallback<JSONObject> realRequestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleCallbackSuccess(activity, curUserType, uniqueId, paramObject, loginCallback);
            }

            @Override
            public void callbackError(String error) {
                // Network failures are reported with code 10001, the same code doLoginAction uses
                // when no network is available.
                handleCallbackNetError(activity, curUserType, uniqueId, requestEntity,
                        10001, error, loginCallback);
            }
        };

        BusinessRequestUtil.INSTANCE.doPostRequest(activity, url, requestEntity, true,
                new LoginRequestCallback(curUserType, realRequestCallback));

        // Tracking happens right after the post call returns and does not depend on how the reply
        // turns out.
        trackRequestLogin(curUserType);
    }

    /**
     * Anonymous login keyed by the stored gpid. If none is stored, a device id is generated and
     * saved as the gpid, so later calls here and in migrateCodeLogin reuse the same id. The sign
     * input is loginId + gameCode + timeStamp + secretKey.
     */
    protected void directLogin(final Activity activity, final ResultCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "directLogin activity=" + activity + " loginCallback=" + loginCallback);
        UserInformation.getInstance().setThirdPlatform("mac");
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginId = SDKInformation.getInstance().getGpid();
        if (StringUtils.isEmpty(loginId)) {
            loginId = new DeviceIdHelper(activity).generateDeviceId().toString();
            SDKInformation.getInstance().saveGpid(activity, loginId);
        }

        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append(loginId).append(gameCode).append(timeStamp).append(secretKey);
        String sign = SignUtils.digest(dataBuilder.toString());

        Bundle data = new Bundle();
        // The same id is sent twice, under both "loginId" and "gpid".
        data.putString("loginId", loginId);
        data.putString("timeStamp", timeStamp);
        data.putString("gpid", loginId);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);

        final RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlManager.getInstance().getUrl(1, "direct_login");

        // The gpid is the cache key, so an offline replay needs the same gpid that produced the
        // cached reply.
        final String uniqueId = loginId;

        final UserType curUserType = UserType.ANYNOMOUS_TYPE;

        NetCallback<JSONObject> realRequestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleCallbackSuccess(activity, curUserType, uniqueId, paramObject, loginCallback);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.w(TAG, "callbackError error=" + error);
                handleCallbackNetError(activity, curUserType, uniqueId, requestEntity,
                        10001, error, loginCallback);
            }
        };

        // This is the only flow in this class that resets BaseLoginDao before posting.
        BaseLoginDao.getInstance().reset();
        BusinessRequestUtil.INSTANCE.doPostRequest(activity, url, requestEntity, true,
                new LoginRequestCallback(curUserType, realRequestCallback));

        trackRequestLogin(curUserType);
    }

    /**
     * Server-side auto login identified by getCompatibleLoginId. Its sign input order differs from
     * the other flows: gameId + gameCode + timeStamp + secretKey + loginId. The reply is handled
     * and cached under the caller's type, while LoginRequestCallback and the tracking call receive
     * ANYNOMOUS_TYPE.
     */
    protected void serverCacheLogin(final Activity activity, final UserType type,
                                    final ResultCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "serverCacheLogin activity=" + activity + " type=" + type + " loginCallback=" + loginCallback);
        UserInformation.getInstance().setThirdPlatform("auto_login");
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        // The gpid is sent as stored, even when empty. Unlike directLogin, no id is generated
        // here.
        String gpid = SDKInformation.getInstance().getGpid();
        final String loginId = getCompatibleLoginId(activity);

        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append(gameId).append(gameCode).append(timeStamp).append(secretKey).append(loginId);
        String sign = SignUtils.digest(dataBuilder.toString());

        Bundle data = new Bundle();
        data.putString("autoLoginId", loginId);
        data.putString("timeStamp", timeStamp);
        data.putString("gpid", gpid);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);

        final RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlManager.getInstance().getUrl(1, "auto_login_v2/sdk_login");

        NetCallback<JSONObject> realRequestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleCallbackSuccess(activity, type, loginId, paramObject, loginCallback);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.w(TAG, "callbackError error=" + error);
                handleCallbackNetError(activity, type, loginId, requestEntity,
                        10001, error, loginCallback);
            }
        };

        // This declaration comes after the callback on purpose: the callbacks use the caller's
        // type parameter, and this anonymous type is used only for the request wrapper and
        // tracking.
        final UserType curUserType = UserType.ANYNOMOUS_TYPE;
        BusinessRequestUtil.INSTANCE.doPostRequest(activity, url, requestEntity, true,
                new LoginRequestCallback(curUserType, realRequestCallback));

        trackRequestLogin(curUserType);
    }

    /**
     * Mirrors phoneLogin for email. A null DataBundle or an empty email and code opens the email
     * UI or the fallback flow. The sign input is email + gameCode + timeStamp + secretKey, and the
     * email is the cache key.
     */
    public void emailLogin(final Activity activity, DataBundle dataBundle,
                           final ResultCallback<Map<String, String>> loginCallback) {
        String email = dataBundle == null ? "" : dataBundle.getStringData(LOGIN_PLATFORM_ACCOUNT, "");
        String code = dataBundle == null ? "" : dataBundle.getStringData(LOGIN_VERIFY_CODE, "");
        String checkIsBind = dataBundle == null ? "" : dataBundle.getStringData(LOGIN_CHECK_IS_BIND, "");

        LogHelper.i(TAG, "emailLogin activity = " + activity + " email = " + email + " code = ***" + " checkIsBind = " + checkIsBind);

        // Both email and code must be empty to take this branch; an email without a code is still
        // posted.
        if (StringUtils.isEmpty(email) && StringUtils.isEmpty(code)) {
            if (!LoginButtonFactory.isEmailLoginEnabled(activity)) {
                String userMode = SDKInformation.getInstance().getRiverSDKSettings(activity).getUserMode();
                if ("1".equals(userMode)) {
                    presentLoginView(activity);
                } else {
                    //匿名登录处理
                    directLogin(activity, loginCallback);
                }
                return;
            }

            showPlatformLogin(activity, UserType.EMAIL_TYPE);
            return;
        }

        UserInformation.getInstance().setThirdPlatform("mac");
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginId = getCompatibleLoginId(activity);
        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append(email).append(gameCode).append(timeStamp).append(secretKey);
        String sign = SignUtils.digest(dataBuilder.toString());
        Bundle data = new Bundle();
        data.putString("autoLoginId", loginId);
        data.putString("email", email);
        data.putString("code", code);
        data.putString("checkIsBind", checkIsBind);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);
        final RequestEntity requestEntity = RequestEntity.obtain(data);
        final String uniqueId = email;

        String url = ServerUrlManager.getInstance().getUrl(1, "email_login/sdk_login");

        final UserType curUserType = UserType.EMAIL_TYPE;

        NetCallback<JSONObject> realRequestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleCallbackSuccess(activity, curUserType, uniqueId, paramObject, loginCallback);
            }

            @Override
            public void callbackError(String error) {
                handleCallbackNetError(activity, curUserType, uniqueId, requestEntity,
                        10001, error, loginCallback);
            }
        };

        BusinessRequestUtil.INSTANCE.doPostRequest(activity, url, requestEntity, true,
                new LoginRequestCallback(curUserType, realRequestCallback));

        trackRequestLogin(curUserType);
    }

    /**
     * Builds "<package>_<device id>". The package comes from SDKInformation, or from the activity
     * when that is empty. The device id comes from SDKInformation, or else is a digest of the raw
     * device id. For example, package "com.example.game" and device id "d1" give
     * "com.example.game_d1". The value is stable per install and serves as autoLoginId in most
     * requests and as the cache key for web logins.
     */
    protected String getCompatibleLoginId(Activity activity) {
        StringBuilder sb = new StringBuilder();

        String packageName = SDKInformation.getInstance().getPackageName();
        if (StringUtils.isEmpty(packageName)) {
            packageName = activity.getPackageName();
        }
        sb.append(packageName)
                .append("_");

        String deviceId = SDKInformation.getInstance().getDeviceId();
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = DefaultValues.getRawDeviceId(activity);
            deviceId = SignUtils.digest(deviceId);
        }
        sb.append(deviceId);

        String loginId = sb.toString();
        return loginId;
    }

    /**
     * A null activity only logs and returns. Otherwise the write-user-info web page opens for a
     * result under REQUEST_WTITE_USER_INFO, and onActivityResult handles what it returns.
     */
    public static void openWriteUserInfoPage(final Activity activity) {
        if (activity == null) {
            LogHelper.i(TAG, "openWriteUserInfoPage activity is null!");
            return;
        }
        GlobalWebLauncher.openWebViewForResult(activity, WebViewUtil.WebType.WRITE_USER_INFO, null, REQUEST_WTITE_USER_INFO);
    }

    /**
     * onActivityResult calls this when the write-user-info page returns anything other than 100. A
     * touch anywhere on the transparent overlay opens the write-user-info dialog and then
     * dismisses the overlay. The overlay's display is tracked with the SHOW_TRANSPARENT_VIEW key.
     */
    public static void showTransFullScreenDialog(final Activity activity) {
        TransFullScreenDialog transFullScreenDialog = new TransFullScreenDialog(activity, new TransFullScreenDialog.TouchListener() {
            @Override
            public void onTouch(Dialog dialog) {
                showWriteUserInfoPage(activity);
                dialog.dismiss();
            }
        });
        transFullScreenDialog.show();
        Map<String, Object> customParams = new HashMap<>(4);
        customParams.put("key", SHOW_TRANSPARENT_VIEW);
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_func", EVENT_NAME_COMPLETE_VN_USER_INFO, customParams);
    }

    /**
     * Shows the write-user-info dialog and tracks it with the SHOW_USER_INFO_TIP_DIALOG key.
     */
    public static void showWriteUserInfoPage(final Activity activity) {
        CommonDialogManager.INSTANCE.showWriteUserInfoDialog(activity);

        Map<String, Object> customParams = new HashMap<>(4);
        customParams.put("key", SHOW_USER_INFO_TIP_DIALOG);
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_func", EVENT_NAME_COMPLETE_VN_USER_INFO, customParams);
    }

    /**
     * Public entry point for every login type. Connectivity is checked first, and the offline case
     * goes through handleCallbackNetError with no request entity, so it gets the same cache
     * fallback as a failed request.
     */
    public void doLoginAction(Activity activity, UserType userType, DataBundle dataBundle,
                              ResultCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "doLoginAction activity=" + activity + " loginType=" + userType
                + " dataBundle=" + dataBundle + " callback=" + loginCallback);
        //检测联网环境
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            String toast = ResourceUtils.getString(activity, "g1_network_error_notice");
            handleCallbackNetError(activity, userType, "", null,
                    10001, toast, loginCallback);
            return;
        }

        // Facebook and Twitter take the read-permission bundle overload of auth. The other listed
        // platforms use the overload without one. Types with no case, such as GOOGLE_GAME_TYPE,
        // get onFailure(0) with a "<name> Login Unsupported!!!" message.
        switch (userType) {
            case ANYNOMOUS_TYPE:
                directLogin(activity, loginCallback);
                break;
            case NORMAL_TYPE:
                normalLogin(activity, dataBundle, loginCallback);
                break;
            case EMAIL_TYPE:
                emailLogin(activity, dataBundle, loginCallback);
                break;
            case PHONE_TYPE:
                phoneLogin(activity, dataBundle, loginCallback);
                break;
            case MIGRATE_CODE:
                migrateCodeLogin(activity, dataBundle, loginCallback);
                break;
            case FACEBOOK_TYPE:
            case TWITTER_TYPE:
                // Without a DataBundle an empty Bundle is passed, so auth never receives null
                // permissions.
                Bundle readPermissionBundle = null;
                if (dataBundle == null) {
                    readPermissionBundle = new Bundle();
                } else {
                    readPermissionBundle = dataBundle.getData();
                }
                // The auth attempt is tracked before auth starts.
                trackAuth(userType);
                auth(activity, userType, readPermissionBundle, loginCallback);
                break;
            case GOOGLE_TYPE:
            case LINE_TYPE:
            case NAVER_TYPE:
            case DMM_TYPE:
            case HUAWEI_TYPE:
            case VK_TYPE:
                trackAuth(userType);
                auth(activity, userType, loginCallback);
                break;
            default:
                String msg = userType.getName() + " Login Unsupported!!!";
                LogHelper.e(TAG, msg);
                loginCallback.onFailure(0, msg);
                break;
        }
    }

    /**
     * Runs on the main thread (the dialog needs it). The settings value is an alpha: a parse failure keeps 1.0,
     * and "0" turns the welcome dialog off.
     */
    public void showWelcomeToast(final Activity activity,
                                 final WelcomeDialog.WelcomeCallback welcomeCallback) {
        BackgroundExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the short-toast check fails, nothing is shown and the callback passed to
                // WelcomeDialog is never used.
                boolean canShortToastShow = TimeUtils.canShowShortToast(activity);
                if (canShortToastShow) {
                    String tempAlpha = SDKInformation.getInstance().getRiverSDKSettings(activity)
                            .getShowWelcomeDialog();
                    float alpha = 1.0f;
                    if (!TextUtils.isEmpty(tempAlpha)) {
                        try {
                            alpha = Float.parseFloat(tempAlpha);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LogHelper.w(TAG, "showWelcomeToast alpha = " + alpha);
                    // The comparison is exact: any non-zero value, including a negative one, is
                    // passed to the dialog unchanged.
                    if (alpha == 0f) {
                        return;
                    }
                    WelcomeDialog welcomeDialog = new WelcomeDialog(activity, alpha, welcomeCallback);
                    // The AccountManager name is preferred, and the login account from
                    // UserInformation is used only when that name is empty.
                    String accountName = AccountManager.getInstance().getAccountName();
                    if (StringUtils.isNotEmpty(accountName)) {
                        welcomeDialog.show(accountName);
                    } else {
                        welcomeDialog.show(UserInformation.getInstance().getLoginAccount());
                    }
                }
            }
        });
    }


    /**
     * Network-failure path for logins. The cache manifest flag defaults to true. When it is off,
     * or the type is MIGRATE_CODE, the error goes straight to onError. Otherwise a reply cached
     * for the same type and unique id is replayed as a success; without one, onError receives the
     * original code and message.
     */
    protected void handleCallbackNetError(Activity activity, UserType type, String uniqueId,
                                          RequestEntity requestEntity, int errorCode, String errorMsg,
                                          ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "handleCallbackNetError activity=" + activity + " type=" + type
                + " uniqueId=" + uniqueId + " requestEntity=" + requestEntity + " errorCode=" + errorCode
                + " errorMsg=" + errorMsg + " callback=" + callback);
        boolean openCache = SDKInformation.getInstance().getManifestConfig().getBoolData("RiverSDK.OpenLoginCache", true);
        if (!openCache) {
            LogHelper.d(TAG, "handleCallbackNetError use cache not open!!");
            callback.onError(errorCode, errorMsg);
            return;
        }

        if (type == UserType.MIGRATE_CODE) {
            callback.onError(errorCode, errorMsg);
            return;
        }
        LoginCacheManager loginCacheManager = LoginCacheManager.INSTANCE;
        // The lookup uses the requested type, but the replay below uses the type stored in the
        // entry, which saveLoginCache may have remapped.
        LoginCacheEntry loginCacheEntry = loginCacheManager.getCache(type, uniqueId);
        if (loginCacheEntry != null) {
            LogHelper.d(TAG, "use cache:" + StringUtils.toLogString(loginCacheEntry));
            // isReuseCache is true here, so handleCallbackSuccess does not write the replayed
            // reply back into the cache. The replay event is reported only after the success
            // callback has run.
            handleCallbackSuccess(activity, loginCacheEntry.getLoginType(), uniqueId, loginCacheEntry.getLoginResult(), true, callback);
            loginCacheManager.reportEvent(uniqueId, type, errorMsg, loginCacheEntry);
        } else {
            callback.onError(errorCode, errorMsg);
        }
    }

    /**
     * Fresh server replies enter through this overload, with isReuseCache false, so a successful
     * reply gets cached.
     */
    protected void handleCallbackSuccess(Activity activity, UserType userType, String loginUniqueId,
                                         JSONObject result, ResultCallback<Map<String, String>> callback) {
        handleCallbackSuccess(activity, userType, loginUniqueId, result, false, callback);
    }

    /**
     * Re-runs platform auth after a rejected third-party token. With clearToken set, the platform
     * session is dropped first and auth runs only if that logout reports success. Without it, auth
     * runs at once and reuses the existing token.
     */
    protected void handleThirdTypeRequestFailed(final Activity activity, final UserType type,
                                                boolean clearToken, String msg,
                                                final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "handleThirdTypeRequestFailed activity=" + activity + " type=" + type
                + " clearToken=" + (clearToken ? 1 : 0) + " msg=" + msg + " callback=" + callback);
        if (clearToken) {
            platformLogout(activity, type, new ResultCallback<Map<String, String>>() {
                @Override
                public void onSuccess(int requestCode, Map<String, String> stringStringMap) {
                    auth(activity, type, callback);
                }

                @Override
                public void onError(int errorCode, String msg) {
                    callback.onError(errorCode, msg);
                }

                @Override
                public void onFailure(int requestCode, String msg) {
                    callback.onFailure(requestCode, msg);
                }
            });

        } else {
            auth(activity, type, callback);
        }
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity. Facebook, Twitter, Naver,
     * Huawei and VK call delAuth and then report onSuccess(1, empty map) directly. Google and Line
     * call only delAuth and leave the callback to it. Any other type just reports success.
     */
    @Override
    public void platformLogout(Context context, final UserType type,
                               final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "platformLogout context=" + context + " userType=" + type + " callback=" + callback);
        Activity activity = (Activity) context;
        HashMap<String, String> info = new HashMap<>();
        switch (type) {
            case FACEBOOK_TYPE:
            case TWITTER_TYPE:
                delAuth(activity, type, callback);
                if (callback != null) {
                    callback.onSuccess(1, info);
                }
                break;
            case GOOGLE_TYPE:
                delAuth(activity, type, callback);
                break;
            case LINE_TYPE:
                delAuth(activity, type, callback);
                break;
            case NAVER_TYPE:
                delAuth(activity, type, callback);
                if (callback != null) {
                    callback.onSuccess(1, info);
                }
                break;
            case HUAWEI_TYPE:
                delAuth(activity, type, callback);
                if (callback != null) {
                    callback.onSuccess(1, info);
                }
                break;
            case VK_TYPE:
                delAuth(activity, type, callback);
                if (callback != null) {
                    callback.onSuccess(1, info);
                }
                break;
            default:
                if (callback != null) {
                    callback.onSuccess(1, info);
                }
                break;
        }
    }

    /**
     * A token-expired code logs out of Facebook and, only after that succeeds, starts a fresh
     * Facebook auth with the same callback. Any other code ends in onFailure(0) with the message.
     */
    protected void handleFacebookRequestFailed(final Activity activity, String errorCode, String msg,
                                               final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "handleFacebookRequestFailed activity=" + activity + " errorCode=" + errorCode + " msg=" + msg
                + " callback=" + callback);
        if (FACEBOOK_TOKEN_EXPIRE_CODE.equals(errorCode)) {
                platformLogout(activity, UserType.FACEBOOK_TYPE, new ResultCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(int requestCode, Map<String, String> stringStringMap) {
                        auth(activity, UserType.FACEBOOK_TYPE, callback);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        callback.onError(errorCode, msg);
                    }

                    @Override
                    public void onFailure(int requestCode, String msg) {
                        callback.onFailure(requestCode, msg);
                    }
                });
        } else {
            callback.onFailure(0, msg);
        }
    }

    /**
     * On a session-expired code the stored auth is dropped without a callback, and a new auth
     * starts right away without waiting for any result. Other codes end in onFailure(0).
     */
    protected void handleTwitterRequestFailed(Activity activity, String errorCode, String msg,
                                              ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "handleTwitterRequestFailed activity=" + activity + " errorCode=" + errorCode
                + " msg=" + msg + " callback=" + callback);
        if (TWITTER_SESSION_EXPIRE_CODE.equals(errorCode)) {
                UserType type = UserType.TWITTER_TYPE;
                delAuth(activity, type, null);
                auth(activity, type, callback);
        } else {
            callback.onFailure(0, msg);
        }
    }

    /**
     * Starts anonymous login with the caller's callback and logs out of the third-party platform
     * at the same time. The logout callback does nothing, so the caller hears only the anonymous
     * login result.
     */
    protected void handleLoginErrorCode1(final Activity activity, final UserType type,
                                         final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "handleLoginErrorCode1 activity=" + activity + " userType=" + type + " callback=" + callback);
        directLogin(activity, callback);
        platformLogout(activity, type, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int requestCode, Map<String, String> stringStringMap) {

            }

            @Override
            public void onError(int errorCode, String msg) {

            }

            @Override
            public void onFailure(int requestCode, String msg) {

            }
        });
    }

    protected void handlePGSIdLoginFailure(final Activity activity, int errorCode) {
    }

    /**
     * Tracking runs first: register failures and login failures are recorded separately, both with
     * code 10002. Every outcome below goes through the wrapping callback, whose onFailure ignores
     * the code passed to it and reports the errorCode given here. For example, onFailure(0, msg)
     * still reaches the caller as errorCode.
     */
    protected void loginFailedCallback(Activity activity, UserType userType, boolean isRegister,
                                       int errorCode, String msg, JSONObject data,
                                       final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "loginFailedCallback activity=" + activity + " type=" + userType
                + " isRegister=" + (isRegister ? 1 : 0) + " code=" + errorCode + " msg=" + msg
                + " data=" + data + " callback=" + callback);

        if (isRegister) {
            RiverDataMonitor.getInstance().trackRegisterFailed(10002, msg);
        } else {
            RiverDataMonitor.getInstance().trackLoginFailed(userType, 10002, msg);
            RiverDataMonitor.getInstance().trackLoginFailed(userType, "request_login_api", 10002, msg);
        }

        ResultCallback handleFailResultCallback = getHandleFailResultCallback(errorCode, msg, data, callback);

        if (data != null) {
            String errorCodeStr = data.optString("ERROR_CODE");
            // ERROR_CODE "1" on a third-party login abandons that platform and switches to
            // anonymous login; no further checks run.
            if ("1".equals(errorCodeStr)) {
                if (BaseManager.isThirdPlatLogin(userType)) {
                    handleLoginErrorCode1(activity, userType, handleFailResultCallback);
                    return;
                }
            }
            // An unbound PGS id triggers the handler, but does not stop the checks below; the
            // failure callback still follows.
            if (String.valueOf(PGS_ID_NO_BIND).equals(errorCodeStr)
                    && (userType == UserType.GOOGLE_GAME_TYPE)) {
                handlePGSIdLoginFailure(activity, PGS_ID_NO_BIND);
            }

            String errorCodeV2 = data.optString("ERROR_CODE_V2");

            boolean isAutoLogin = GlobalLoginDao.getInstance().isAutoLogin(activity);
            // ERROR_CODE_V2 "200" re-runs platform auth. During auto login the token is kept and
            // only the third-platform flag is reset. Otherwise the platform session is cleared
            // before auth.
            if ("200".equals(errorCodeV2)) {
                //重新请求token
                boolean clearToken = true;
                if (isAutoLogin) {
                    clearToken = false;
                    GlobalLoginDao.getInstance().setThirdPlatLogin(activity, false);
                }
                handleThirdTypeRequestFailed(activity, userType, clearToken, msg, handleFailResultCallback);
            } else {
                // errorCode here is what handleCallbackSuccess passed in, which for a non-bind
                // failure is the reply's "result" field, not its error_code. The dialog therefore
                // shows only when "result" itself carries PASSWORD_ERROR on a NORMAL_TYPE login.
                if (errorCode == PASSWORD_ERROR && userType == UserType.NORMAL_TYPE) {
                    GlobalLoginManager.getInstance().showDialogWhenLoginFailTooMany(activity);
                }
                handleFailResultCallback.onFailure(0, msg);
            }

        } else {
            handleFailResultCallback.onFailure(0, msg);
        }
    }

    /**
     * Flattens the reply data into a string map; optString turns each missing key into "". The map
     * also carries the user type, the message, the third-party types cached for the UID and the
     * uid-change flag. The callback is invoked with code 1 when non-null, and a null callback is
     * tolerated here.
     */
    protected void loginSuccessCallback(Activity activity, UserType userType, String msg,
                                        JSONObject data, ResultCallback<Map<String, String>> callback) {
        Map<String, String> result = new HashMap<>();
        String uid = data.optString("UID");
        String timeStamp = data.optString("TIMESTAMP");
        String account = data.optString("LOGIN_ACCOUNT");
        String gameToken = data.optString("GAME_TOKEN");
        String loginToken = data.optString("LOGIN_TOKEN");
        String sid = data.optString("SID");
        String pid = data.optString("PID");
        String needComplete = data.optString("NEED_COMPLETE");
        String remark = data.optString("REMARK");
        String isUpgrade = data.optString("IS_UPGRADE");
        String upgradeName = data.optString("UPGRADE_NAME");
        String area = data.optString("AREA");
        String fbId = data.optString(FB_ID);

        result.put("USER_TYPE", userType.toString());
        result.put("UID", uid);
        result.put("msg", msg);
        result.put("TIMESTAMP", timeStamp);
        result.put("LOGIN_ACCOUNT", account);
        result.put("GAME_TOKEN", gameToken);
        result.put("LOGIN_TOKEN", loginToken);
        result.put("SID", sid);
        result.put("PID", pid);
        result.put("NEED_COMPLETE", needComplete);
        result.put("REMARK", remark);
        result.put("IS_UPGRADE", isUpgrade);
        result.put("UPGRADE_NAME", upgradeName);
        result.put("AREA", area);
        result.put(FB_ID, fbId);

        LoginCacheManager loginCacheManager = LoginCacheManager.INSTANCE;
        // These are the types recorded under this UID in the login cache. They are converted into
        // a single string so callers can see which third-party logins this account used before.
        List<UserType> userTypeList = loginCacheManager.getUserTypeRecordListByUID(uid);
        final String thirdPlatformLoginTypes = loginCacheManager.toThirdPlatformLoginTypeString(userTypeList);
        result.put(CACHE_LOGIN_TYPES, thirdPlatformLoginTypes);

        UserInformation instance = UserInformation.getInstance();
        String preUid = instance.getPreUid();
        // preUid must be non-null. For example, preUid "42" and UID "42" give "0", and preUid "42"
        // with UID "77" gives "1". handleCallbackSuccess leaves preUid unchanged when there was no
        // current user id, so after a first login the comparison is against whatever preUid
        // already held.
        String isChange = preUid.equals(uid) ? "0" : "1";
        result.put(IS_UID_CHANGED, isChange);

        if (callback != null) {
            callback.onSuccess(1, result);
        }
    }

    /**
     * Success and error pass straight through. On failure with reply data present, the message
     * becomes a JSON string holding NEED_POPUP, POPUP_BTN_URL, POPUP_BTN_TEXT and msg, for example
     * {"NEED_POPUP":"1","POPUP_BTN_URL":"...","POPUP_BTN_TEXT":"OK","msg":"..."}. The code is
     * always the captured one, and msg is the captured message rather than the argument.
     */
    protected ResultCallback<Map<String, String>> getHandleFailResultCallback(final int code, final String msg, final JSONObject data,
                                                         final ResultCallback<Map<String, String>> callback) {
        return new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int requestCode, Map<String, String> stringStringMap) {
                callback.onSuccess(requestCode, stringStringMap);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onFailure(int requestCode, String errorMsg) {
                if (data != null) {
                    String needPopup = data.optString("NEED_POPUP");
                    String popupBtnUrl = data.optString("POPUP_BTN_URL");
                    String popupBtnText = data.optString("POPUP_BTN_TEXT");

                    JSONObject json = new JSONObject();
                    try {
                        json.put("NEED_POPUP", needPopup);
                        json.put("POPUP_BTN_URL", popupBtnUrl);
                        json.put("POPUP_BTN_TEXT", popupBtnText);
                        json.put("msg", msg);
                        callback.onFailure(code, json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(code, msg);
                    }
                } else {
                    callback.onFailure(code, msg);
                }
            }
        };
    }

    /**
     * Uses the same manifest flag as handleCallbackNetError, so turning it off disables both
     * saving and replay. The whole raw reply is stored, not only its data object, because replay
     * feeds it back through handleCallbackSuccess.
     */
    protected void saveLoginCache(Context context, UserType loginType, String loginUniqueId, JSONObject loginResult) {
        boolean openCache = SDKInformation.getInstance().getManifestConfig().getBoolData("RiverSDK.OpenLoginCache", true);
        if (!openCache) {
            LogHelper.d(TAG, "saveLoginCache use cache not open!!");
            return;
        }
        // Migrate-code replies are stored under the anonymous type. This matches
        // handleCallbackNetError, which never looks up MIGRATE_CODE entries.
        if (loginType == UserType.MIGRATE_CODE) {
            loginType = UserType.ANYNOMOUS_TYPE;
        }
        LoginCacheEntry.LoginCacheEntryBuilder builder = new LoginCacheEntry.LoginCacheEntryBuilder()
                .setLoginType(loginType).setLoginUniqueId(loginUniqueId).setLoginResult(loginResult);
        LoginCacheManager.INSTANCE.saveCache(loginType, builder.build());
    }

    /**
     * A null reply returns without invoking the callback. A "result" of 1 is a success; any other
     * value goes to loginFailedCallback. The order of the success steps matters: the fbid is added
     * to the data before it is saved and mapped, and the old uid is moved to preUid before the new
     * data is saved, so loginSuccessCallback can compare old and new.
     */
    protected void handleCallbackSuccess(Activity activity, UserType userType, String loginUniqueId,
                                         JSONObject result, boolean isReuseCache,
                                         ResultCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, " handleCallbackSuccess userType = " + userType + " result = " + StringUtils.toLogString(result));
        Context applicationContext = activity.getApplicationContext();
        if (result != null) {
            int code = result.optInt("result"); //区分于 HTTP 的 status_code
            String msg = result.optString("msg");
            JSONObject dataJson = result.optJSONObject("data");
            if (code == 1) {
                // For Facebook, the unique id, which is the platform user id or the compatible
                // login id in the web flow, is put into the data as "fbid" and appears in the
                // result map under FB_ID.
                if (dataJson != null && userType == UserType.FACEBOOK_TYPE) { //FB 添加fbid
                    try {
                        dataJson.put("fbid", loginUniqueId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String oldUid = UserInformation.getInstance().getUserId();

                // An empty current id does not overwrite preUid, so the previous value survives a
                // logged-out state.
                if (!oldUid.isEmpty()) {
                    LogHelper.i(TAG, " handleCallbackSuccess preUid = " + UserInformation.getInstance().getUserId());
                    UserInformation.getInstance().setPreUid(UserInformation.getInstance().getUserId());
                }

                GlobalLoginDao.getInstance().saveLoginData(applicationContext, userType, dataJson);
                GlobalLoginDao.getInstance().saveLastAccount(applicationContext, "", "", userType);
                GlobalLoginDao.getInstance().saveUserInfo(applicationContext, userType, dataJson);

                // The steps from here on read dataJson directly and need it to be non-null on a
                // successful reply.
                String isFirstPlay = dataJson.optString("FIRST_PLAY");
                boolean isThirdPlatformLogin = BaseManager.isThirdPlatLogin(userType);
                if (isThirdPlatformLogin) {
                    GlobalLoginDao.getInstance().setThirdPlatLogin(applicationContext, true);
                }

                if ("1".equals(isFirstPlay)) {
                    //首次注册发送 check Event 用于统计
                    RiverDataMonitor.getInstance().trackSDKRegister(userType);
                }

                if (!isReuseCache) {
                    //登录数据缓存
                    saveLoginCache(applicationContext, userType, loginUniqueId, result);
                }

                //登录成功
                loginSuccessCallback(activity, userType, msg, dataJson, callback);
            } else {
                // The bind-missing codes skip cache clearing and report error_code. Every other
                // failure drops cached replies for this type and reports the "result" code.
                int errorCode = result.optInt("error_code");
                if (errorCode == EMAIL_NOT_BIND || errorCode == PHONE_NOT_BIND) {
                    //手机 邮箱 未绑定
                    loginFailedCallback(activity, userType, false, errorCode, msg, dataJson, callback);
                } else {
                    clearLoginCache(applicationContext, userType);
                    loginFailedCallback(activity, userType, false, code, msg, dataJson, callback);
                }
            }
        }
    }

    /**
     * The sign input is app id + businessToken + accessToken + gameCode + timeStamp + secretKey +
     * loginId, in that order. The Facebook userId is the cache key for both success and offline
     * replay. isAutoLogin is only logged here.
     */
    @Override
    protected void requestServerForFacebook(final Activity activity, String userId, String accessToken,
                                            String businessToken, boolean isAutoLogin,
                                            final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "requestServerForFacebook activity=" + activity + " userId=" + userId
                + " accessToken=***" + " businessToken=***"
                + " isAutoLogin=" + (isAutoLogin ? 1 : 0) + " callback=" + callback);
        UserType type = UserType.FACEBOOK_TYPE;
        UserInformation.getInstance().setThirdPlatform("fb");
        String timeStamp = TimeUtils.getTimeStamp();
        String facebookApp = SDKInformation.getInstance().getGameConfig().getStringData("FACEBOOK_APP_ID");
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String loginId = getCompatibleLoginId(activity);

        StringBuilder sb = new StringBuilder();
        sb.append(facebookApp)
                .append(businessToken)
                .append(accessToken)
                .append(gameCode)
                .append(timeStamp)
                .append(SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY"))
                .append(loginId);
        String sign = SignUtils.digest(sb.toString());
        Bundle data = new Bundle();
        data.putString("autoLoginId", loginId);
        data.putString("accessToken", accessToken);
        data.putString("appId", facebookApp);
        data.putString("businessToken", businessToken);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);
        final RequestEntity requestEntity = RequestEntity.obtain(data);

        String url = ServerUrlManager.getInstance().getUrl(1, "facebook/sdk_login");
        NetCallback<JSONObject> realRequestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleCallbackSuccess(activity, UserType.FACEBOOK_TYPE, userId, paramObject, callback);
            }

            @Override
            public void callbackError(String error) {
                handleCallbackNetError(activity, UserType.FACEBOOK_TYPE, userId, requestEntity,
                        10001, error, callback);
            }
        };
        BusinessRequestUtil.INSTANCE.doPostRequest(activity, url, requestEntity,
                true, new LoginRequestCallback(type, realRequestCallback));

        trackRequestLogin(type);
    }

    /**
     * The sign input is token + secret + gameCode + timeStamp + secretKey + loginId. The Twitter
     * userId is the cache key. userName and isAutoLogin are only logged.
     */
    @Override
    public void requestServerForTwitter(final Activity activity, String userId, String userName, String token,
                                        String secret, boolean isAutoLogin,
                                        final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "requestServerForTwitter activity=" + activity + " userId=" + userId
                + " userName=" + userName + " token=***" + " secret=***" + " isAutoLogin="
                + (isAutoLogin ? 1 : 0) + " callback=" + callback);
        UserType type = UserType.TWITTER_TYPE;
        UserInformation.getInstance().setThirdPlatform("tw");
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginId = getCompatibleLoginId(activity);

        StringBuilder sb = new StringBuilder();
        sb.append(token)
                .append(secret)
                .append(gameCode)
                .append(timeStamp)
                .append(secretKey)
                .append(loginId);

        String sign = SignUtils.digest(sb.toString());

        Bundle data = new Bundle();
        data.putString("timeStamp", timeStamp);
        data.putString("authToken", token);
        data.putString("authSecret", secret);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("autoLoginId", loginId);
        data.putString("sign", sign);
        final RequestEntity requestEntity = RequestEntity.obtain(data);

        String url = ServerUrlManager.getInstance().getUrl(1, "twitter/sdk_login");
        NetCallback<JSONObject> realRequestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleCallbackSuccess(activity, UserType.TWITTER_TYPE, userId, paramObject, callback);
            }

            @Override
            public void callbackError(String error) {
                handleCallbackNetError(activity, UserType.TWITTER_TYPE, userId, requestEntity,
                        10001, error, callback);
            }
        };
        BusinessRequestUtil.INSTANCE.doPostRequest(activity, url, requestEntity,
                true, new LoginRequestCallback(type, realRequestCallback));

        trackRequestLogin(type);
    }

    /**
     * The sign input is authCode + idToken + gameCode + timeStamp + secretKey + loginId. The
     * Google userId is the cache key for both outcomes.
     */
    @Override
    public void requestServerForGoogle(final Activity activity, String userId, String authCode, String idToken,
                                       boolean isAutoLogin,
                                       final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "requestServerForGoogle activity=" + activity + " userId=" + userId + " authCode=***"
                + " idToken=***" + " isAutoLogin=" + (isAutoLogin ? 1 : 0) + " callback=" + callback);
        UserType type = UserType.GOOGLE_TYPE;
        UserInformation.getInstance().setThirdPlatform("google");
        String timeStamp = TimeUtils.getTimeStamp();
        /*for verify sign*/
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginId = getCompatibleLoginId(activity);

        StringBuilder sb = new StringBuilder();
        sb.append(authCode)
                .append(idToken)
                .append(gameCode)
                .append(timeStamp)
                .append(secretKey)
                .append(loginId);
        String sign = SignUtils.digest(sb.toString());
        Bundle data = new Bundle();
        data.putString("code", authCode);
        data.putString("autoLoginId", loginId);
        data.putString("idToken", idToken);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);
        final RequestEntity requestEntity = RequestEntity.obtain(data);

        String url = ServerUrlManager.getInstance().getUrl(1, "google/sdk_login");
        NetCallback<JSONObject> realRequestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleCallbackSuccess(activity, UserType.GOOGLE_TYPE, userId, paramObject, callback);
            }

            @Override
            public void callbackError(String error) {
                handleCallbackNetError(activity, UserType.GOOGLE_TYPE, userId, requestEntity,
                        10001, error, callback);

            }
        };
        BusinessRequestUtil.INSTANCE.doPostRequest(activity, url, requestEntity, true,
                new LoginRequestCallback(type, realRequestCallback));

        trackRequestLogin(type);
    }

    /**
     * Only pgsId, gameCode, timeStamp and secretKey are signed; serverAuthToken is sent outside
     * the signature. The reply reaches the result handling as GOOGLE_GAME_TYPE, which is where
     * loginFailedCallback checks PGS_ID_NO_BIND.
     */
    @Override
    public void requestServerForPlayGames(Activity activity, String userId, String authCode,
                                          String idToken, boolean isAutoLogin, String pgsId, String serverAuthToken,
                                          ResultCallback<Map<String, String>> callback) {

        UserType type = UserType.GOOGLE_GAME_TYPE;
        UserInformation.getInstance().setThirdPlatform("google_game");

        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginId = getCompatibleLoginId(activity);

        StringBuilder sb = new StringBuilder();
        sb.append(pgsId)
                .append(gameCode)
                .append(timeStamp)
                .append(secretKey);
        String sign = SignUtils.digest(sb.toString());
        Bundle data = new Bundle();
        data.putString("autoLoginId", loginId);
        data.putString("pgsId", pgsId);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);
        data.putString("serverAuthToken", serverAuthToken);

        final RequestEntity requestEntity = RequestEntity.obtain(data);

        String url = ServerUrlManager.getInstance().getUrl(1, "pgs/sdk_login");
        NetCallback<JSONObject> realCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                //save pgs cache info
                PgsManager.getInstance().saveLoginInfo(paramObject);
                handleCallbackSuccess(activity, UserType.GOOGLE_GAME_TYPE, userId, paramObject, callback);
            }

            @Override
            public void callbackError(String error) {
                handleCallbackNetError(activity, UserType.GOOGLE_GAME_TYPE, userId, requestEntity,
                        10001, error, callback);
            }
        };
        BusinessRequestUtil.INSTANCE.doPostRequest(activity, url, requestEntity, true,
                new LoginRequestCallback(type, realCallback));

        trackRequestLogin(type);
    }

    /**
     * The sign input is accessToken + gameCode + timeStamp + secretKey + loginId. The Line userId
     * is the cache key.
     */
    @Override
    protected void requestServerForLine(final Activity activity, String userId, String accessToken,
                                        boolean isAutoLogin, final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "requestServerForLine activity=" + activity + " userId=" + userId
                + " accessToken=***" + " isAutoLogin=" + (isAutoLogin ? 1 : 0) + " callback=" + callback);
        UserType type = UserType.LINE_TYPE;
        UserInformation.getInstance().setThirdPlatform("line");
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginId = getCompatibleLoginId(activity);
        StringBuilder sb = new StringBuilder();
        sb.append(accessToken)
                .append(gameCode)
                .append(timeStamp)
                .append(secretKey)
                .append(loginId);

        String sign = SignUtils.digest(sb.toString());
        Bundle data = new Bundle();
        data.putString("autoLoginId", loginId);
        data.putString("accessToken", accessToken);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);

        final RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlManager.getInstance().getUrl(1, "line/sdk_login");
        NetCallback<JSONObject> realRequestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleCallbackSuccess(activity, UserType.LINE_TYPE, userId, paramObject, callback);
            }

            @Override
            public void callbackError(String error) {
                handleCallbackNetError(activity, UserType.LINE_TYPE, userId, requestEntity,
                        10001, error, callback);
            }
        };
        BusinessRequestUtil.INSTANCE.doPostRequest(activity, url, requestEntity, true,
                new LoginRequestCallback(type, realRequestCallback));

        trackRequestLogin(type);
    }

    /**
     * Only vkUserId, gameCode, timeStamp and secretKey are signed; the access token is sent
     * outside the signature. vkUserId is the cache key on success. Network errors go straight to
     * onError with 10001, with no cache replay.
     */
    @Override
    protected void requestServerForVK(final Activity activity, String accessToken, String vkUserId,
                                      boolean isAutoLogin, final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "requestServerForVK activity=" + activity + " accessToken=***"
                + " vkUserId=" + vkUserId + " isAutoLogin=" + (isAutoLogin ? 1 : 0) + " callback=" + callback);
        UserType type = UserType.VK_TYPE;
        UserInformation.getInstance().setThirdPlatform("vk");
        /*for verify sign*/
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginId = getCompatibleLoginId(activity);
        StringBuilder sb = new StringBuilder();
        sb.append(vkUserId)
                .append(gameCode)
                .append(timeStamp)
                .append(secretKey);

        String sign = SignUtils.digest(sb.toString());
        Bundle data = new Bundle();
        data.putString("autoLoginId", loginId);
        data.putString("accessToken", accessToken);
        data.putString("vkUid", vkUserId);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);

        final RequestEntity requestEntity = RequestEntity.obtain(data);

        String url = ServerUrlManager.getInstance().getUrl(1, "vk/sdk_login");
        NetCallback<JSONObject> realRequestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleCallbackSuccess(activity, UserType.VK_TYPE, vkUserId, paramObject, callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }
        };

        BusinessRequestUtil.INSTANCE.doPostRequest(activity, url, requestEntity, true, new LoginRequestCallback(type, realRequestCallback));
    }

    /**
     * Two timestamps are used: ts from the platform and the SDK's own timeStamp. The sign input is
     * app id + ts + playerId + playerLevel + playerSign + gameCode + timeStamp + secretKey +
     * loginId, with the app id read from the manifest. playerId is the cache key, and network
     * errors skip cache replay.
     */
    @Override
    protected void requestServerForHuawei(final Activity activity, String ts, String playerId,
                                          String playerLevel, String playerSign, boolean isAutoLogin,
                                          final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "requestServerForHuawei activity=" + activity + " ts=" + ts
                + " playerId=" + playerId + " playerLevel=" + playerLevel + " playerSign="
                + playerSign + " isAutoLogin=" + (isAutoLogin ? 1 : 0) + " callback=" + callback);
        UserType type = UserType.HUAWEI_TYPE;
        UserInformation.getInstance().setThirdPlatform("huawei");
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginId = getCompatibleLoginId(activity);
        StringBuilder sb = new StringBuilder();
        String appId = SDKInformation.getInstance().getManifestConfig().getStringData("com.huawei.hms.client.appid");
        sb.append(appId)
                .append(ts)
                .append(playerId)
                .append(playerLevel)
                .append(playerSign)
                .append(gameCode)
                .append(timeStamp)
                .append(secretKey)
                .append(loginId);

        String sign = SignUtils.digest(sb.toString());
        Bundle data = new Bundle();
        data.putString("autoLoginId", loginId);
        data.putString("appId", appId);
        data.putString("ts", ts);
        data.putString("playerId", playerId);
        data.putString("playerLevel", playerLevel);
        data.putString("playerSign", playerSign);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);
        final RequestEntity requestEntity = RequestEntity.obtain(data);

        String url = ServerUrlManager.getInstance().getUrl(1, "hw_login/sdk_login");
        NetCallback<JSONObject> realRequestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleCallbackSuccess(activity, UserType.HUAWEI_TYPE, playerId, paramObject, callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }
        };
        BusinessRequestUtil.INSTANCE.doPostRequest(activity, url, requestEntity, true,
                new LoginRequestCallback(type, realRequestCallback));
    }

    /**
     * The sign input is accessToken + gameCode + timeStamp + secretKey + loginId. No per-account
     * id is available here, so the same empty id is used for saving and for lookup.
     */
    @Override
    protected void requestServerForNaver(final Activity activity, String accessToken, boolean isAutoLogin,
                                         final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "requestServerForNaver activity=" + activity + " accessToken=***"
                + " isAutoLogin=" + (isAutoLogin ? 1 : 0) + " callback=" + callback);
        UserType type = UserType.NAVER_TYPE;
        UserInformation.getInstance().setThirdPlatform("naver");
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginId = getCompatibleLoginId(activity);
        StringBuilder sb = new StringBuilder();
        sb.append(accessToken)
                .append(gameCode)
                .append(timeStamp)
                .append(secretKey)
                .append(loginId);

        String sign = SignUtils.digest(sb.toString());
        Bundle data = new Bundle();
        data.putString("autoLoginId", loginId);
        data.putString("accessToken", accessToken);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);

        final RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlManager.getInstance().getUrl(1, "naver/sdk_login");

        NetCallback<JSONObject> realRequestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleCallbackSuccess(activity, UserType.NAVER_TYPE, "", paramObject, callback);
            }

            @Override
            public void callbackError(String error) {
                handleCallbackNetError(activity, UserType.NAVER_TYPE, "", requestEntity,
                        10001, error, callback);
            }
        };
        BusinessRequestUtil.INSTANCE.doPostRequest(activity, url, requestEntity, true,
                new LoginRequestCallback(type, realRequestCallback));

        trackRequestLogin(type);
    }

    /**
     * Runs the web-based Facebook login against the web endpoint with a fixed scheme and the
     * shared signed parameters. The reply bundle is treated like a server reply, cached under the
     * compatible login id. The lambda returns null because the helper expects a value back.
     */
    private void facebookWebLogin(Activity activity, ResultCallback<Map<String, String>> callback) {
        String url = ServerUrlManager.getInstance().getUrl(1, "web_facebook/sdk_login");
        fbWebLoginImpl.webLogin(activity, "riversdkproxy", url, getWebLoginParams(activity), bundle -> {
            handleCallbackSuccess(activity, UserType.FACEBOOK_TYPE, getCompatibleLoginId(activity), bundle, callback);
            return null;
        });
    }

    /**
     * Like the Facebook web flow, but the redirect target is the deep link from the manifest. The
     * result arrives through onActivityResult as TWITTER_WEB_LOGIN and is handed to the same
     * helper instance.
     */
    private void twitterWebLogin(Activity activity, ResultCallback<Map<String, String>> callback) {
        String url = ServerUrlManager.getInstance().getUrl(1, "web_twitter/sdk_login");
        twitterWebLoginImpl.webLogin(activity, SDKInformation.getInstance().getManifestConfig().getStringData(
                "RiverSDK.DeepLink"), url, getWebLoginParams(activity), bundle -> {
            handleCallbackSuccess(activity, UserType.TWITTER_TYPE, getCompatibleLoginId(activity), bundle, callback);
            return null;
        });
    }

    /**
     * The sign input is gameCode + timeStamp + secretKey + loginId. Each call takes a new
     * timestamp, so the parameters must be rebuilt for each attempt.
     */
    private Bundle getWebLoginParams(Activity activity) {
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginId = getCompatibleLoginId(activity);
        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append(gameCode)
                .append(timeStamp)
                .append(secretKey)
                .append(loginId);

        String sign = SignUtils.digest(dataBuilder.toString());
        Bundle data = new Bundle(8);
        data.putString("autoLoginId", loginId);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);
        return data;
    }

    /**
     * A configured login type of 2 sends Facebook or Twitter to the web flow and skips the base
     * class auth completely. Every other type or setting uses the base implementation.
     */
    @Override
    protected void auth(Activity activity, UserType userType, boolean isAutoLogin,
                        Bundle readPermissionBundle, ResultCallback<Map<String, String>> callback) {
        if (userType == UserType.FACEBOOK_TYPE) {
            int loginType = SDKInformation.getInstance().getFacebookConfig(activity).getFbLoginType();
            if (loginType == 2) {
                facebookWebLogin(activity, callback);
                return;
            }
        } else if (userType == UserType.TWITTER_TYPE) {
            int loginType = SDKInformation.getInstance().getTwitterConfig(activity).getTwLoginType();
            if (loginType == 2) {
                twitterWebLogin(activity, callback);
                return;
            }
        }

        super.auth(activity, userType, isAutoLogin, readPermissionBundle, callback);
    }

    /**
     * Checks the network first, then requires a non-empty email; these two checks report
     * onError(10001) and onFailure(0) respectively. The request carries no signature. A "result"
     * of 1 gives onSuccess(1, null), any other value gives onFailure with that value and the
     * message, and a null reply invokes no callback.
     */
    public void sendEmailVerifyCode(Activity activity, DataBundle dataBundle, ResultCallback<Map<String, String>> callback) {
        //检测联网环境
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            String toast = ResourceUtils.getString(activity, "g1_network_error_notice");
            callback.onError(10001, toast);
            return;
        }
        String email = dataBundle == null ? "" : dataBundle.getStringData(LOGIN_PLATFORM_ACCOUNT, "");

        LogHelper.i(TAG, "sendVerifyCode activity = " + activity + " email = " + email);
        if (StringUtils.isEmpty(email)) {
            LogHelper.i(TAG, "sendVerifyCode the email is empty!");
            callback.onFailure(0, "the email is empty!");
            return;
        }

        UserInformation.getInstance().setThirdPlatform("mac");
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        Bundle data = new Bundle();
        data.putString("email", email);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        final RequestEntity requestEntity = RequestEntity.obtain(data);

        String url = ServerUrlManager.getInstance().getUrl(1, "email_login/send_ebl");

        NetCallback<JSONObject> realRequestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                int status = 0;
                String msg;
                if (paramObject != null) {
                    status = paramObject.optInt("result");
                    msg = paramObject.optString("msg");
                    if (status == 1) {//验证码发送成功
                        callback.onSuccess(1, null);
                    } else {
                        callback.onFailure(status, msg);
                    }
                }
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }
        };
        LoginRequestCallback loginRequestCallback = new LoginRequestCallback(UserType.EMAIL_TYPE, realRequestCallback);
        // Flags the wrapper so it treats this as a verify-code request rather than a login. The
        // phone variant below does not set the flag.
        loginRequestCallback.markAsVerifyCodeRequest();
        BusinessRequestUtil.INSTANCE.doPostRequest(activity, url, requestEntity, true, loginRequestCallback);
    }

    /**
     * Same flow as the email sender, with the area code sent as "phoneCode". Only an empty phone
     * number is rejected; an empty area code is still posted.
     */
    public void sendPhoneVerifyCode(Activity activity, DataBundle dataBundle, ResultCallback<Map<String, String>> callback) {
        //检测联网环境
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            String toast = ResourceUtils.getString(activity, "g1_network_error_notice");
            callback.onError(10001, toast);
            return;
        }

        String phone = dataBundle == null ? "" : dataBundle.getStringData(LOGIN_PLATFORM_ACCOUNT, "");
        String areaCode = dataBundle == null ? "" : dataBundle.getStringData(LOGIN_AREA_CODE, "");

        LogHelper.i(TAG, "sendVerifyCode activity = " + activity + " phone = " + phone + " areaCode = " + areaCode);
        if (StringUtils.isEmpty(phone)) {
            LogHelper.i(TAG, "sendVerifyCode the phone is empty!");
            callback.onFailure(0, "the phone is empty!");
            return;
        }

        UserInformation.getInstance().setThirdPlatform("mac");
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        Bundle data = new Bundle();
        data.putString("phone", phone);
        data.putString("phoneCode", areaCode);
        data.putString("timeStamp", timeStamp);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        final RequestEntity requestEntity = RequestEntity.obtain(data);

        String url = ServerUrlManager.getInstance().getUrl(1, "phone_login/send_ebl");


        NetCallback<JSONObject> realRequestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                int status = 0;
                String msg;
                if (paramObject != null) {
                    status = paramObject.optInt("result");
                    msg = paramObject.optString("msg");
                    if (status == 1) {//验证码发送成功
                        callback.onSuccess(1, null);
                    } else {
                        callback.onFailure(status, msg);
                    }
                }
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }
        };

        LoginRequestCallback loginRequestCallback = new LoginRequestCallback(UserType.PHONE_TYPE, realRequestCallback);

        BusinessRequestUtil.INSTANCE.doPostRequest(activity, url, requestEntity, true, loginRequestCallback);
    }

    /**
     * The DataBundle is dereferenced directly and must be non-null. The login id comes from the
     * gpid, or from GlobalLoginDao when that is empty. The sign input is migrateCode + loginId +
     * gameCode + timeStamp + secretKey; the password is sent but not signed.
     */
    protected void migrateCodeLogin(final Activity activity, DataBundle dataBundle, final ResultCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "migrateCodeLogin activity=" + activity + " bundle=" + dataBundle + " callback=" + loginCallback);

        String migrateCode = dataBundle.getStringData(MIGRATE_CODE);
        String migrateCodePwd = dataBundle.getStringData(MIGRATE_CODE_PWD);

        UserInformation.getInstance().setThirdPlatform("migrate_code");
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");

        String loginId = SDKInformation.getInstance().getGpid();

        if (StringUtils.isEmpty(loginId)) {
            loginId = GlobalLoginDao.getInstance().getLoginId(activity);
        }

        StringBuilder dataBuilder = new StringBuilder();

        dataBuilder.append(migrateCode)
                .append(loginId)
                .append(gameCode)
                .append(timeStamp)
                .append(secretKey);

        String sign = SignUtils.digest(dataBuilder.toString());
        Bundle data = new Bundle();
        data.putString("timeStamp", timeStamp);
        data.putString("code", migrateCode);
        data.putString("pw", migrateCodePwd);
        data.putString("loginId", loginId);
        data.putString("gameCode", gameCode);
        data.putString("gameId", gameId);
        data.putString("sign", sign);

        final RequestEntity requestEntity = RequestEntity.obtain(data);
        String url = ServerUrlManager.getInstance().getUrl(1, "migrate_code");

        NetCallback<JSONObject> realRequestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleMgCodeLoginCallbackSucc(activity, paramObject, loginCallback);
            }

            @Override
            public void callbackError(String error) {
                // MIGRATE_CODE makes handleCallbackNetError skip the cache and report onError at
                // once.
                handleCallbackNetError(activity, UserType.MIGRATE_CODE, "", requestEntity,
                        10001, error, loginCallback);
            }
        };

        BusinessRequestUtil.INSTANCE.doPostRequest(activity, url, requestEntity, true,
                new LoginRequestCallback(UserType.MIGRATE_CODE, realRequestCallback));
    }

    /**
     * A successful migration sets the migrated flag and clears the third-platform flag before the
     * shared handling. That handling then caches the reply under the anonymous type, which
     * saveLoginCache remaps.
     */
    protected void handleMgCodeLoginCallbackSucc(Activity activity, JSONObject result, ResultCallback<Map<String, String>> callback) {
        LogHelper.i(TAG, " handleMgCodeLoginCallbackSucc  result = " + StringUtils.toLogString(result));
        if (result != null) {
            if (result.optInt("result") == 1) {
                GlobalLoginDao.getInstance().setMigrated(activity, true);
                GlobalLoginDao.getInstance().setThirdPlatLogin(activity, false);
            }
        }
        handleCallbackSuccess(activity, UserType.MIGRATE_CODE, "", result, callback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The base class sees every result first. The branches below only add handling for this
        // class's own request codes.
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (requestCode == REQUEST_WTITE_USER_INFO) {
            // 100 counts as the user-info page having been completed and is only tracked. Any
            // other result reopens the transparent overlay.
            if (resultCode == 100) {
                Map<String, Object> customParams = new HashMap<>(4);
                customParams.put("key", COMPLETE_USER_INFO);
                RiverDataMonitor.getInstance().trackEvent("custom_sdk_func", EVENT_NAME_COMPLETE_VN_USER_INFO, customParams);
            } else {
                showTransFullScreenDialog(activity);
            }
        } else if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_NEED_COMPLETE_USER_INFO) {
                //弹出完善个人信息弹框
                showWriteUserInfoPage(activity);
            } else if (resultCode == RESULT_SHOW_CUSTOM_DIALOG) {
                CustomDialogManager.getInstance().showCustomDialog(activity);
            }
        } else if (requestCode == TWITTER_WEB_LOGIN) {
            twitterWebLoginImpl.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
