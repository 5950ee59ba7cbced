/*
 * Drives account-and-password login and the login screen. autoLogin either opens the login
 * activity or resolves the stored user type, loads saved credentials for the normal type, and goes
 * through serverCacheLogin or doLoginAction. normalLogin and register both build a signed POST
 * request from the game config. They feed the server reply into handleLoginResult, which persists
 * the login data and then calls the success or failure callback. Failure paths reopen the UI
 * through presentLoginView, then showLoginView, then startLoginActivity, which launches
 * SDKLoginActivity with the UI adapter's login view.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.lanrato.riversdk.businesscall.AdapterRegistry;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.net.BusinessRequestUtil;
import com.lanrato.riversdk.login.GlobalLoginDao;
import com.lanrato.riversdk.util.NetworkUtils;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.utils.TimeUtils;
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.login.LoginRequestCallback;
import com.lanrato.riversdk.manager.BaseManager;
import com.lanrato.riversdk.server.ServerUrlManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要是定义监听到账号服务失败后的统一处理，以及判断登录类型
 */
public class DefaultLoginManager extends GlobalBaseLoginManager {

    @Override
    public void autoLogin(Activity activity, ResultCallback<Map<String, String>> callback) {
        // When automatic login is not allowed, only the login screen opens and the callback is not
        // invoked here.
        boolean canAutoLogin = canAutoLogin(activity);
        //  不能自动登录时直接打开登录界面，不走后续流程
        if (!canAutoLogin) {
            LogHelper.i("GlobalBaseLoginManager", "doAutoLoginAction canAutoLogin=" + canAutoLogin);
            presentLoginView(activity);
            return;
        }
        String userTypeStr = GlobalLoginDao.getInstance().getUserType(activity);
        UserType userType = UserType.NULL_TYPE;
        if (StringUtils.isNotEmpty(userTypeStr)) {
            userType = UserType.toUserType(userTypeStr);
        }
        // An empty stored value and an explicit NULL_TYPE both end up as NORMAL_TYPE, so a first
        // launch tries the account route.
        if (userType == UserType.NULL_TYPE) {
            userType = UserType.NORMAL_TYPE;
        }

        DataBundle dataBundle = new DataBundle();

        // Only the normal type gets the saved username and password. Other types carry an empty
        // bundle, not null.
        if (userType == UserType.NORMAL_TYPE) {
            String username = GlobalLoginDao.getInstance().getUsername(activity);
            String password = GlobalLoginDao.getInstance().getPassword(activity);
            dataBundle.putStringData("LOGIN_USERNAME", username);
            dataBundle.putStringData("LOGIN_PWD", password);
        }

        // The credentials bundle reaches only doLoginAction. With the auto-login flag set,
        // serverCacheLogin works from the user type alone.
        if (GlobalLoginDao.getInstance().isAutoLogin(activity)) {
            serverCacheLogin(activity, userType, callback);
        } else {
            doLoginAction(activity, userType, dataBundle, callback);
        }
    }

    @Override
    public void handleAutoLoginFailed(Activity activity, int errorCode, String errorMsg, SDKCallback callback) {
        LogHelper.w("GlobalBaseLoginManager", "handleAutoLoginFailed errorCode = " + errorCode + " errorMsg=" + errorMsg);
        try {
            // A JSON error is handed to the login UI as the LOGIN_FAIL_INFO string. Non-JSON text
            // is shown as a centered toast before the plain login view opens. Either way the user
            // ends up on the login screen.
            JSONObject jsonObject = new JSONObject(errorMsg);
            Bundle bundle = new Bundle();
            bundle.putString("LOGIN_FAIL_INFO", jsonObject.toString());
            showLoginView(activity, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.toastByData(activity, errorMsg, Gravity.CENTER);
            presentLoginView(activity);
        }
    }

    @Override
    protected void handleLoginErrorCode1(final Activity activity, UserType userType, final ResultCallback<Map<String, String>> callback) {
        // The login view opens first. The platform logout for this type follows with empty
        // handlers, so its outcome has no effect on the flow.
        presentLoginView(activity);

        platformLogout(activity, userType, new ResultCallback<Map<String, String>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess(int errorCode, Map<String, String> extra) {

            }
        });
    }

