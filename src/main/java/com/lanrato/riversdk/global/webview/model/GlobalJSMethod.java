/*
 * Bridges page calls into GlobalJSPresenter. The WebView calls each @JavascriptInterface method on
 * a background thread, and the method logs its name and posts the matching presenter handler to
 * the activity's UI thread through run. Handlers that answer the page get the shared callback,
 * which evaluates callbackName(json) on the WebView's thread. Handlers called without it send the
 * page no reply. openLink and openBrowser share one presenter handler and differ only in the
 * browser flag.
 */
package com.lanrato.riversdk.global.webview.model;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.jsbridge.GlobalJSPresenter;
import com.lanrato.riversdk.presenter.JSPresenterBase.JSCallback;
import com.lanrato.riversdk.utils.StringUtils;

/**
 * The page's "sdkCtrl" object (GlobalWebLauncher names it; the web page view adds it): each
 * method hands the page's JSON to the GlobalJSPresenter handler of the same name on the main
 * thread, and a reply calls the page's function named under "callback" with the reply's JSON.
 */
public class GlobalJSMethod {
    private static final String TAG = "GlobalJSMethod";

    private final Activity activity;
    private final WebView webView;
    /**
     * There is one presenter per bridge, so every call from this page reaches the same instance.
     */
    private final GlobalJSPresenter presenter = new GlobalJSPresenter();
    /**
     * This is the reply path for every handler that takes it. A reply with an empty callback name
     * is dropped; otherwise the page function runs with the JSON as its argument, so callbackName
     * "onBind" with json {"result":"1"} becomes onBind({"result":"1"}).
     */
    private final JSCallback callback = new JSCallback() {
        @Override
        public void onFinished(final String callbackName, final String json) {
            if (StringUtils.isEmpty(callbackName)) {
                return;
            }
            // evaluateJavascript has to run on the WebView's thread, and posting to the view keeps
            // that true whichever thread the presenter replies from. The JSON is inserted
            // unquoted, so it has to be a valid JavaScript expression such as an object literal.
            webView.post(() -> webView.evaluateJavascript(callbackName + "(" + json + ")", null));
        }
    };

    public GlobalJSMethod(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Every bridge method goes through here. Each page call is therefore logged, and its handler
     * runs later on the UI thread instead of before the bridge method returns.
     */
    private void run(String name, Runnable handler) {
        LogHelper.d(TAG, "page calls " + name);
        activity.runOnUiThread(handler);
    }

    @JavascriptInterface
    public void initPageInfo(String json) {
        run("initPageInfo", () -> presenter.initPageInfo(activity, json, callback));
    }

    @JavascriptInterface
    public void initPopupInfo(String json) {
        run("initPopupInfo", () -> presenter.initPopupInfo(activity, json, callback));
    }

    @JavascriptInterface
    public void syncPlatformIDBindInfo(String json) {
        // No callback is passed here, so the page gets no reply to this call.
        run("syncPlatformIDBindInfo", () -> presenter.syncPlatformIDBindInfo(activity, json));
    }

    @JavascriptInterface
    public void share(String json) {
        run("share", () -> presenter.share(activity, json, callback));
    }

    @JavascriptInterface
    public void switchAccount(String json) {
        run("switchAccount", () -> presenter.switchAccount(activity, json, callback));
    }

    @JavascriptInterface
    public void bindAccount(String json) {
        run("bindAccount", () -> presenter.bindAccount(activity, json, callback));
    }

    @JavascriptInterface
    public void unbindAccount(String json) {
        run("unbindAccount", () -> presenter.unbindAccount(activity, json, callback));
    }

    @JavascriptInterface
    public void hideWindowWithinDays(String json) {
        run("hideWindowWithinDays", () -> presenter.hideWindowWithinDays(activity, json));
    }

    @JavascriptInterface
    public void copyText(String json) {
        run("copyText", () -> presenter.copyText(activity, json));
    }

    @JavascriptInterface
    public void pushDetect(String json) {
        run("pushDetect", () -> presenter.pushDetect(activity, json, callback));
    }

    @JavascriptInterface
    public void logout2() {
        // The page passes no argument, so the handler works from the activity alone.
        run("logout2", () -> presenter.logout2(activity));
    }

    @JavascriptInterface
    public void captchaVerifySuccess(String json) {
        run("captchaVerifySuccess", () -> presenter.captchaVerifySuccess(activity, json));
    }

    @JavascriptInterface
    public void captchaVerifyFailed(String json) {
        run("captchaVerifyFailed", () -> presenter.captchaVerifyFailed(activity, json));
    }

    @JavascriptInterface
    public void captchaVerifyCancel(String json) {
        run("captchaVerifyCancel", () -> presenter.captchaVerifyCancel(activity, json));
    }

    @JavascriptInterface
    public void pushGuideOperate(String json) {
        run("pushGuideOperate", () -> presenter.pushGuideOperate(activity, json, callback));
    }

    @JavascriptInterface
    public void openAppSystemSetting() {
        run("openAppSystemSetting", () -> presenter.openAppSystemSetting(activity));
    }

    @JavascriptInterface
    public void uploadLog(String json) {
        run("uploadLog", () -> presenter.uploadLog(activity, json));
    }

    @JavascriptInterface
    public void startNetDetect() {
        run("startNetDetect", () -> presenter.startNetDetect(activity));
    }

    @JavascriptInterface
    public void clearVideoCache() {
        run("clearVideoCache", () -> presenter.clearVideoCache(activity));
    }

    /** Opens the page's link in a web view. */
    @JavascriptInterface
    public void openLink(String json) {
        run("openLink", () -> presenter.openLink(activity, json, false));
    }

    /** Opens the page's link in the system browser. */
    @JavascriptInterface
    public void openBrowser(String json) {
        run("openBrowser", () -> presenter.openLink(activity, json, true));
    }

    /** The recharge page's choice, for the purchase it was opened with (extra "purchase_info"). */
    @JavascriptInterface
    public void openRecharge(String json) {
        // The extra is read inside the UI-thread runnable at the time the page calls, from the
        // intent that started this activity. If the extra was never set, the cast yields null and
        // the presenter receives null.
        run("openRecharge", () -> presenter.openRecharge(activity, json,
                (PurchaseInfo) activity.getIntent().getSerializableExtra("purchase_info")));
    }

    @JavascriptInterface
    public void hideNavContainerBack(String json) {
        // This handler gets no activity, only the page's JSON and the reply callback.
        run("hideNavContainerBack", () -> presenter.hideNavContainerBack(json, callback));
    }

    @JavascriptInterface
    public void viewProtocolFinish(String json) {
        run("viewProtocolFinish", () -> presenter.viewProtocolFinish(activity, json));
    }

    @JavascriptInterface
    public void compressVideoConfig(String json) {
        run("compressVideoConfig", () -> presenter.compressVideoConfig(json));
    }

    @JavascriptInterface
    public void checkNoticePerm(String json) {
        run("checkNoticePerm", () -> presenter.checkNoticePerm(activity, json, callback));
    }
}
