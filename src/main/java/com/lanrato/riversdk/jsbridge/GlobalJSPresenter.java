/*
 * Bridges calls from an H5 web page into the native SDK: each public method parses the page's JSON
 * string, hands the request to a manager singleton, and sends the outcome back to the page through
 * JSCallback.onFinished, keyed by the page-supplied callback name. Bind, unbind and account-switch
 * results go through buildPlatBindInfo, which snapshots every platform's bind state plus the
 * current user into one JSON envelope. Their outcomes are also reported to the game through
 * callbacks registered in SDKCallbackInstance, such as SWITCH and ACCOUNT_BINDINFO. Several flows
 * close the hosting activity once they finish, so the page must not expect to keep running after a
 * successful switch, logout or store purchase.
 */
package com.lanrato.riversdk.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.facebook.AccessToken;
import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.analytics.AnalyticsInitializer;
import com.lanrato.riversdk.bind.GlobalBindManager;
import com.lanrato.riversdk.bind.GlobalLoginManager;
import com.lanrato.riversdk.businesscall.AdapterRegistry;
import com.lanrato.riversdk.businesscall.LoginButtonFactory;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.diagnosis.DiagnosisHelperManager;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.firebase.model.DetectResultInfo;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.constants.CallLoginType;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.webveiew.manager.VideoCompressConfigManager;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.captcha.CaptchaManager;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.model.BindInfo;
import com.lanrato.riversdk.global.model.CaptchaVerifyResult;
import com.lanrato.riversdk.global.model.JsUserInfo;
import com.lanrato.riversdk.global.model.PlatBindInfo;
import com.lanrato.riversdk.global.webview.model.JSParams;
import com.lanrato.riversdk.globalweb.GlobalWebLauncher;
import com.lanrato.riversdk.globalweb.GlobalWebUrlBuilder;
import com.lanrato.riversdk.login.GlobalLoginDao;
import com.lanrato.riversdk.pgs.PgsManager;
import com.lanrato.riversdk.popup.PopupManager;
import com.lanrato.riversdk.presenter.JSPresenterBase;
import com.lanrato.riversdk.presenter.JSPresenterBase.JSCallback;
import com.lanrato.riversdk.callback.CallbackBase;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.floatview.FloatViewManager;
import com.lanrato.riversdk.social.SocialManager;
import com.lanrato.riversdk.systemtools.SystemToolsManager;
import com.lanrato.riversdk.utils.GsonHolder;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.utils.TimeUtils;
import com.lanrato.riversdk.video.VideoManager;
import com.lanrato.riversdk.video.model.CompressVideoConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for JavaScript bridge requests; the public methods are entry points for the page and the
 * private helpers share the bind-info and game-callback building.
 */
public class GlobalJSPresenter extends JSPresenterBase {

    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG = "GlobalJSPresenter";
    /**
     * Value of the "result" field sent to the page when an operation succeeded; failures from
     * buildPlatBindInfo send "0" instead.
     */
    private static final String SUCCESS_RESULT = "1";

    /**
     * Key of the page-chosen JavaScript function name that onFinished must invoke with the reply.
     */
    public static final String CALLBACK = "callback";

    public static final String TYPE = "type";

    public static final String CODE = "code";

    public static final String RESULT = "result";

    public static final String MSG = "msg";

    public static final String EXTEND = "extend";

    /**
     * JSON keys read from the page's switch-account request and copied into the login DataBundle
     * by requestSwitchAccount.
     */
    public static final String PW = "pw";

    public static final String ACCOUNT = "account";

    public static final String PHONE_CODE = "phoneCode";

    public static final String CHECK_IS_BIND = "checkIsBind";

    public static final String IS_SUB_GAME_NEWS = "isSubGameNews";

    public static final String URL = "url";

    public static final String WAY = "way";

    public static final String GOOGLE_PAY = "googlePay";

    public static final String THRID_TYPE = "thridType";

    public static final String CONTENT = "content";

    public static final String LOGIN_DIR = "loginDir";
    /**
     * openLink flag; only the value 1 makes the URL go through GlobalWebUrlBuilder.buildWebUrl.
     */
    public static final String APPEND_PARAMS = "appendParams";
    // 屏蔽弹窗勾选状态
    public static final String CHECKED = "checked";
    public static final String TITLE = "title";
    /**
     * These two keys match the literals read from the "data" object in syncPlatformIDBindInfo.
     */
    public static final String IS_BIND_EMAIL = "IS_BIND_EMAIL";
    public static final String IS_BIND_PHONE = "IS_BIND_PHONE";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";
    /**
     * Keys of compressVideoConfig's request; each has a default used when the page omits it.
     */
    public static final String PRESET_LEVEL = "presetLevel";
    public static final String BIT_RATE_LEVEL = "bitRateLevel";
    public static final String BIT_RATE_IN_MBPS = "bitRateInMbps";
    public static final String MAX_DURATION = "maxDuration";
    public static final String MAX_SIZE = "maxSize";
    public static final String COMPRESS_LOADING_COLOR = "compressLoadingColor";
    /**
     * uploadLog reads feedbackId from the page and re-sends it to the diagnosis upload under the
     * uploadRelateId key.
     */
    public static final String FEEDBACK_ID = "feedbackId";
    public static final String UPLOAD_RELATE_ID = "uploadRelateId";
    public static final String UPLOAD_ID = "uploadId";
    public static final String TOKEN = "token";
    public static final String PAGE_ORIENTATION = "pageOrientation";

    /**
     * Shown after a successful account switch: the activity's content view is hidden at once so
     * only the welcome toast is visible, and the activity finishes only when the toast reports
     * onFinished. A null activity skips both steps.
     */
    private void showWelcomeDialog(final Activity activity) {
        LogHelper.d(TAG, "showWelcomeDialog activity=" + activity);
        if (activity != null) {
            //隐藏整个界面
            final View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            rootView.setVisibility(View.GONE);
            GlobalLoginManager.getInstance().showWelcomeToast(activity, new WelcomeDialog.WelcomeCallback() {
                @Override
                public void onFinished() {
                    activity.finish();
                }
            });
        }
    }

