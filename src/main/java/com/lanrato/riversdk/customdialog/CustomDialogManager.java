/*
 * Shows a server-configured custom dialog at the moment chosen by a rule stored in shared
 * preferences. init saves the rule: 1 means show after login through showCustomDialog, and 2 means
 * after entering a server, which callers check with needShowAfterEnterServer. show posts the game
 * id, account and role data to "sdkDialog/getInfo". A result of 1 has its data parsed into a
 * CustomConfig. Dialog params are shown as a native dialog after the configured delay and then
 * reported to "sdkDialog/showCallback". Otherwise, webview params are handed to the
 * DialogActionListener, which must be set beforehand for that branch to act.
 */
package com.lanrato.riversdk.customdialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.customdialog.model.CustomConfig;
import com.lanrato.riversdk.core.customdialog.model.WebviewParams;
import com.lanrato.riversdk.core.dialog.CommonDialogManager;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.webveiew.model.WebviewOptions;
import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.utils.BackgroundExecutor;
import com.lanrato.riversdk.utils.GsonHolder;
import com.lanrato.riversdk.utils.PrefsHelper;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

/**
 * @Description: 自定义sdk弹窗管理类
 */
public class CustomDialogManager {
    public static final String TAG = "CustomDialogManager";

    /**
     * Preferences file holding the rule under the key "PREF_CUSTOM_DIALOG_RULE".
     */
    private static final String SP_STORAGE_NAME = "RIVERSDK_CUSTOM_DIALOG_SP_STORAGE";
    public static final String PROMPT_USER_DIALOG = "prompt_user_dialog";

    /**
     * getRule defaults to 0, which matches neither rule, so nothing is shown until init has saved
     * 1 or 2.
     */
    public static final int RULE_TYPE_ONE = 1;
    public static final int RULE_TYPE_TWO = 2;


    /**
     * Passed to the native dialog for its buttons and required by the webview branch. When it is
     * null, a webview config is dropped.
     */
    private DialogActionListener listener;

    /**
     * Holder idiom: the instance is created on first getInstance, and class initialization makes
     * that thread-safe.
     */
    private static class InstanceHolder {
        private static CustomDialogManager instance = new CustomDialogManager();
    }

    public DialogActionListener getListener() {
        return listener;
    }

    public void show(Activity activity) {
        fetchDialogConfig(activity);
    }