    @Override
    public void presentLoginView(Activity activity) {
        showLoginView(activity, null);
    }

    /**
     * 必须有账户名和密码
     */
    @Override
    public void normalLogin(final Activity activity, final DataBundle dataBundle, final ResultCallback<Map<String, String>> callback) {
        // A null bundle yields empty strings, which the check below then catches.
        String username = dataBundle == null ? "" : dataBundle.getStringData("LOGIN_USERNAME", "");
        final String password = dataBundle == null ? "" : dataBundle.getStringData("LOGIN_PWD", "");

        LogHelper.i("GlobalBaseLoginManager", "normalLogin activity = " + activity + " username = " + username);
        // Missing credentials open the login screen instead of reporting an error to the callback.
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            LogHelper.i("GlobalBaseLoginManager", "normalLogin the username or pwd is empty!");
            presentLoginView(activity);
            return;
        }

        UserInformation.getInstance().setThirdPlatform("mac");
        final String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String apiSecret = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");

        // The signature input is username, password, gameCode, timeStamp and apiSecret joined in
        // that order, and the secret travels only inside it. Example: user "a", password "b", code
        // "g", time "100", secret "s" signs "abg100s".
        String sign = SignUtils.sign(username + password + gameCode + timeStamp + apiSecret);

        Bundle searchParams = new Bundle();
        searchParams.putString("loginName", username);
        searchParams.putString("loginPwd", password);
        searchParams.putString("timeStamp", timeStamp);
        searchParams.putString("gameCode", gameCode);
        searchParams.putString("gameId", gameId);
        searchParams.putString("sign", sign);

        // Kept final so the error handler can pass the same request entity to
        // handleCallbackNetError.
        final RequestEntity requestEntity = RequestEntity.obtain(searchParams);

        String actUrl = ServerUrlManager.getInstance().buildUrl(1, "login/sdk_login");