    /**
     * 初始化页面信息，回调平台绑定信息
     */
    public void initPageInfo(Activity activity, String jsonParams, final JSCallback callback) {
        // Replies with the full platform bind snapshot and a localized init message; if the params
        // are not valid JSON the method returns early and the page's callback is never invoked.
        LogHelper.d(TAG, "initPageInfo activity=" + activity + " jsonParams=" + jsonParams + " callback=" + callback);
        final String callbackKey = "callback";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "initPageInfo Exception = " + e);
            return;
        }
        String cb = jsonObject.optString(callbackKey);
        // activity must be non-null here, since both the message lookup and buildPlatBindInfo use
        // its application context.
        String successMsg = ResourceUtils.getString(activity.getApplicationContext(), "g1_sdk_init_success");
        // Code 1 makes the envelope's result "1", and the empty popup flag leaves sdk_need_popup
        // unset.
        String params = buildPlatBindInfo(activity.getApplicationContext(), 1, successMsg, "");
        LogHelper.d(TAG, "initPageInfo callback js params = " + params);
        callback.onFinished(cb, params);
    }

    /**
     * 初始化弹窗
     */
    public void initPopupInfo(Activity activity, String jsonParams, final JSCallback callback) {
        // Replies with whatever popup configuration PopupManager currently holds, serialized by
        // PopupManager itself; unparsable params end the call with no reply.
        LogHelper.d(TAG, "initPopupInfo activity=" + activity + " jsonParams=" + jsonParams + " callback=" + callback);
        final String callbackKey = "callback";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "initPopupInfo Exception = " + e);
            return;
        }
        String cb = jsonObject.optString(callbackKey);
        String params = PopupManager.getInstance().getPopupJsParams();
        LogHelper.d(TAG, "initPopupInfo callback js params = " + params);
        callback.onFinished(cb, params);
    }

    /**
     * h5绑定状态信息同步 Native
     */
    public void syncPlatformIDBindInfo(Activity activity, String jsonParams) {
        // Lets the page push the email and phone bind flags into native storage; there is no reply
        // to the page, only an optional notice to the game.
        LogHelper.d(TAG, "syncPlatformIDBindInfo activity=" + activity + " jsonParams=" + jsonParams);
        final String type = "type";
        final String typeEmail = "email";
        final String typePhone = "phone";
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            String jsbindType = jsonObject.optString(type);
            // Any type other than exactly "email" or "phone" is ignored, so nothing is stored and
            // the game is not told.
            if (typeEmail.equals(jsbindType) || typePhone.equals(jsbindType)) {
                final String data = "data";
                final String emailKey = "IS_BIND_EMAIL";
                final String phoneKey = "IS_BIND_PHONE";
                final String msg = "msg";
                // If "data" is absent, optJSONObject gives null and the next line throws; the
                // outer catch then logs it and neither flag is stored.
                JSONObject dataObject = jsonObject.optJSONObject(data);
                String emailStr = dataObject.optString(emailKey);
                String phoneStr = dataObject.optString(phoneKey);
                // The bind type only chooses which tracking label is used for the game callback;
                // both email and phone flags are always stored together below.
                UserType bindType = typeEmail.equals(jsbindType) ? UserType.EMAIL_TYPE : UserType.PHONE_TYPE;
                // 存储邮箱和手机号的绑定状态
                AccountManager.getInstance().setEmailBindStatus(emailStr);
                GlobalLoginDao.getInstance().setIsBindEmail(activity, emailStr);
                AccountManager.getInstance().setPhoneBindStatus(phoneStr);
                GlobalLoginDao.getInstance().setIsBindPhone(activity, phoneStr);
                callbackAccountBindInfo2Game(bindType, jsonObject.optString(msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "syncPlatformIDBindInfo Exception = " + e);
        }
    }

    /**
     * 分享功能
     */
    public void share(Activity activity, String jsonParams, final JSCallback callback) {
        // Shares a title and URL to the social platform named by "type" and replies with {result,
        // msg}, where result is the code from SocialManager as a string.
        LogHelper.d(TAG, "share activity=" + activity + " jsonParams=" + jsonParams + " callback=" + callback);
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            final String cb = jsonObject.optString(CALLBACK);
            String typeStr = jsonObject.optString(TYPE);
            String title = jsonObject.optString("title");
            final String url = jsonObject.optString(URL);
            // The type string is converted once and reused by both tracking calls so the start and
            // success events carry the same platform.
            final SocialType socialType = SocialType.toSocialType(typeStr);
            // 调用分享前先调埋点
            RiverDataMonitor.getInstance().trackShare(socialType, "0");

            SocialManager.getInstance().share(activity, socialType, title, url, null,
                    new SDKCallback() {
                        @Override
                        public void onResult(int code, Map<String, String> data) {
                            // 分享结果回调
                            String msg = data.get(MSG);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put(RESULT, String.valueOf(code));
                                jsonObject.put(MSG, msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Any code other than 1 still reaches the page, but produces no
                            // success tracking event.
                            if (code == 1) {
                                RiverDataMonitor.getInstance().trackShare(socialType, "1");
                            }
                            callback.onFinished(cb, jsonObject.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "share Exception = " + e);
        }
    }

    /**
     * 切换账号
     */
    public void switchAccount(Activity activity, String jsonParams, JSCallback callback) {
        // Reads every login field the page may send and passes them on; fields the page omits
        // become empty strings because optString is used, so one entry point serves password,
        // verify-code and third-party switches alike.
        LogHelper.d(TAG, "switchAccount activity=" + activity + " jsonParams=" + jsonParams + " callback=" + callback);
        final String type = TYPE;
        final String extend = EXTEND;
        final String pw = PW;
        final String account = ACCOUNT;
        final String code = CODE;
        final String phoneCode = PHONE_CODE;
        final String checkBindStatus = CHECK_IS_BIND;
        final String isSubNews = IS_SUB_GAME_NEWS;
        String loginType;
        String extendCode;
        String loginPwd;
        String loginPlatformAccount;
        String loginVerifyCode;
        String loginAreaCode;
        String checkIsBind;
        String isSubGameNews;
        JSONObject object;
        // Unparsable params abort before any tracking or login work, and the page gets no reply.
        try {
            object = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "reward Exception = " + e);
            return;
        }
        final String cb = object.optString(CALLBACK);
        loginType = object.optString(type);
        extendCode = object.optString(extend);
        loginPwd = object.optString(pw);
        loginPlatformAccount = object.optString(account);
        loginVerifyCode = object.optString(code);
        loginAreaCode = object.optString(phoneCode);
        checkIsBind = object.optString(checkBindStatus);
        isSubGameNews = object.optString(isSubNews);
        // 发起切换账号流程
        requestSwitchAccount(activity, loginType, extendCode, loginPwd, loginPlatformAccount, loginVerifyCode,
                loginAreaCode, checkIsBind, isSubGameNews, cb, callback);
    }

    /**
     * 解绑账号
     */
    public void unbindAccount(Activity activity, String jsonParams, JSCallback callback) {
        // Starts an unbind for the platform code in "type"; the reply is sent asynchronously by
        // requestUnbindAccount once GlobalBindManager finishes.
        LogHelper.d(TAG, "unbindAccount activity=" + activity + " jsonParams=" + jsonParams + " callback=" + callback);
        String unbindType;
        String cb;
        JSONObject object;
        try {
            object = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "unbindAccount Exception = " + e);
            return;
        }
        String callBack = object.optString(CALLBACK);
        unbindType = object.optString(TYPE);
        cb = callBack;
        requestUnbindAccount(activity, unbindType, cb, callback);
    }

    /**
     * 屏蔽弹窗
     */
    public void hideWindowWithinDays(Activity activity, String jsonParams) {
        // Records the page's "don't show again" choice: checked is true only when the page sends
        // 1, and missing numbers fall back to 0, so an absent "checked" and "days" means unchecked
        // with zero days.
        LogHelper.d(TAG, "hideWindowWithinDays activity=" + activity + " jsonParams=" + jsonParams);
        JSONObject object;
        try {
            object = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "hideWindowWithinDays Exception = " + e);
            return;
        }
        int checked = object.optInt(CHECKED);
        int days = object.optInt("days");
        String popupIds = object.optString("popupIds");
        String popupEvent = object.optString("popupEvent");
        PopupManager.getInstance().setHideWithinDays(activity, checked == 1, days, popupIds, popupEvent);
    }

    /**
     * Maps the page's two-letter platform codes to UserType, using the same codes that
     * buildPlatBindInfo sends back, plus "mg" for the migrate code. For example "ln" gives
     * LINE_TYPE; an empty, unknown or differently cased code such as "FB" gives NULL_TYPE.
     */
    private UserType toUserType(String unbindType) {
        LogHelper.d(TAG, "toUserType type=" + unbindType);
        UserType userType = UserType.NULL_TYPE;
        if ("fb".equals(unbindType)) {
            userType = UserType.FACEBOOK_TYPE;
        } else if ("tw".equals(unbindType)) {
            userType = UserType.TWITTER_TYPE;
        } else if ("gp".equals(unbindType)) {
            userType = UserType.GOOGLE_TYPE;
        } else if ("mg".equals(unbindType)) {
            userType = UserType.MIGRATE_CODE;
        } else if ("ln".equals(unbindType)) {
            userType = UserType.LINE_TYPE;
        } else if ("nv".equals(unbindType)) {
            userType = UserType.NAVER_TYPE;
        } else if ("hw".equals(unbindType)) {
            userType = UserType.HUAWEI_TYPE;
        } else if ("vk".equals(unbindType)) {
            userType = UserType.VK_TYPE;
        } else if ("em".equals(unbindType)) {
            userType = UserType.EMAIL_TYPE;
        } else if ("ph".equals(unbindType)) {
            userType = UserType.PHONE_TYPE;
        }
        return userType;
    }

    /**
     * 复制文本
     */
    public void copyText(Activity activity, String jsonParams) {
        // Copies "content" to the clipboard and shows a localized toast; empty or missing content
        // does nothing and shows no toast, and the page receives no reply either way.
        LogHelper.d(TAG, "copyText activity=" + activity + " jsonParams=" + jsonParams);
        String content;
        JSONObject object;
        try {
            object = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "copyText Exception = " + e);
            return;
        }
        content = object.optString(CONTENT);
        if (StringUtils.isNotEmpty(content)) {
            TimeUtils.copyToClipboard(activity.getApplicationContext(), content);
            ToastUtil.toastByResName(activity, "g1_sdk_copy_success");
        }
    }

    /**
     * 系统自检功能
     */
    public void pushDetect(Activity activity, String jsonParams, final JSCallback callback) {
        // Runs the system self-check and replies with a JSParams envelope carrying the
        // DetectResultInfo as data, result "1" and an empty message.
        LogHelper.d(TAG, "pushDetect activity=" + activity + " jsonParams=" + jsonParams + " callback=" + callback);
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            final String calback = jsonObject.optString(CALLBACK); // js调用回调
            // The shown callback only handles success, so the page is only answered when detect
            // reports a result through onSuccess.
            SystemToolsManager.getInstance().detect(activity, new SystemToolsManager.DetectCallback<DetectResultInfo>() {
                @Override
                public void onSuccess(DetectResultInfo detectResultInfo) {
                    JSParams<DetectResultInfo> jsParams = new JSParams<DetectResultInfo>();
                    jsParams.setData(detectResultInfo);
                    jsParams.setMsg("");
                    jsParams.setResult(SUCCESS_RESULT);
                    String json = GsonHolder.getInstance().toJson(jsParams);
                    LogHelper.d(TAG, "pushDetect callback js params = " + json);
                    callback.onFinished(calback, json);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "pushDetect Exception = " + e);
        }
    }

    /**
     * 绑定账号
     */
    public void bindAccount(Activity activity, String jsonParams, JSCallback callback) {
        // Starts binding a third-party platform for the current account; the result reaches the
        // page asynchronously through requestBindAccount.
        LogHelper.d(TAG, "bindAccount activity=" + activity + " jsonParams=" + jsonParams + " callback=" + callback);
        final String type = TYPE;
        String bindType;
        String cb;
        JSONObject object;
        try {
            object = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "bindAccount Exception = " + e);
            return;
        }
        String callBack = object.optString(CALLBACK);
        bindType = object.optString(type);
        cb = callBack;
        requestBindAccount(activity, bindType, cb, callback);
    }

    /**
     * Unbinds the given platform and answers the page with a fresh bind snapshot, so the page can
     * redraw every platform's state from one reply rather than patching one entry.
     */
    private void requestUnbindAccount(Activity activity, String unbindType, final String callback, final JSCallback jsCallback) {
        LogHelper.d(TAG, "requestUnbindAccount activity=" + activity + " unbindType=" + unbindType + " callbackMethod=" + callback + " callback=" + jsCallback);
        final UserType userType = toUserType(unbindType);
        final Context context = activity.getApplicationContext();
        // onError and onFailure both answer the page the same way: the code goes into
        // buildPlatBindInfo, which turns any code other than 1 into result "0" and keeps the
        // message. Only onSuccess also notifies the game.
        GlobalBindManager.getInstance().logoutAndUnbind(activity, toUserType(unbindType), new ResultCallback<Map<String, String>>() {

            @Override
            public void onError(int code, String message) {
                String params = buildPlatBindInfo(context, code, message, "");
                jsCallback.onFinished(callback, params);
            }

            @Override
            public void onFailure(int code, String message) {
                String params = buildPlatBindInfo(context, code, message, "");
                jsCallback.onFinished(callback, params);
            }

            @Override
            public void onSuccess(int code, Map<String, String> data) {
                String message = data.get(MSG);
                //绑定解除绑定后把绑定状态返回给H5
                String params = buildPlatBindInfo(context, 1, message, "");
                LogHelper.e(TAG, "bindPlat jsParams = " + params);
                jsCallback.onFinished(callback, params);

                callbackAccountUnbindInfo2Game(userType, message);
            }
        });
    }

    /**
     * Tracks the bind request, then binds through GlobalBindManager.logoutAndAuth; success answers
     * the page with a localized bind-success text, while the message from the bind result goes
     * only to the game.
     */
    private void requestBindAccount(Activity activity, String bindType, final String callback, final JSCallback jsCallback) {
        LogHelper.d(TAG, "requestBindAccount activity=" + activity + " bindType=" + bindType + " callbackMethod=" + callback + " callback=" + jsCallback);
        final UserType userType = toUserType(bindType);

        // CallLoginType turns the UserType into the label used by the tracking and callback
        // events, so request and callback events for one bind share a label.
        String loginType = CallLoginType.get(userType);
        RiverDataMonitor.getInstance().trackCallBind(loginType);

        final Context context = activity.getApplicationContext();
        GlobalBindManager.getInstance().logoutAndAuth(activity, toUserType(bindType), new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> data) {
                String message = data.get(MSG);
                //绑定解除绑定后把绑定状态返回给H5
                String resultMessage = ResourceUtils.getString(activity, "r1_sdk_bind_success");
                String params = buildPlatBindInfo(context, 1, resultMessage, "");
                LogHelper.e(TAG, "bindPlat jsParams = " + params);
                jsCallback.onFinished(callback, params);

                callbackAccountBindInfo2Game(userType, message);
            }

            // On error or failure the page gets the raw code and message and the game is not
            // notified.
            @Override
            public void onError(int code, String message) {
                String params = buildPlatBindInfo(context, code, message, "");
                jsCallback.onFinished(callback, params);
            }

            @Override
            public void onFailure(int code, String message) {
                String params = buildPlatBindInfo(context, code, message, "");
                jsCallback.onFinished(callback, params);
            }
        });
    }

    /**
     * Logs out the current user type and, on success, clears the per-account UI state, closes the
     * activity and tells the game through its SWITCH callback with an added isLogout of "1".
     */
    public void logout2(final Activity activity) {
        LogHelper.d(TAG, "logout activity=" + activity);
        // The SWITCH callback is looked up when the logout starts, not when it completes; if none
        // is registered the game is not told, though local cleanup still happens.
        final CallbackBase switchCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        GlobalLoginManager.getInstance().logout(activity, UserInformation.getInstance().getCurUserType(),
                new ResultCallback<Map<String, String>>() {
                    // Error and failure are only logged: the activity stays open and neither the
                    // page nor the game gets a reply.
                    @Override
                    public void onError(int code, String message) {
                        LogHelper.e(TAG, "changeAccount error! msg=" + message);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        LogHelper.e(TAG, "changeAccount fail! msg=" + message);
                    }

                    @Override
                    public void onSuccess(int code, Map<String, String> data) {
                        LogHelper.i(TAG, "changeAccount success!");
                        // 清除数据
                        AdapterRegistry.getUIAdapter().getPrivacyDialogProvider().destroy();
                        GlobalLoginDao.getInstance().saveFloatViewFunInfo(activity.getApplicationContext(), (FunctionInfo) null);
                        FloatViewManager.getInstance().setCacheKey(activity.getApplicationContext(), "");
                        activity.finish();
                        //切号游戏回调响应
                        if (switchCallback != null) {
                            // data is the map handed over by the logout result; the flag is added
                            // to it before being forwarded, so the game receives the logout
                            // payload plus isLogout.
                            data.put("isLogout", "1");
                            switchCallback.onResult(code, data);
                        }
                    }
                });
    }

    /**
     * Performs the login for a switch: builds a DataBundle from the page's fields, calls
     * GlobalLoginManager.switchPlatAccount, and on each outcome answers the page with a bind
     * snapshot. Success also resets per-account state and informs the game.
     */
    private void requestSwitchAccount(final Activity activity, String type, String extendCode,
                                      String loginPwd, String loginPlatformAccount,
                                      String loginVerifyCode, String loginAreaCode,
                                      String checkBindStatus, String isSubNews, final String callback,
                                      final JSCallback jsCallback) {
        // The password is never written to the log: a non-empty password appears as "***" and an
        // empty or null one as an empty string.
        LogHelper.d(TAG, "requestSwitchAccount activity=" + activity + " type=" + type
                + " extend=" + extendCode + " pwd=" + (loginPwd == null || loginPwd.isEmpty() ? "" : "***")
                + " account=" + loginPlatformAccount
                + " code=" + loginVerifyCode + " phoneCode=" + loginAreaCode + " checkBindStatus=" + checkBindStatus
                + " isSubNews=" + isSubNews + " callbackMethod=" + callback + " callback=" + jsCallback);
        final UserType userType = toUserType(type);

        String loginType = CallLoginType.get(userType);
        RiverDataMonitor.getInstance().trackCallLogin(loginType);

        // Facebook login behaviour 1 is the default; 2 is chosen only when the type is Facebook
        // and the Facebook SDK already holds a current access token. Any other type keeps 1 even
        // with a token present.
        int fbLoginBehavior = 1;
        if (UserType.FACEBOOK_TYPE == userType && AccessToken.getCurrentAccessToken() != null) {
            // 已有Facebook AccessToken时切换登录方式
            fbLoginBehavior = 2;
        }
        // Bundle keys are the ones GlobalLoginManager reads; the migrate code and its password
        // travel as MIGRATE_CODE and MIGRATE_CODE_PWD even for non-migrate logins, where they are
        // usually empty.
        DataBundle bundle = new DataBundle();
        bundle.putStringData("USERTYPE", userType.toString());
        bundle.putIntData("FB_LOGINBEHAVIOR", fbLoginBehavior);
        bundle.putStringData("MIGRATE_CODE", extendCode);
        bundle.putStringData("MIGRATE_CODE_PWD", loginPwd);
        bundle.putStringData("LOGIN_PLATFORM_ACCOUNT", loginPlatformAccount);
        bundle.putStringData("LOGIN_VERIFY_CODE", loginVerifyCode);
        bundle.putStringData("LOGIN_AREA_CODE", loginAreaCode);
        bundle.putStringData("LOGIN_CHECK_IS_BIND", checkBindStatus);
        bundle.putStringData("LOGIN_SUB_NEWS", isSubNews);
        GlobalLoginManager.getInstance().switchPlatAccount(activity, bundle, new ResultCallback<Map<String, String>>() {
            @Override
            public void onError(int code, String message) {
                String params = buildPlatBindInfo(activity, code, message, "");
                jsCallback.onFinished(callback, params);
            }

            // A failure message may itself be a JSON object; the page always receives the raw
            // message, and the only difference is whether the snapshot is marked as needing a
            // popup.
            @Override
            public void onFailure(int code, String message) {
                // 服务端返回需要弹框的错误时弹出提示
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(message);
                    int needPopup = jsonObject.optInt("NEED_POPUP");
                    String msg = jsonObject.optString("msg");
                    // With NEED_POPUP equal to 1 the native error dialog is shown with its button
                    // text and URL, and "1" is passed so the reply carries sdk_need_popup "1" and
                    // the page can avoid showing its own message. Any other value, or a missing
                    // key read as 0, gives a plain reply.
                    if (needPopup == 1) {
                        String popupBtnUrl = jsonObject.optString("POPUP_BTN_URL");
                        String popupBtnText = jsonObject.optString("POPUP_BTN_TEXT");
                        GlobalLoginManager.showLoginErrorDialog(activity, msg, popupBtnText, popupBtnUrl);
                        String params = buildPlatBindInfo(activity, code, message, "1");
                        jsCallback.onFinished(callback, params);
                    } else {
                        String params = buildPlatBindInfo(activity, code, message, "");
                        jsCallback.onFinished(callback, params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String params = buildPlatBindInfo(activity, code, message, "");
                    jsCallback.onFinished(callback, params);
                }
            }

            @Override
            public void onSuccess(int code, Map<String, String> data) {
                String message = ResourceUtils.getString(activity, "r1_sdk_login_success");
                String params = buildPlatBindInfo(activity, 1, message, "");
                jsCallback.onFinished(callback, params);

                // 清除数据
                AdapterRegistry.getUIAdapter().getPrivacyDialogProvider().destroy();
                GlobalLoginDao.getInstance().saveFloatViewFunInfo(activity.getApplicationContext(), (FunctionInfo) null);
                FloatViewManager.getInstance().setCacheKey(activity.getApplicationContext(), "");
                // Lets PgsManager react to the account change before the game receives the new
                // login data.
                PgsManager.getInstance().onSwitchAccount();
                // resultCode 1 selects the success branch in switchAccountCallback2Game, which
                // forwards the login data and shows the welcome toast.
                switchAccountCallback2Game(activity, userType, 1,
                        ResourceUtils.getString(activity, "g1_sdk_switch_account_success"), data);
            }
        });
    }

    /**
     * 用户验证成功回调
     */
    public void captchaVerifySuccess(Activity activity, String jsonParams) {
        // Passes a successful captcha result to CaptchaManager; getString throws when "ticket" or
        // "randstr" is missing, so an incomplete payload is logged and CaptchaManager is never
        // told.
        LogHelper.d(TAG, "captchaVerifySuccess activity=" + activity + " jsonParams=" + jsonParams);
        try {
            JSONObject object = new JSONObject(jsonParams);
            String ticket = object.getString("ticket");
            String randstr = object.getString("randstr");
            LogHelper.i(TAG, "captchaVerifySuccess,ticket:" + ticket + "，randstr：" + randstr);
            // The result object is created with the SUCCESS code from CaptchaVerifyResult's
            // companion, and the failed and cancel handlers below use FAIL and CANCEL the same
            // way.
            CaptchaVerifyResult verifyResult = new CaptchaVerifyResult(CaptchaVerifyResult.Companion.getSUCCESS().getCode());
            verifyResult.setCaptchaTicket(ticket);
            verifyResult.setCaptchaRandstr(randstr);
            CaptchaManager.INSTANCE.dealCaptchaVerifyResult(activity, verifyResult);
        } catch (Exception e) {
            LogHelper.e(TAG, "captchaVerifySuccess Exception = " + e);
        }
    }

    /**
     * 验证失败回调
     */
    public void captchaVerifyFailed(Activity activity, String jsonParams) {
        // Forwards a failed captcha check; all three of appid, errorCode and errorMessage are
        // required, and a missing one drops the whole result after logging.
        LogHelper.d(TAG, "captchaVerifyFailed activity=" + activity + " jsonParams=" + jsonParams);
        try {
            JSONObject object = new JSONObject(jsonParams);
            String appid = object.getString("appid");
            String errorCode = object.getString("errorCode");
            String errorMessage = object.getString("errorMessage");
            CaptchaVerifyResult verifyResult = new CaptchaVerifyResult(CaptchaVerifyResult.Companion.getFAIL().getCode());
            verifyResult.setAppId(appid);
            verifyResult.setErrorCode(errorCode);
            verifyResult.setErrorMessage(errorMessage);
            CaptchaManager.INSTANCE.dealCaptchaVerifyResult(activity, verifyResult);
            LogHelper.i(TAG, "captchaVerifyFailed,appid:" + appid + "，errorCode："
                    + errorCode + "，errorMessage：" + errorMessage);
        } catch (Exception e) {
            LogHelper.e(TAG, "captchaVerifyFailed Exception = " + e);
        }
    }

    /**
     * 验证取消回调
     */
    public void captchaVerifyCancel(Activity activity, String jsonParams) {
        // Forwards a cancelled captcha check; only "appid" is required.
        LogHelper.d(TAG, "captchaVerifyCancel activity=" + activity + " jsonParams=" + jsonParams);
        try {
            JSONObject object = new JSONObject(jsonParams);
            String appid = object.getString("appid");
            CaptchaVerifyResult verifyResult = new CaptchaVerifyResult(CaptchaVerifyResult.Companion.getCANCEL().getCode());
            verifyResult.setAppId(appid);
            CaptchaManager.INSTANCE.dealCaptchaVerifyResult(activity, verifyResult);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "captchaVerifyCancel Exception = " + e);
        }
    }

    /**
     * 推送权限引导操作
     */
    public void pushGuideOperate(Activity activity, String jsonParams, final JSCallback callback) {
        // Runs the push-permission guide step named by "type" and replies with {result} holding
        // the guide's code as a string, with no message field.
        LogHelper.d(TAG, "pushGuideOperate activity=" + activity + " jsonParams=" + jsonParams + " callback=" + callback);
        final String result = RESULT;
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            final String cb = jsonObject.optString(CALLBACK);
            String systemToolStr = jsonObject.optString(TYPE);
            SystemToolsManager.getInstance().pushGuide(activity, systemToolStr, new SDKCallback() {
                @Override
                public void onResult(int code, Map<String, String> data) {
                    JSONObject jObject = new JSONObject();
                    try {
                        jObject.put(result, String.valueOf(code));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFinished(cb, jObject.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "pushGuideOperate Exception = " + e);
        }
    }

    /**
     * 跳转系统设置
     */
    public void openAppSystemSetting(Activity activity) {
        // Opens the app's system settings page; any exception is logged and nothing is returned to
        // the page.
        LogHelper.d(TAG, "openAppSystemSetting activity=" + activity);
        try {
            SystemToolsManager.getInstance().openSettings(activity);
        } catch (Exception e) {
            LogHelper.e(TAG, "openAppSystemSetting = " + e.getMessage());
        }
    }

    public void uploadLog(Activity activity, String jsonParams) {
        // Uploads logs for a feedback work order; nothing is sent unless feedbackId, uploadId and
        // token are all non-empty, and the page gets no reply in either case.
        LogHelper.d(TAG, "uploadLog activity=" + activity + " jsonParams=" + jsonParams);
        final String relateId = UPLOAD_RELATE_ID;
        final String uploadId = UPLOAD_ID;
        final String token = TOKEN;
        String feedbackId;
        String resultUploadId;
        String tokenStr;
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            feedbackId = jsonObject.optString(FEEDBACK_ID);
            resultUploadId = jsonObject.optString(uploadId);
            tokenStr = jsonObject.optString(token);

            if (StringUtils.isEmpty(feedbackId)
                    || StringUtils.isEmpty(resultUploadId)
                    || StringUtils.isEmpty(tokenStr)) {
                LogHelper.e(TAG, "uploadLog Exception 参数为空");
                return;
            }
            // The outgoing object renames feedbackId to uploadRelateId while uploadId and token
            // keep their names.
            JSONObject uploadObject = new JSONObject();
            uploadObject.put(relateId, feedbackId);
            uploadObject.put(uploadId, resultUploadId);
            uploadObject.put(token, tokenStr);
            DiagnosisHelperManager.INSTANCE.uploadLogInWorkOrder(activity, uploadObject);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "uploadLog Exception = " + e);
        }
    }

    /**
     * Tracks the purchase as "third_part" and opens the recharge web page, passing the purchase as
     * a Serializable under "purchase_info" for that page to read.
     */
    private void openThirdRecharge(Activity activity, PurchaseInfo purchaseInfo) {
        LogHelper.d(TAG, "openThirdRecharge activity=" + activity + " purchaseInfo=" + purchaseInfo);
        RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfo, "third_part");
        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("purchase_info", purchaseInfo);
        GlobalWebLauncher.startWebView(activity, WebViewUtil.WebType.RECHARGE, dataBundle);
    }

    /**
     * Tells the game about an unbind only when an ACCOUNT_BINDINFO callback is registered;
     * USER_TYPE reports the current login type, while the unbound type is used only to choose the
     * tracking label.
     */
    private void callbackAccountUnbindInfo2Game(UserType userType, String message) {
        LogHelper.d(TAG, "callbackAccountUnbindInfo2Game userType=" + userType + " msg=" + message);
        if (SDKCallbackInstance.getInstance().hasCallback(SDKCallbackInstance.SDKCallbackType.ACCOUNT_BINDINFO)) {
            CallbackBase cb =
                    SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.ACCOUNT_BINDINFO);
            // Holds five entries: user type, message, user id, game token and login timestamp, all
            // read from UserInformation at the time of the call.
            Map<String, String> map = new HashMap<String, String>(8);
            map.put("USER_TYPE", UserInformation.getInstance().getCurUserType().toString());
            map.put(MSG, message);
            map.put("UID", UserInformation.getInstance().getUserId());
            map.put("GAME_TOKEN", UserInformation.getInstance().getGameToken());
            map.put("TIMESTAMP", UserInformation.getInstance().getLoginTimeStamp());

            String loginType = CallLoginType.get(userType);
            RiverDataMonitor.getInstance().trackBindCallback(loginType);
            GlobalLoginManager.getInstance().callback2Game(map, cb);
        }
    }

    /**
     * Reports an account switch to the game through the SWITCH callback; if no such callback is
     * registered nothing happens, and neither tracking nor the welcome toast occurs.
     */
    public void switchAccountCallback2Game(final Activity activity, UserType userType, int resultCode,
                                            String resultMsg, Map<String, String> data) {
        LogHelper.d(TAG, "switchAccountCallback2Game activity=" + activity + " userType=" + userType
                + " code=" + resultCode + " errorMsg=" + resultMsg + " loginParams=" + data);
        CallbackBase cb =
                SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        if (cb != null) {

            // 调用CallBack前先调埋点
            String loginType = CallLoginType.get(userType);
            RiverDataMonitor.getInstance().trackLoginCallback(loginType);

            // Code 1 forwards the login data unchanged and then shows the welcome toast, which
            // hides the page and finishes the activity. Any other code sends the game code 0 with
            // only the message.
            if (resultCode == 1) {
                GlobalLoginManager.getInstance().callback2Game(data, cb);
                showWelcomeDialog(activity);
            } else {
                Map<String, String> result = new HashMap<>();
                result.put(MSG, resultMsg);
                cb.onResult(0, result);
            }
        }
    }

    /**
     * 进行网络诊断
     */
    public void startNetDetect(Activity activity) {
        // Starts network diagnosis through DiagnosisHelperManager; no reply is sent to the page.
        LogHelper.d(TAG, "startNetDetect activity=" + activity);
        DiagnosisHelperManager.INSTANCE.start(activity);
    }

    /**
     * 清除视频缓存
     */
    public void clearVideoCache(Activity activity) {
        // Clears the video cache; failures are logged and otherwise ignored.
        LogHelper.d(TAG, "clearVideoCache activity=" + activity);
        try {
            VideoManager.INSTANCE.clearCache(activity);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "clearVideoCache Exception = " + e.getMessage());
        }
    }

    /**
     * 构建返回给H5的平台绑定信息
     *
     * @param sdkNeedPopup "1":需要弹窗
     */
    private String buildPlatBindInfo(Context activity, int code, String msg, String sdkNeedPopup) {
        // Builds the JSON reply shared by init, bind, unbind and switch. The context parameter is
        // only used for the privacy-rule lookup and the third-party login codes.
        LogHelper.d(TAG, "buildPlatBindInfo context=" + activity + " result=" + code + " msg=" + msg + " sdkPopStatus=" + sdkNeedPopup);
        // The list always has ten entries in this fixed order: gp, fb, tw, gc, ln, nv, hw, vk, em,
        // ph, each holding a code, a bind status and a user name taken from AccountManager.
        List<PlatBindInfo> bindInfos = new ArrayList<PlatBindInfo>();
        PlatBindInfo googleBindInfo = new PlatBindInfo("gp", AccountManager.getInstance().getGoogleBindStatus(), AccountManager.getInstance().getGoogleUserName());
        bindInfos.add(googleBindInfo);
        PlatBindInfo facebookBindInfo = new PlatBindInfo("fb", AccountManager.getInstance().getFacebookBindStatus(), AccountManager.getInstance().getFacebookUserName());
        bindInfos.add(facebookBindInfo);
        PlatBindInfo twitterBindInfo = new PlatBindInfo("tw", AccountManager.getInstance().getTwitterBindStatus(), AccountManager.getInstance().getTwitterUserName());
        bindInfos.add(twitterBindInfo);
        // 游戏中心
        PlatBindInfo gameCenterBindInfo = new PlatBindInfo("gc", "", "");
        bindInfos.add(gameCenterBindInfo);
        PlatBindInfo lineBindInfo = new PlatBindInfo("ln", AccountManager.getInstance().getLineBindStatus(), AccountManager.getInstance().getLineUserName());
        bindInfos.add(lineBindInfo);
        PlatBindInfo navarBindInfo = new PlatBindInfo("nv", AccountManager.getInstance().getNaverBindStatus(), AccountManager.getInstance().getNaverUserName());
        bindInfos.add(navarBindInfo);
        PlatBindInfo huaweiBindInfo = new PlatBindInfo("hw", AccountManager.getInstance().getHuaweiBindStatus(), AccountManager.getInstance().getHuaweiUserName());
        bindInfos.add(huaweiBindInfo);
        PlatBindInfo vkBindInfo = new PlatBindInfo("vk", AccountManager.getInstance().getVkBindStatus(), AccountManager.getInstance().getVkUserName());
        bindInfos.add(vkBindInfo);
        //邮箱绑定
        PlatBindInfo emailBindInfo = new PlatBindInfo("em", AccountManager.getInstance().getEmailBindStatus(), "");
        bindInfos.add(emailBindInfo);
        //手机号绑定
        PlatBindInfo phoneBindInfo = new PlatBindInfo("ph", AccountManager.getInstance().getPhoneBindStatus(), "");
        bindInfos.add(phoneBindInfo);

        // 添加用户信息
        JsUserInfo jsUserInfo = new JsUserInfo("", UserInformation.getInstance().getServerId(),
                "", UserInformation.getInstance().getRoleName(),
                UserInformation.getInstance().getUserId(), UserInformation.getInstance().getLoginAccount());

        // Consent type and mode are added only when the stored privacy rule equals 6; for any
        // other value those fields stay unset.
        if (6 == GlobalLoginDao.getInstance().getShowPrivacyRule(activity)) {
            // DMA适配
            appendDMAStatus(jsUserInfo, UserInformation.getInstance().getDMAType(), UserInformation.getInstance().getDMAStatus());
        }

        BindInfo bindInfo = new BindInfo();
        bindInfo.setBind_info(bindInfos);
        bindInfo.setUserInfo(jsUserInfo);
        // bind_support lists the third-party login codes the login buttons offer, and loginPath is
        // the default direct-login URL, both recomputed on every call.
        bindInfo.setBind_support(LoginButtonFactory.getThirdLoginCodes(activity));
        bindInfo.setLoginPath(GlobalWebUrlBuilder.buildDefaultDirLoginUrl());
        // Only these two codes are copied into error_code; any other failure code appears only as
        // result "0" with its message.
        if (code == -901201 || code == -901301) {
            // 异常错误信息
            bindInfo.setError_code(String.valueOf(code));
        }

        // Only the exact string "1" sets sdk_need_popup; an empty string or null leaves it unset.
        if ("1".equals(sdkNeedPopup)) {
            bindInfo.setSdk_need_popup("1");
        }

        JSParams<BindInfo> jsParams = new JSParams<BindInfo>();
        jsParams.setData(bindInfo);
        jsParams.setMsg(msg);
        // Any code other than 1 gives "0"; for example a bind failure with code -1 sends result
        // "0" with that failure's message.
        jsParams.setResult(code == 1 ? SUCCESS_RESULT : "0"); //1成功，0失败

        return GsonHolder.getInstance().toJson(jsParams);
    }

    /**
     * Sets the consent type and mode on the user info; a null user info is left alone.
     */
    private void appendDMAStatus(JsUserInfo jsUserInfo, String dmaType, String mode) {
        LogHelper.d(TAG, "appendDMAStatus userInfo=" + jsUserInfo + " type=" + dmaType + " status=" + mode);
        if (jsUserInfo != null) {
            jsUserInfo.setConsentType(dmaType);
            jsUserInfo.setConsentMode(mode);
        }
    }

    /**
     * 打开链接（浏览器或webview）
     *
     * @param activity   当前activity
     * @param jsonParams 包含url 和参数
     */
    public void openLink(Activity activity, String jsonParams, boolean isBrowser) {
        // Builds the final URL in up to two steps and opens it in the external browser or in the
        // SDK web view. Unparsable params return early without opening anything.
        LogHelper.d(TAG, "openLink activity=" + activity + " jsonParams=" + jsonParams + " useBrowser=" + (isBrowser ? 1 : 0));
        String urlPath;
        JSONObject object;
        try {
            object = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "openBrowser Exception = " + e);
            return;
        }
        String url = object.optString(URL);
        urlPath = url;
        //是否拼接参数
        int appendParamsStatus = object.optInt(APPEND_PARAMS, 0);
        if (appendParamsStatus == 1) {
            urlPath = GlobalWebUrlBuilder.buildWebUrl(url);
        }

        //是否直登接口
        int loginDirStatus = object.optInt(LOGIN_DIR, 0);
        // This step wraps the output of the previous one, so with both flags set to 1 the result
        // is buildDirLoginUrl(buildWebUrl(url)).
        if (loginDirStatus == 1) {
            urlPath = GlobalWebUrlBuilder.buildDirLoginUrl(urlPath);
        }
        //打开浏览器
        if (isBrowser) {
            WebViewUtil.openBrowser(activity, urlPath);
        } else {
            openWebview(activity, object, urlPath);
        }
    }

    /**
     * A page orientation other than 0 is passed to the web launcher in a bundle under
     * WEB_VIEW_ORIENTATION; a missing or 0 value opens the URL with the launcher defaults.
     */
    private void openWebview(Activity activity, JSONObject jsonObject, String urlPath) {
        LogHelper.d(TAG, "openWebview activity=" + activity + " jsonObject=" + jsonObject + " url=" + urlPath);
        final String orientation = PAGE_ORIENTATION;
        int pageOrientation = jsonObject.optInt(orientation, 0);
        if (pageOrientation != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("WEB_VIEW_ORIENTATION", pageOrientation);
            GlobalWebLauncher.openUrlWithConfig(activity, urlPath, bundle);
        } else {
            GlobalWebLauncher.openUrl(activity, urlPath);
        }
    }

    /**
     * 打开充值：googlePay走商店内支付，其余走第三方充值
     */
    public void openRecharge(final Activity activity, String jsonParams, PurchaseInfo purchaseInfo) {
        // Only the exact way "googlePay" uses store billing; any other value, including a missing
        // one, opens the third-party recharge page. Unparsable params open nothing.
        LogHelper.d(TAG, "openRecharge activity=" + activity + " jsonParams=" + jsonParams + " purchaseInfo=" + purchaseInfo);
        String way = WAY;
        String googlePayType = GOOGLE_PAY;
        String wayStr;
        JSONObject object;
        try {
            object = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "openRecharge Exception = " + e);
            return;
        }
        wayStr = object.optString(way);
        if (googlePayType.equals(wayStr)) {
            openStoreRecharge(activity, purchaseInfo);
        } else {
            openThirdRecharge(activity, purchaseInfo);
        }
    }

    /**
     * google 商店内支付
     */
    private void openStoreRecharge(Activity activity, PurchaseInfo purchaseInfo) {
        // Tracks the purchase as "google", tags it with channel source "thirdPage", and starts
        // billing through the inherited inAppMessageDisplay; if that field is null the purchase is
        // skipped, but the page is still closed.
        LogHelper.d(TAG, "openStoreRecharge activity=" + activity + " purchaseInfo=" + purchaseInfo);
        RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfo, "google");
        purchaseInfo.setChannelSource("thirdPage");
        if (inAppMessageDisplay != null) {
            inAppMessageDisplay.startPurchase(activity, purchaseInfo);
        }
        //用户购买 关闭支付webview
        SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Same payload and tracking as the unbind variant, sent after bind success and after the page
     * syncs an email or phone bind; it only runs when an ACCOUNT_BINDINFO callback is registered.
     */
    private void callbackAccountBindInfo2Game(UserType userType, String message) {
        LogHelper.d(TAG, "callbackAccountBindInfo2Game userType=" + userType + " msg=" + message);
        if (SDKCallbackInstance.getInstance().hasCallback(SDKCallbackInstance.SDKCallbackType.ACCOUNT_BINDINFO)) {
            CallbackBase cb =
                    SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.ACCOUNT_BINDINFO);
            Map<String, String> map = new HashMap<String, String>(8);
            map.put("USER_TYPE", UserInformation.getInstance().getCurUserType().toString());
            map.put(MSG, message);
            map.put("UID", UserInformation.getInstance().getUserId());
            map.put("GAME_TOKEN", UserInformation.getInstance().getGameToken());
            map.put("TIMESTAMP", UserInformation.getInstance().getLoginTimeStamp());

            String loginType = CallLoginType.get(userType);
            RiverDataMonitor.getInstance().trackBindCallback(loginType);
            GlobalLoginManager.getInstance().callback2Game(map, cb);
        }
    }

    /**
     * 回调H5成功结果
     */
    public void hideNavContainerBack(String jsonParams, final JSCallback callback) {
        // Always answers the page with result "1", an empty message and no data once the params
        // parse; no native view state is changed here.
        LogHelper.d(TAG, "hideNavContainerBack jsonParams=" + jsonParams + " callback=" + callback);
        LogHelper.e(TAG, "hideNavContainerBack jsonParams:" + jsonParams);
        String cb;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "hideNavContainerBack Exception = " + e);
            return;
        }
        cb = jsonObject.optString(CALLBACK);
        JSParams<DetectResultInfo> jsParams = new JSParams<DetectResultInfo>();
        jsParams.setMsg("");
        jsParams.setResult(SUCCESS_RESULT);
        String json = GsonHolder.getInstance().toJson(jsParams);
        LogHelper.d(TAG, "hideNavContainerBack callback js params = " + json);
        callback.onFinished(cb, json);
    }

    /**
     * web主动调用，更新DMA信息
     */
    public void viewProtocolFinish(Context context, String jsonParams) {
        // Stores the consent mode chosen on the protocol page, reports it to analytics under the
        // key dmaType, and applies it to Firebase. A missing consentMode is stored and reported as
        // an empty string.
        LogHelper.d(TAG, "viewProtocolFinish context=" + context + " jsonParams=" + jsonParams);
        String consentMode;
        JSONObject object;
        try {
            object = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "viewProtocolFinish Exception = " + e);
            return;
        }
        consentMode = object.optString("consentMode");

        // UserInformation is updated first, so later bind snapshots built under privacy rule 6
        // carry the new consent mode.
        UserInformation.getInstance().setDMAStatus(consentMode);

        //DMA 类型标识上报
        Map<String, Object> paramToMap = new HashMap<>(2);
        paramToMap.put("dmaType", consentMode);
        new AnalyticsInitializer().recordConsent(context, paramToMap);

        FirebaseWrapper.getInstance().setFirebaseConsentMode(context, consentMode); //调用Firebase DMA设置
    }

    public void compressVideoConfig(String jsonParams) {
        // Builds the video compression settings from the page with defaults: preset level 1,
        // bit-rate level 3, bit rate 0, duration 2, size 400 and an empty loading color. Invalid
        // JSON keeps the previous configuration.
        LogHelper.d(TAG, "compressVideoConfig jsonParams=" + jsonParams);
        int presetLevel, bitRateLevel, bitRateInMbps, maxVideoMinutes, maxVideoSize;
        String compressLoadingColor;
        try {
            JSONObject object = new JSONObject(jsonParams);
            presetLevel = object.optInt(PRESET_LEVEL, 1);
            bitRateLevel = object.optInt(BIT_RATE_LEVEL, 3);
            bitRateInMbps = object.optInt(BIT_RATE_IN_MBPS, 0);
            maxVideoMinutes = object.optInt(MAX_DURATION, 2);
            maxVideoSize = object.optInt(MAX_SIZE, 400);
            compressLoadingColor = object.optString(COMPRESS_LOADING_COLOR, "");
            // The new config replaces the one held by VideoCompressConfigManager for later
            // compressions.
            CompressVideoConfig config = new CompressVideoConfig(presetLevel, bitRateLevel, bitRateInMbps);
            config.setMaxDuration(maxVideoMinutes);
            config.setMaxSize(maxVideoSize);
            config.setCompressLoadingColor(compressLoadingColor);
            VideoCompressConfigManager.INSTANCE.setConfig(config);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "compressVideoConfig Exception = " + e);
        }
    }

    public void checkNoticePerm(Activity activity, String jsonParams, final JSCallback callback) {
        // Checks the notification permission and replies with {result}, where the code from
        // SystemToolsManager is sent as a string; parse errors are logged and get no reply.
        LogHelper.d(TAG, "checkNoticePerm activity=" + activity + " jsonParams=" + jsonParams + " callback=" + callback);
        String cb;
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            cb = jsonObject.optString(CALLBACK); // js调用回调
            final String callbackName = cb;
            SystemToolsManager.getInstance().checkNotice(activity, new SDKCallback() {
                @Override
                public void onResult(int code, Map<String, String> data) {
                    JSONObject jObject = new JSONObject();
                    try {
                        jObject.put(RESULT, String.valueOf(code));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFinished(callbackName, jObject.toString());
                }
            });
        } catch (Exception e) {
            LogHelper.e(TAG, "checkNoticePerm Exception = " + e);
        }
    }
}
