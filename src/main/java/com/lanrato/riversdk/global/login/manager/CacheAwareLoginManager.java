/*
 * Decides which login route to take on automatic login and handles a failed automatic login.
 * autoLogin reads the stored user type from GlobalLoginDao and maps it to a type. Depending on
 * that type and two flags, it either tries serverCacheLogin or falls through to doLoginAction
 * without a data bundle. handleAutoLoginFailed sends the failure to the globally registered LOGIN
 * callback when one exists, else to the passed callback. It parses the error text as JSON so that
 * it can first show a popup dialog.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.bind.GlobalLoginManager;
import com.lanrato.riversdk.login.GlobalLoginDao;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.callback.CallbackBase;
import com.lanrato.riversdk.callback.CallbackDispatcher;
import com.lanrato.riversdk.callback.ResultCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要是定义监听到账号服务失败后的统一处理，以及判断登录类型
 */
public class CacheAwareLoginManager extends GlobalBaseLoginManager {

    @Override
    public void autoLogin(Activity activity, ResultCallback<Map<String, String>> callback) {

        String userTypeStr = GlobalLoginDao.getInstance().getUserType(activity);
        UserType userType = null;
        // An empty stored value and the literal name of NULL_TYPE are both treated as no previous
        // login, so the user gets an anonymous login.
        if (StringUtils.isEmpty(userTypeStr)
                || UserType.NULL_TYPE.toString().equals(userTypeStr)) {
            userType = UserType.ANYNOMOUS_TYPE;
        } else {
            // A stored MIGRATE_CODE type is turned into an anonymous login and saved back, so
            // later launches read the guest type directly.
            if (UserType.toUserType(userTypeStr) == UserType.MIGRATE_CODE) {
                userType = UserType.ANYNOMOUS_TYPE;
                // 转化成guest类型后，更新登录类型为游客
                GlobalLoginDao.getInstance().saveUserType(activity, userType);
            } else {
                userType = UserType.toUserType(userTypeStr);
                // The config flag defaults to true, so the server cache is tried unless it is set
                // to false. The saved auto-login flag must also be set. The return keeps
                // doLoginAction from running as well.
                if (SDKInformation.getInstance().getSdkArgs().getBoolData("RiverSDK.OpenServerCache", true)
                        && GlobalLoginDao.getInstance().isAutoLogin(activity)) {
                    serverCacheLogin(activity, userType, callback);
                    return;
                }
            }
        }

        // Reached for the anonymous cases and when the cache route is not taken. A null bundle
        // means no stored credentials are passed on.
        doLoginAction(activity, userType, null, callback);
    }

    @Override
    public void handleAutoLoginFailed(Activity activity, int errorCode, String errorMsg, SDKCallback callback) {
        CallbackBase targetCallback = callback;
        LogHelper.w("GlobalBaseLoginManager", "handleAutoLoginFailed errorCode = " + errorCode + " errorMsg=" + errorMsg);
        // A registered LOGIN callback takes precedence over the argument. If both are null,
        // nothing is reported.
        CallbackBase realCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
        if (realCallback != null) {
            targetCallback = realCallback;
        }

        if (null != targetCallback) {
            // 返回封禁状态时以弹窗形式告知用户
            try {
                // Error text that is not JSON goes to the catch and is dispatched unchanged.
                // Example: {"NEED_POPUP":1,"msg":"m","POPUP_BTN_TEXT":"t","POPUP_BTN_URL":"u"}
                // shows a dialog with "m", "t" and "u", then dispatches "m". A missing NEED_POPUP
                // reads as 0, so no dialog is shown.
                JSONObject jsonObject = new JSONObject(errorMsg);
                int showPopup = jsonObject.optInt("NEED_POPUP");
                String msg = jsonObject.optString("msg");
                if (showPopup == 1) {
                    String url = jsonObject.optString("POPUP_BTN_URL");
                    String errorBtnText = jsonObject.optString("POPUP_BTN_TEXT");
                    GlobalLoginManager.showLoginErrorDialog(activity, msg, errorBtnText, url);
                }
                // For JSON input the caller receives only the msg field, which is empty when that
                // key is absent.
                CallbackDispatcher.dispatchFailure(errorCode, msg, targetCallback);
            } catch (JSONException e) {
                CallbackDispatcher.dispatchFailure(errorCode, errorMsg, targetCallback);
            }
        }
    }
}