    /**
     * 上报弹窗已展示
     *
     * @param activity
     */
    public static void reportShowDialog(Activity activity) {
        // Builds the same request parameters as fetchDialogConfig. Success and error are only
        // logged.
        Context context = activity.getApplicationContext();

        LogHelper.i(TAG, "reportShowDialog");

        String productId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String account = UserInformation.getInstance().getLoginAccount();

        Bundle param = new Bundle();
        param.putString("gameId", productId);
        param.putString("loginAccount", account);
        param.putString("roleId", UserInformation.getInstance().getRoleId());
        param.putString("serverId", UserInformation.getInstance().getServerId());
        param.putString("roleLevel", UserInformation.getInstance().getRoleLevel());
        param.putString("roleName", UserInformation.getInstance().getRoleName());

        RequestEntity entity = RequestEntity.obtain(param);

        String url = ServerUrlManager.getInstance().getUrl(7, "sdkDialog/showCallback");
        NetCallback<JSONObject> callback = new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "reportShowDialog error :" + error);
            }

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                LogHelper.w(TAG, "reportShowDialog callbackSuccess result:" + (paramObject == null ? "null" : paramObject.toString()));

                if (null != paramObject) {
                    int result = paramObject.optInt("result");
                }
            }
        };

        // The false flag is passed to RequestManager2 unchanged, the same as in fetchDialogConfig.
        RequestManager2.getInstance().request(context, url, entity, false, callback);
    }


    /**
     * Reads the stored rule on every call, so a later init takes effect without a restart.
     */
    public static boolean isRuleOne(Context context) {
        return RULE_TYPE_ONE == getRule(context);
    }

    public static boolean isRuleTwo(Context context) {
        return RULE_TYPE_TWO == getRule(context);
    }

    /** Keeps the server's rule: 1 shows the custom dialog after login, 2 after entering a server. */
    public static void init(Context context, int rule) {
        saveRule(context, rule);
    }

    public static boolean needShowAfterLogin(Activity activity) {
        return isRuleOne(activity);
    }

    /**
     * Rule 2; the SDK code calling at server entry decides whether to call show.
     */
    public static boolean needShowAfterEnterServer(Activity activity) {
        return isRuleTwo(activity);
    }

    /**
     * True when a user who has just logged in is to get the custom dialog (rule 1): the login page
     * then answers RESULT_SHOW_CUSTOM_DIALOG and the login manager calls showCustomDialog.
     */
    public static boolean isExistingUser(Context context) {
        return isRuleOne(context);
    }

    /** After a login: the custom dialog, when the rule asks for it then. */
    public void showCustomDialog(Activity activity) {
        if (needShowAfterLogin(activity)) {
            show(activity);
        }
    }

    public static CustomDialogManager getInstance() {
        return CustomDialogManager.InstanceHolder.instance;
    }

    public void setDialogActionListener(DialogActionListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the request with the application context but keeps the activity for the dialog or
     * webview shown later.
     */
    private void fetchDialogConfig(final Activity activity) {
        Context context = activity.getApplicationContext();

        LogHelper.i(TAG, "getDialogConfig");

        String productId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String account = UserInformation.getInstance().getLoginAccount();

        Bundle param = new Bundle();
        param.putString("gameId", productId);
        param.putString("loginAccount", account);
        param.putString("roleId", UserInformation.getInstance().getRoleId());
        param.putString("serverId", UserInformation.getInstance().getServerId());
        param.putString("roleLevel", UserInformation.getInstance().getRoleLevel());
        param.putString("roleName", UserInformation.getInstance().getRoleName());

        RequestEntity entity = RequestEntity.obtain(param);

        String url = ServerUrlManager.getInstance().getUrl(7, "sdkDialog/getInfo");
        NetCallback<JSONObject> callback = new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "getDialogConfig error :" + error);
            }

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                LogHelper.w(TAG, "getDialogConfig callbackSuccess result:" + (paramObject == null ? "null" : paramObject.toString()));

                // optInt returns 0 when "result" is missing, so a reply without it is treated like
                // a failure and nothing is shown.
                if (null != paramObject && paramObject.optInt("result") == 1) {
                    String data = paramObject.optString("data");
                    handleDialogData(activity, data);
                }
            }
        };

        RequestManager2.getInstance().request(context, url, entity, false, callback);
    }

    /**
     * Gson may return null for empty data, and that case stops here.
     */
    private void handleDialogData(final Activity activity, final String data) {
        try {
            final CustomConfig customConfig = GsonHolder.getGson().fromJson(data, CustomConfig.class);
            if (null == customConfig) {
                return;
            }

            // Dialog params take precedence: webview params are read only when no dialog params
            // are present.
            if (null != customConfig.getDialogParams()) {
                // Waits showDelay on the background executor, then shows the dialog and reports
                // it. The report is sent after the show call, never before.
                BackgroundExecutor.getInstance().runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonDialogManager.INSTANCE.showCustomDialog(activity, customConfig.getDialogParams(), listener);

                        reportShowDialog(activity);
                    }
                }, customConfig.getShowDelay());
            } else {
                WebviewParams webviewParams = customConfig.getWebviewParams();
                if (null != webviewParams && null != listener) {
                    WebviewOptions options = new WebviewOptions();
                    // Flags arrive as strings, and only the exact string "1" counts as true.
                    options.setTransparent("1".equals(webviewParams.getTransparent()));
                    options.setBackToFinish("1".equals(webviewParams.getBackToFinish()));
                    options.setHideToolbar("1".equals(webviewParams.getHideToolbar()));

                    boolean needLogin = "1".equals(webviewParams.getNeedLogin());
                    boolean appendParams = "1".equals(webviewParams.getAppendParams());

                    Bundle bundle = new Bundle();
                    // The options travel under "WEBVIEW_OPTIONS" for the listener to read back.
                    bundle.putParcelable("WEBVIEW_OPTIONS", options);

                    listener.openWebview(activity, webviewParams.getUrl(), needLogin, appendParams, bundle);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public static void saveRule(Context context, int rule) {
        PrefsHelper.putInt(context, SP_STORAGE_NAME, "PREF_CUSTOM_DIALOG_RULE", rule);
    }

    public static int getRule(Context context) {
        // Returns 0 when no rule has been saved.
        return PrefsHelper.getInt(context, SP_STORAGE_NAME, "PREF_CUSTOM_DIALOG_RULE", 0);
    }
}
