/*
 * Shows a non-cancelable dialog whose JavaScript-enabled web view loads the captcha page, with a
 * language derived from the app locale. The page reports through a bridge object named sdkCtrl
 * with success, failed and cancel methods, and the close button sends a cancel. All four paths go
 * through answer(), which switches to the main thread. There it builds a CaptchaVerifyResult from
 * the code and the page's JSON fields and passes it to CaptchaManager.dealCaptchaVerifyResult.
 */
package com.lanrato.riversdk.global.login.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.global.captcha.CaptchaManager;
import com.lanrato.riversdk.global.model.CaptchaVerifyResult;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.utils.BackgroundExecutor;

import org.json.JSONObject;

/**
 * The risk captcha page (BE#3 platform/captcha.html, in the app's language). The page answers
 * through sdkCtrl.captchaVerifySuccess/Failed/Cancel(json), which go to CaptchaManager; closing
 * the dialog (btn_close) cancels. Layout g1_sdk_web_captcha_dialog: wv_captcha, btn_close.
 */
public class GlobalWebCaptchaDialog extends BaseDialog {

    public static final String TAG = "GlobalWebCaptchaDialog";
    private final Activity activity;

    public GlobalWebCaptchaDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setTag(TAG);
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_web_captcha_dialog"), null);
        WebView webView = view.findViewById(ResourceUtils.getResourceId(activity, "wv_captcha"));
        // The close button sends "{}", so every string field of the cancel result comes out empty.
        view.findViewById(ResourceUtils.getResourceId(activity, "btn_close")).setOnClickListener(v -> answer(CaptchaVerifyResult.Companion.getCANCEL().getCode(), "{}"));
        setContentView(view);
        // Back and outside taps do nothing, so the only ways to answer are the close button and
        // the page itself.
        setCancelable(false);
        load(webView);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void load(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Android calls @JavascriptInterface methods on a WebView background thread, not the UI
        // thread, which is why answer() posts to the main thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void captchaVerifySuccess(String json) {
                answer(CaptchaVerifyResult.Companion.getSUCCESS().getCode(), json);
            }

            @JavascriptInterface
            public void captchaVerifyFailed(String json) {
                answer(CaptchaVerifyResult.Companion.getFAIL().getCode(), json);
            }

            @JavascriptInterface
            public void captchaVerifyCancel(String json) {
                answer(CaptchaVerifyResult.Companion.getCANCEL().getCode(), json);
            }
        }, "sdkCtrl");
        String lang = CaptchaManager.INSTANCE.getCaptchaLanguage(UserInformation.getInstance().getAppLocale());
        // The server URL is joined to "platform/captcha.html" with no slash, so it must already
        // end with "/".
        webView.loadUrl(ServerUrlManager.getInstance().getServerUrl(3) + "platform/captcha.html?lang=" + lang);
    }

    private void answer(final int code, final String json) {
        BackgroundExecutor.getInstance().runOnMainThread(() -> {
            CaptchaVerifyResult result = new CaptchaVerifyResult(code);
            try {
                // A null json is read as "{}". Malformed JSON is logged, and the result is still
                // delivered with its code and whatever fields were set before the error.
                JSONObject object = new JSONObject(json == null ? "{}" : json);
                // optString gives "" for any key the page left out.
                result.setCaptchaTicket(object.optString("ticket"));
                result.setCaptchaRandstr(object.optString("randstr"));
                result.setAppId(object.optString("appid"));
                result.setErrorCode(object.optString("errorCode"));
                result.setErrorMessage(object.optString("errorMessage"));
            } catch (Exception e) {
                LogHelper.e(TAG, "captcha answer error:" + e);
            }
            CaptchaManager.INSTANCE.dealCaptchaVerifyResult(activity, result);
        });
    }
}