        final String finalUsername = username;
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                // isRegister is false, so handleLoginResult saves or clears the login cache for
                // this type.
                handleLoginResult(activity, UserType.NORMAL_TYPE, false, finalUsername, password, result, callback);
            }

            @Override
            public void callbackError(String errorMsg) {
                handleCallbackNetError(activity, UserType.NORMAL_TYPE, finalUsername, requestEntity, 10001, errorMsg, callback);
            }
        };
        BusinessRequestUtil.INSTANCE.doPostRequest(activity, actUrl, requestEntity, true, new LoginRequestCallback(UserType.NORMAL_TYPE, netCallback));
        // Login tracking is recorded as soon as the request is posted, before any reply arrives.
        trackRequestLogin(UserType.NORMAL_TYPE);
    }

    /**
     * 必须有账户名和密码
     */
    @Override
    public void register(final Activity activity, final DataBundle dataBundle, final ResultCallback<Map<String, String>> callback) {
        // Unlike normalLogin, register reports every problem to the callback with code 10001 and
        // never opens the login screen.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            callback.onError(10001, ResourceUtils.getString(activity, "g1_network_error_notice"));
            return;
        }

        String username = dataBundle == null ? "" : dataBundle.getStringData("LOGIN_USERNAME", "");
        final String password = dataBundle == null ? "" : dataBundle.getStringData("LOGIN_PWD", "");

        LogHelper.i("GlobalBaseLoginManager", "register activity = " + activity + " username = " + username);
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            LogHelper.i("GlobalBaseLoginManager", "register the username or pwd is empty!");
            callback.onError(10001, "register the username or pwd is empty!");
            return;
        }

        UserInformation.getInstance().setThirdPlatform("mac");
        final String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String apiSecret = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");

        // Uses the same signature formula as normalLogin, so both endpoints accept the same kind
        // of signed parameters.
        String sign = SignUtils.sign(username + password + gameCode + timeStamp + apiSecret);

        Bundle searchParams = new Bundle();
        searchParams.putString("loginName", username);
        searchParams.putString("loginPwd", password);
        searchParams.putString("timeStamp", timeStamp);
        searchParams.putString("gameCode", gameCode);
        searchParams.putString("gameId", gameId);
        searchParams.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(searchParams);

        String actUrl = ServerUrlManager.getInstance().buildUrl(1, "register/sdk_register");

        final String finalUsername = username;
        final String finalPassword = password;
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginResult(activity, UserType.NORMAL_TYPE, true, finalUsername, finalPassword, result, callback);
            }

            @Override
            public void callbackError(String errorMsg) {
                // Network errors go straight to the callback instead of through
                // handleCallbackNetError.
                callback.onError(10001, errorMsg);
            }
        };
        LoginRequestCallback loginRequestCallback = new LoginRequestCallback(UserType.NORMAL_TYPE, netCallback);
        // Marks the request callback as a registration before it is posted.
        loginRequestCallback.setRegister();
        BusinessRequestUtil.INSTANCE.doPostRequest(activity, actUrl, requestEntity, true, loginRequestCallback);
    }


    /**
     * 显示登录框界面
     */
    public void showLoginView(final Activity activity, Bundle bundle) {
        // The view is closeable only when the setting is exactly "0". Any other value, including
        // null, gives a view without the close button.
        boolean closeable = false;
        //叉号
        if ("0".equals(SDKInformation.getInstance().getRiverSDKSettings(activity).getAllowCloseLoginView())) {
            closeable = true;
        }

        startLoginActivity(activity, closeable, bundle);
    }

    /**
     * 引导用户到登录界面
     */
    private void startLoginActivity(Activity activity, boolean close, Bundle bundle) {
        // Clears the third-party flag before the UI opens. handleLoginResult sets it again after a
        // successful third-party login.
        GlobalLoginDao.getInstance().setThirdPlatLogin(activity, false);

        // A caller's bundle is reused and gains the IS_CLOSE key. A new bundle is made only for
        // null.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("IS_CLOSE", close);
        // The result returns to the calling activity under request code 14136.
        SDKLoginActivity.startActivityForResult(activity, AdapterRegistry.getUIAdapter().getLoginView(), bundle, 14136);
    }

    private void handleLoginResult(final Activity activity, UserType userType, boolean isRegister, final String username,
                                   final String password, JSONObject jsonObject,
                                   final ResultCallback<Map<String, String>> callback) {

        LogHelper.i("GlobalBaseLoginManager", " handleCallbackSuccess userType = " + userType + " username = " + username + " result = " + StringUtils.jsonToString(jsonObject));
        // A null reply invokes no callback at all.
        if (null != jsonObject) {
            int currentLoginResult = jsonObject.optInt("result");
            String msg = jsonObject.optString("msg");

            JSONObject jObj = jsonObject.optJSONObject("data");
            if (currentLoginResult == 1) {
                // Login data and credentials are saved first. Then come register tracking (when
                // FIRST_PLAY is "1"), the login cache (login only) and the third-party flag. The
                // success callback runs last, so listeners see the persisted state.
                GlobalLoginDao.getInstance().applyLoginData(activity, userType, jObj);
                GlobalLoginDao.getInstance().saveLoginCredentials(activity, username, password, userType);
                if ("1".equals(jObj.optString("FIRST_PLAY"))) {
                    RiverDataMonitor.getInstance().trackSDKRegister(userType);
                }
                if (!isRegister) {
                    saveLoginCache(activity.getApplicationContext(), userType, username, jsonObject);
                }

                if (BaseManager.isThirdPlatLogin(userType)) {
                    GlobalLoginDao.getInstance().setThirdPlatLogin(activity, true);
                }

                loginSuccessCallback(activity, userType, msg, jObj, callback);

            } else {
                // A failed login drops this type's cache. A failed registration leaves the cache
                // untouched.
                if (!isRegister) {
                    clearLoginCache(activity.getApplicationContext(), userType);
                }

                int errorCode = jsonObject.optInt("error_code");
                // Only -900209 is reported with the server's error_code. Other failures pass the
                // result value instead; for example, result 0 with error_code 5 reaches the
                // callback as 0.
                if (errorCode == -900209) {
                    loginFailedCallback(activity, userType, isRegister, errorCode, msg, jObj, callback);
                    return;
                }

                loginFailedCallback(activity, userType, isRegister, currentLoginResult, msg, jObj, callback);
            }
        }
    }


}
