/*
 * Implements the float ball's function handler: isSupported decides whether a FunctionInfo can
 * act, handleFunction either opens its page or lists its functions in an AlertDialog, and choosing
 * an entry goes through performMenuFunction. Every open is reported with reportAction, which posts
 * game id, action, type and name to the server; trackFunction sends the same report.
 * requestFunctionList fetches the SDK parameters through SdkActions and maps the JSON to
 * FunctionInfo with Gson, and loadFunctions makes that same call.
 */
package com.lanrato.riversdk.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.floatview.FloatFunctionHandler;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.request.action.SdkActions;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.utils.GsonHolder;
import com.lanrato.riversdk.utils.StringUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * What the float ball does: a tap opens its page (sdk_url, the FLOATVIEW_MENU page) or, without
 * one, a menu of its functions; a function opens its page and clears its red dot. The player's
 * actions and the function list go through river_sdk/execute (SdkActions).
 */
public class DefaultFloatViewPresenter implements FloatFunctionHandler {

    private static final String TAG = "DefaultFloatViewPresenter";

    @Override
    public boolean isSupported(FunctionInfo functionInfo) {
        // Supported means present, sdk_state not the string "0" (null counts as on), and either a
        // page url or a non-empty function list; && binds before ||, so the list test is one
        // alternative.
        return functionInfo != null && !"0".equals(functionInfo.getSdk_state())
                && (StringUtils.isNotEmpty(functionInfo.getSdk_url())
                || functionInfo.getFunction_lists() != null && !functionInfo.getFunction_lists().isEmpty());
    }

    @Override
    public boolean performFunction(Activity activity, FunctionInfo functionInfo) {
        // An unsupported function returns false before anything is reported or opened.
        if (!isSupported(functionInfo)) {
            return false;
        }
        handleFunction(activity, functionInfo);
        return true;
    }

    @Override
    public void handleFunction(final Activity activity, final FunctionInfo functionInfo) {
        // Checked again because handleFunction is public and can be called without
        // performFunction.
        if (!isSupported(functionInfo)) {
            return;
        }
        // The open is reported before either branch, as type "1" named "open".
        reportAction(activity, "1", "open", SdkActions.ACTION_OPEN_WINDOW);
        if (StringUtils.isNotEmpty(functionInfo.getSdk_url())) {
            // A page url takes priority; the function list is then ignored even if present.
            openPage(activity, functionInfo.getSdk_url(), "FLOATVIEW_MENU", "floatview");
            return;
        }
        final List<MenuFunctionInfo> functions = functionInfo.getFunction_lists();
        // Menu labels in list order, so the dialog's which index maps back into the same list.
        String[] names = new String[functions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = functions.get(i).getFUNCTION_NAME();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // functions is captured final, so the click uses the list read when the
                        // menu was built.
                        performMenuFunction(activity, functionInfo, functions.get(which));
                    }
                })
                .show();
    }

    @Override
    public boolean performMenuFunction(Activity activity, FunctionInfo functionInfo, MenuFunctionInfo menu) {
        // An entry without url is refused before any report or red dot change.
        if (menu == null || StringUtils.isEmpty(menu.getFUNCTION_URL())) {
            return false;
        }
        // SdkActions.clearRedPoint is asked only when the entry had a dot; the choice is then
        // reported as a custom action named after the function.
        if ("1".equals(menu.getRED_POINT())) {
            SdkActions.clearRedPoint(activity, menu.getFUNCTION_NAME());
        }
        reportAction(activity, "1", menu.getFUNCTION_NAME(), SdkActions.ACTION_CUSTOM);
        openPage(activity, menu.getFUNCTION_URL(), menu.getFUNCTION_NAME(), "menu");
        return true;
    }

    @Override
    public boolean needShowRedPoint(FunctionInfo functionInfo) {
        // True as soon as any entry has RED_POINT "1"; a null info or a null list gives false.
        if (functionInfo == null || functionInfo.getFunction_lists() == null) {
            return false;
        }
        for (MenuFunctionInfo menu : functionInfo.getFunction_lists()) {
            if ("1".equals(menu.getRED_POINT())) {
                return true;
            }
        }
        return false;
    }

    /** Opens url (action) in the SDK's web view, telling the page which entry (pageId) and where from (scene). */
    @Override
    public void openPage(Activity activity, String action, String pageId, String scene) {
        // The parameters are appended to any query the url already has; e.g. "p?x=1" with pageId
        // FLOATVIEW_MENU and scene floatview becomes
        // "p?x=1&pageId=FLOATVIEW_MENU&scene=floatview".
        String url = Uri.parse(action).buildUpon()
                .appendQueryParameter("pageId", pageId)
                .appendQueryParameter("scene", scene)
                .build().toString();
        WebViewUtil.openWebView(activity, url);
    }

    @Override
    public void reportAction(Activity activity, String type, String name, final String action) {
        // Starts from the common bundle SdkActions builds and adds the game id from the PRODUCTID
        // config entry.
        Bundle data = SdkActions.buildParamsBundle();
        data.putString("game_id", SDKInformation.getInstance().getConfig().getStringData("PRODUCTID"));
        data.putString("action", action);
        data.putString("type", type);
        data.putString("name", name);
        String url = ServerUrlManager.getInstance().getUrl(7, "river_sdk/execute");
        // Sent with the application context rather than the activity itself.
        RequestManager2.getInstance().execute(activity.getApplicationContext(), url, RequestEntity.obtain(data),
                new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject result) {
                        // The outcome is only logged and nothing reaches the caller; a reply
                        // without a result field logs 0.
                        LogHelper.i(TAG, "reportAction " + action + " result=" + result.optInt("result"));
                    }

                    @Override
                    public void callbackError(String error) {
                        LogHelper.w(TAG, "reportAction " + action + " error=" + error);
                    }
                });
    }

    @Override
    public void trackFunction(Activity activity, String type, String name, String action) {
        reportAction(activity, type, name, action);
    }

    @Override
    public void requestFunctionList(Context context, final ResultCallback<FunctionInfo> callback) {
        SdkActions.getSdkParam(context, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                // A null payload and a null Gson result both end as onFailure with code 0 and "no
                // function list"; failures and errors from SdkActions pass through with their own
                // code and message.
                FunctionInfo info = data == null ? null
                        : GsonHolder.getGson().fromJson(data.toString(), FunctionInfo.class);
                if (info == null) {
                    callback.onFailure(0, "no function list");
                } else {
                    callback.onSuccess(code, info);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void loadFunctions(Context context, ResultCallback<FunctionInfo> callback) {
        requestFunctionList(context, callback);
    }
}
