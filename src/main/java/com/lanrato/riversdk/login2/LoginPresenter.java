/*
 * Connects the login screens to GlobalLoginManager. Screen switches go to an optional
 * ILoginContentView and are dropped when none was given. Login, registration and code requests go
 * to the GlobalLoginManager singleton with the caller's Activity and ResultCallback. Account,
 * password and email inputs are checked first, and a failed check shows a toast and returns
 * without calling the manager or the callback. Credentials travel as DataBundle string entries
 * under LOGIN_* keys, with booleans sent as "1" or "0". Cancelling reports -1 to the registered
 * login callback and then finishes the Activity.
 */
package com.lanrato.riversdk.login2;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.lanrato.riversdk.bind.GlobalLoginManager;
import com.lanrato.riversdk.businesscall.GlobalSDKUtils;
import com.lanrato.riversdk.callback.CallbackDispatcher;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.global.login.view.ILoginContentView;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.globalweb.GlobalWebLauncher;
import com.lanrato.riversdk.globalweb.GlobalWebUrlBuilder;
import com.lanrato.riversdk.utils.StringUtils;

import java.util.Map;

public class LoginPresenter {
    /**
     * Null with the no-argument constructor or a null argument; every method that forwards to it
     * checks for null first.
     */
    private ILoginContentView view;

    public LoginPresenter(ILoginContentView view) {
        this.view = view;
    }

    /**
     * back键返回操作
     */
    public void goBack() {
        if (view != null) {
            view.onBackPressed();
        }
    }

    /**
     * 邮箱登录页面
     */
    public void showEmailLogin() {
        if (view != null){
            view.showEmailLoginView();
        }
    }

    /**
     * 帐号密码登录页面
     */
    public void showLogin() {
        if (view != null){
            view.showLoginView();
        }
    }

    /**
     * 手机号登录页面
     */
    public void showPhoneLogin() {
        if (view != null){
            view.showPhoneLoginView();
        }
    }

    /**
     * 注册页面
     */
    public void showRegister() {
        if (view != null){
            view.showRegisterView();
        }
    }

