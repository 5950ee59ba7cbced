/*
 * Opens SDK web pages in WebViewActivity, starting either from a WebType or from a ready URL. For
 * a WebType, buildWebViewContent picks a GlobalWebUrlBuilder parameter map and
 * WebViewUtil.buildUrl turns it into the URL. openWebView hands its URL to
 * WebViewUtil.openDefaultWebView; every other open and start method goes through
 * createWebViewIntent. createWebViewIntent sets the JavaScript class, injected object name,
 * presenter class and content view path as extras, and returns null for an empty URL so that
 * nothing starts. Unless the caller passes its own, the content view path comes from the UI
 * adapter in AdapterRegistry.
 */
package com.lanrato.riversdk.globalweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.businesscall.AdapterRegistry;
import com.lanrato.riversdk.server.ServerUrlManager;

public class GlobalWebLauncher extends WebViewUtil {
    public static final String TAG = "GlobalWebViewUtil";

    /**
     * webType and bundle only shape the URL. otherBundle never reaches the URL and is copied into
     * the intent extras instead.
     */
    public static void openWebViewWithOther(Activity activity, WebType webType, Bundle bundle, Bundle otherBundle) {

        String url = buildWebViewContent(activity, webType, bundle);
        openUrlWithConfig(activity, url, otherBundle);

    }

    /**
     * Builds the URL as startWebView does, but starts the activity for a result, so the caller's
     * onActivityResult receives requestCode.
     */
    public static void openWebViewForResult(Activity activity
            , WebType webType
            , Bundle params
            , int requestCode
            ) {
        String url = buildWebViewContent(activity, webType,params);
        openUrlForResult(activity,url,requestCode);
    }

    public static void startWebView(Activity activity, WebType webType, Bundle params) {
        String url = buildWebViewContent(activity, webType, params);
        openUrl(activity, url);
    }

    public static void openUrl(Activity activity, String url) {
        String contentViewPath = getDefaultContentViewPath();
        startIntent(activity, url ,contentViewPath, null);
    }

    /**
     * Read from the UI adapter on every call rather than cached, so each launch uses whatever the
     * adapter returns at that moment.
     */
    private static String getDefaultContentViewPath() {
        return AdapterRegistry.getUIAdapter().getContentViewPath();
    }

    /**
     * A null intent means the URL was empty, for example from a WebType that buildWebViewContent
     * does not handle; the check then skips startActivity.
     */
    private static void startIntent(Activity activity, String url, String contentViewPath, Bundle params) {
        Intent intent = createWebViewIntent(activity, url,contentViewPath, params);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * One bundle serves twice. buildWebViewContent reads purchase_info from it to build the store
     * URL, and startIntent copies it into the intent, so the activity also receives the
     * PurchaseInfo under that key.
     */
    public static void openSelectRecharge(Activity activity, PurchaseInfo purchaseInfo) {
        Bundle params = new Bundle();
        params.putSerializable("purchase_info", purchaseInfo);
        String url = buildWebViewContent(activity,WebType.SELECT_RECHARGE,params);
        startIntent(activity, url ,getDefaultContentViewPath(), params);
    }

    public static void openUrlWithConfig(Activity activity, String url, Bundle configBundle) {
        startIntent(activity, url,getDefaultContentViewPath(), configBundle);
    }

    /**
     * Uses the default content view path and no extra params.
     */
    public static void openUrlForResult(Activity activity, String url, int requestCode) {
        openUrlForResultWithPath(activity,url,getDefaultContentViewPath(),null,requestCode);
    }

    public static void openUrlForResultWithPath(Activity activity, String url,String contentViewPath
            , Bundle params, int requestCode) {
        Intent intent = createWebViewIntent(activity,url,contentViewPath,params);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Fixed extras go in first and params last. Intent.putExtras replaces keys it shares, so a
     * params entry named "URL" or "CONTENT_VIEW_PATH" would override the values set here.
     */
    public static Intent createWebViewIntent(Activity activity, String url, String contentViewPath, Bundle params) {
        if (StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "openWebView the url is empty!");
            return null;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The JavaScript and presenter classes are named by plain strings, so these must stay in
        // step with the actual class locations.
        String methodClassPath = "com.lanrato.riversdk.global.webview.model.GlobalJSMethod";
        intent.putExtra("JS_METHOD_CLASS_PATH", methodClassPath);

        String injectObjectName = "sdkCtrl";
        intent.putExtra("INJECT_OBJECT_NAME",injectObjectName);

        String activityPresenterPath = "com.lanrato.riversdk.global.webview.presenter.WVActivityPresenter";

        intent.putExtra("ACTIVITY_PRESENTER_CLASS_PATH", activityPresenterPath);

        intent.putExtra("CONTENT_VIEW_PATH", contentViewPath);
        intent.putExtra("URL", url);
        if(params != null) {
            intent.putExtras(params);
        }

        return intent;
    }

    /**
     * Unlike the other open methods, this skips createWebViewIntent and its extras; an empty URL
     * is left to WebViewUtil.openDefaultWebView.
     */
    public static void openWebView(Activity activity, WebType webType,Bundle params) {
        String url = buildWebViewContent(activity, webType, params);
        WebViewUtil.openDefaultWebView(activity, url);
    }

    /**
     * Returns the URL without opening anything.
     */
    public static String buildUrl(Context context, WebType webType, Bundle params) {
        return buildWebViewContent(context, webType, params);
    }

    /**
     * 构建H5 页面的url
     * @param context 上下文
     * @param webType 页面类型
     * @param buildParams 构建参数
     * @return 页面url，类型不支持时为空字符串
     */
    public static String buildWebViewContent(Context context, WebType webType,Bundle buildParams) {
        StringBuilder sb = new StringBuilder();
        // Switching on a null webType throws NullPointerException. Each handled case appends
        // exactly one URL; any other type leaves the builder empty, so "" is returned.
        switch (webType) {

            // FAQ, NOTIFICATION_FUNCTION and FLOATVIEW_MENU get their maps from
            // buildDirLoginParams, and WRITE_USER_INFO from the completion endpoint. Each of these
            // therefore targets a login endpoint and carries the real page as its forward
            // parameter.
            case FAQ:
                sb.append(WebViewUtil.buildUrl(GlobalWebUrlBuilder.buildOfficialSupportParams()));
                break;
            case RECHARGE:
                sb.append(WebViewUtil.buildUrl(GlobalWebUrlBuilder.buildRechargeParams(context, buildParams)));
                break;
            case SELECT_RECHARGE:
                sb.append(WebViewUtil.buildUrl(GlobalWebUrlBuilder.buildSelectRechargeParams(context,buildParams)));
                break;
            case ACCOUNT:
                // The adapter's user center path is joined to server index 3 by buildServerUrl,
                // then wrapped with the user-center parameters.
                String suffixUrl = AdapterRegistry.getUIAdapter().getUserCenterPath();
                sb.append(WebViewUtil.buildUrl(GlobalWebUrlBuilder.buildUserCenterParams(ServerUrlManager.getInstance().buildServerUrl(3,suffixUrl))));
                break;
            case NOTIFICATION_FUNCTION:
                sb.append(WebViewUtil.buildUrl(GlobalWebUrlBuilder.buildOriginWebParams(context, buildParams)));
                break;
            case FLOATVIEW_MENU://FLOAT_VIEW
                sb.append(WebViewUtil.buildUrl(GlobalWebUrlBuilder.buildSdkWebParams(context, buildParams)));
                break;
            case WRITE_USER_INFO:
                sb.append(WebViewUtil.buildUrl(GlobalWebUrlBuilder.buildRegisterProfileParams(context)));
                break;
            default:
        }
        return sb.toString();
    }

}