    /***
     * Naver登录
     */
    public void loginWithNaver(Activity activity, ResultCallback<Map<String, String>> resultCallback){
        // Platform logins pass no DataBundle; only the account, email and phone logins build one.
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.NAVER_TYPE, null, resultCallback);
    }

    public void presentLogin(Activity activity){
        GlobalLoginManager.getInstance().presentLoginView(activity);
    }

    /**
     * 公共：欢迎弹窗、Toast
     */
    public void showWelcome(final Activity activity) {
        // With no Activity there is nothing to hide, toast on or finish, so the welcome is
        // skipped.
        if (activity == null) {
            return;
        }
        if (activity instanceof SDKLoginActivity) {
            // Only the SDK's own login Activity has its content hidden, leaving just the welcome
            // visible while the Activity stays open.
            activity.getWindow().getDecorView().findViewById(android.R.id.content).setVisibility(View.GONE);
        }
        GlobalLoginManager.getInstance().showWelcomeToast(activity, new WelcomeDialog.WelcomeCallback() {
            @Override
            public void onFinished() {
                // Closes the Activity only after the welcome finishes, and only when it is the SDK
                // login Activity; a host Activity of another type stays open.
                if (activity instanceof SDKLoginActivity) {
                    finishActivity(activity);
                }
            }
        });
    }

    public LoginPresenter() {
    }

    /**
     * Twitter登录
     */
    public void loginWithTwitter(Activity activity, ResultCallback<Map<String, String>> resultCallback){
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.TWITTER_TYPE, null, resultCallback);
    }

    /**
     * Sends any UserType with no DataBundle, so no account, password or code reaches the manager
     * this way.
     */
    public void loginWithType(Activity activity, UserType type, ResultCallback<Map<String, String>> resultCallback){
        GlobalLoginManager.getInstance().doLoginAction(activity, type, null, resultCallback);
    }

    /**
     * Google登录
     */
    public void loginWithGoogle(Activity activity, ResultCallback<Map<String, String>> resultCallback){
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.GOOGLE_TYPE, null, resultCallback);
    }

    /**
     * Guest游客登录
     */
    public void loginAnonymously(Activity activity, ResultCallback<Map<String, String>> resultCallback){
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.ANYNOMOUS_TYPE, null, resultCallback);
    }

    /**
     * 华为登录
     */
    public void loginWithHuawei(Activity activity, ResultCallback<Map<String, String>> resultCallback){
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.HUAWEI_TYPE, null, resultCallback);
    }

    /**
     * Line登录
     */
    public void loginWithLine(Activity activity, ResultCallback<Map<String, String>> resultCallback){
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.LINE_TYPE, null, resultCallback);
    }

    /**
     * 帐号密码登录
     *
     * @param account  玩家输入的账号
     * @param password 玩家输入的密码
     * @param callback 登录的回调
     */
    public void loginWithAccount(Activity activity, String account, String password, ResultCallback<Map<String, String>> callback) {
        // Checks stop at the first failure: with both fields empty only the account prompt shows,
        // and the callback is not called on any failed check.
        if (StringUtils.isEmpty(account)) {
            showToastRes(activity, "g1_sdk_enter_account_text");
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showToastRes(activity, "g1_sdk_enter_pwd_text");
            return;
        }
        DataBundle param = new DataBundle();
        // The manager receives the typed account and password only through these two DataBundle
        // entries.
        param.putStringData("LOGIN_USERNAME", account);
        param.putStringData("LOGIN_PWD", password);

        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.NORMAL_TYPE, param, callback);
    }

    /**
     * 发送手机验证码
     */
    public void sendPhoneCode(Activity activity, String phone, String areaCode, ResultCallback<Map<String, String>> callback){
        // Unlike the email code request, nothing here checks the phone number or area code before
        // calling the manager.
        GlobalLoginManager.getInstance().sendPhoneVerifyCode2(activity, phone, areaCode, callback);
    }

    /**
     * 用户协议 User Agreement
     */
    public void openUserAgreement(Activity activity){
        GlobalWebLauncher.openUrl(activity, GlobalWebUrlBuilder.buildFindPasswordUrl());
    }

    /**
     * 打开隐私协议 Privacy Policy
     */
    public void openPrivacyPolicy(Activity activity){
        // When GlobalSDKUtils reports the VGM channel the Vn privacy URL is used; any other
        // channel gets the default policy URL.
        String url = GlobalSDKUtils.isVgmChannel() ? GlobalWebUrlBuilder.buildPrivacyPageVnUrl() :
                GlobalWebUrlBuilder.buildPrivacyPolicyUrl();
        GlobalWebLauncher.openUrl(activity, url);
    }

    /**
     * 服务协议 Terms
     */
    public void openTerms(Activity activity){
        // Same channel switch as openPrivacyPolicy, choosing between the Vn and default service
        // agreement URLs.
        String url = GlobalSDKUtils.isVgmChannel() ? GlobalWebUrlBuilder.buildServiceVnUrl() :
                GlobalWebUrlBuilder.buildServiceAgreementUrl();
        GlobalWebLauncher.openUrl(activity, url);
    }

    /**
     * 取消按钮
     */
    public void cancelLogin(Activity activity){
        // The cast requires the LOGIN slot of SDKCallbackInstance to hold an SDKCallback.
        SDKCallback callback = (SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
        // Reports the cancel as code -1 with the localized r1_user_cancel text before the screen
        // closes.
        CallbackDispatcher.dispatch(-1, ResourceUtils.getString(activity, "r1_user_cancel"), callback);
        finishActivity(activity);
    }

    /**
     * Toast提示
     */
    public void showToastRes(Activity activity, String errorTip) {
        // Takes a string resource name rather than literal text and centres the toast; showToast
        // is the literal-text form.
        ToastUtil.toastByResName(activity, errorTip, Gravity.CENTER);
    }

    /***Facebook***/

    /**
     * Facebook 登录
     */
    public void loginWithFacebook(Activity activity, ResultCallback<Map<String, String>> resultCallback){
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.FACEBOOK_TYPE, null, resultCallback);
    }


    /****Email**/

    /**
     * 发送邮箱验证码
     * @param email 邮箱
     * @param callback 发送验证码回调
     */
    public void loginWithEmail(Activity activity, String email, ResultCallback<Map<String, String>> callback) {
        //验证邮箱是否为空
        if (StringUtils.isEmpty(email) || !StringUtils.isEmail(email)) {
            // Empty and malformed addresses get the same toast and stop here; this toast uses
            // ToastUtil's default position, not the centring of showToastRes.
            ToastUtil.toastByResName(activity, "g1_sdk_email_error_tip");
            return;
        }
        //发送邮箱验证码
        GlobalLoginManager.getInstance().sendEmailVerifyCode2(activity, email, callback);
    }

    /**
     * 验证码登录
     */
    public void loginWithEmailCode(Activity activity, String email, String code, boolean isCheckBind, ResultCallback<Map<String, String>> callback){
        // Neither the address nor the code is checked here; both go straight into the DataBundle.
        DataBundle param = new DataBundle();
        param.putStringData("LOGIN_PLATFORM_ACCOUNT", email);
        param.putStringData("LOGIN_VERIFY_CODE", code);
        // Booleans travel as strings: true becomes "1" and false becomes "0".
        param.putStringData("LOGIN_CHECK_IS_BIND", isCheckBind ? "1" : "0");
        //发起邮箱登录逻辑
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.EMAIL_TYPE, param, callback);
    }

    /**
     * phone verify code login
     * @param phone phone number
     * @param code verify code
     * @param isCheckBind if need check is bind
     */
    public void loginWithPhoneCode(Activity activity, String phone, String areaCode, String code, boolean isCheckBind, boolean isSubNews, ResultCallback<Map<String, String>> callback){
        DataBundle param = new DataBundle();
        // Shares LOGIN_PLATFORM_ACCOUNT and LOGIN_VERIFY_CODE with email login; PHONE_TYPE plus
        // the area code and subscription entries set it apart.
        param.putStringData("LOGIN_PLATFORM_ACCOUNT", phone);
        param.putStringData("LOGIN_VERIFY_CODE", code);
        param.putStringData("LOGIN_AREA_CODE", areaCode);
        param.putStringData("LOGIN_CHECK_IS_BIND", isCheckBind ? "1" : "0");
        // Written as a negation, but the mapping matches the bind flag: isSubNews true gives "1",
        // false gives "0".
        param.putStringData("LOGIN_SUB_NEWS", !isSubNews ? "0" : "1");
        //验证码登录
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.PHONE_TYPE, param, callback);
    }

    /**
     * Each failed check shows one toast and returns without calling register2 or resultCallback.
     */
    public void register(Activity activity, String account, String passWord, String rePassword, ResultCallback<Map<String, String>> resultCallback) {
        if (StringUtils.isEmpty(account)) {
            showToastRes(activity, "g1_sdk_enter_account_text");
            return;
        }
        // If either password field is empty, the same prompt as for an empty login password shows,
        // before the two are compared.
        if (StringUtils.isEmpty(passWord) || StringUtils.isEmpty(rePassword)) {
            showToastRes(activity, "g1_sdk_enter_pwd_text");
            return;
        }
        //判断两次输入的密码一致性
        if (!StringUtils.isEqual(passWord, rePassword)) {
            showToastRes(activity, "g1_sdk_password_not_match");
            return;
        }
        // Only the first password is sent; rePassword serves just the match check above.
        GlobalLoginManager.getInstance().register2(activity, account, passWord, resultCallback);
    }

    /**
     * 关闭页面
     */
    public void finishActivity(Activity activity){
        // The isFinishing check means a repeat call, such as cancelLogin followed by the welcome
        // callback, does nothing the second time.
        if (activity!=null && !activity.isFinishing()){
            activity.finish();
        }
    }

    // The names the login dialogs call these by.
    public void goBack(Activity activity) {
        // The Activity is ignored; the back action goes to the view and is a no-op without one.
        goBack();
    }

    public void emailLogin(Activity activity, String email, String code, boolean isCheckBind, ResultCallback<Map<String, String>> callback) {
        loginWithEmailCode(activity, email, code, isCheckBind, callback);
    }

    public void phoneLogin(Activity activity, String phone, String areaCode, String code, boolean isCheckBind, boolean isSubNews, ResultCallback<Map<String, String>> callback) {
        loginWithPhoneCode(activity, phone, areaCode, code, isCheckBind, isSubNews, callback);
    }

    public void sendEmailCode(Activity activity, String email, ResultCallback<Map<String, String>> callback) {
        // The target only validates the address and requests an email code; the login itself goes
        // through emailLogin.
        loginWithEmail(activity, email, callback);
    }

    /**
     * Takes literal text, while showResMessage takes a resource name; both show a centred toast.
     */
    public void showMessage(Activity activity, String message) {
        showToast(activity, message);
    }

    public void showResMessage(Activity activity, String resName) {
        showToastRes(activity, resName);
    }

    public void showPrivacyPolicy(Activity activity) {
        openPrivacyPolicy(activity);
    }

    public void showServiceTerms(Activity activity) {
        openTerms(activity);
    }

    public void showToast(Activity activity, String errorMsg) {
        ToastUtil.toastByData(activity, errorMsg, Gravity.CENTER);
    }
}
