/*
 * Shows a terms page in a non-cancelable dialog with a JavaScript-enabled web view and native
 * agree and refuse buttons. The page calls privacyCtrl.agree(json) or privacyCtrl.refuse(), both
 * posted to the main thread. The native buttons reach the same onAgree and onRefuse through
 * onClick, with agree passing null json. Subclasses change the page through getPageUrl and read
 * the agree json through onAgree and consentMode. Both outcomes dismiss first and then tell the
 * listener, if there is one.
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
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.listener.DialogClickListener;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.utils.BackgroundExecutor;

import org.json.JSONObject;

/**
 * The privacy terms as a web page (rule 3), with agree and refuse: the page's buttons call
 * privacyCtrl.agree(json) / privacyCtrl.refuse(), the native ones (btn_agree, btn_refuse) do the
 * same. Layout g1_sdk_web_privacy_dialog: wv_privacy, btn_agree, btn_refuse.
 */
public class GlobalWebPrivacyDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = "GlobalWebPrivacyDialog";
    /**
     * Protected so subclasses can use the activity and listener in their own onAgree.
     */
    protected final Activity activity;
    protected final DialogClickListener listener;
    /**
     * Kept so onClick can tell the agree button apart from every other click.
     */
    private final View btnAgree;

    public GlobalWebPrivacyDialog(Activity activity, DialogClickListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setTag(TAG);
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_web_privacy_dialog"), null);
        WebView webView = view.findViewById(ResourceUtils.getResourceId(activity, "wv_privacy"));
        btnAgree = view.findViewById(ResourceUtils.getResourceId(activity, "btn_agree"));
        btnAgree.setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(activity, "btn_refuse")).setOnClickListener(this);
        setContentView(view);
        setCancelable(false);
        loadPage(webView);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void loadPage(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void agree(final String json) {
                // Bridge calls arrive off the UI thread, and dismiss and the listener must run on
                // the main thread.
                BackgroundExecutor.getInstance().runOnMainThread(() -> onAgree(json));
            }

            @JavascriptInterface
            public void refuse() {
                BackgroundExecutor.getInstance().runOnMainThread(() -> onRefuse());
            }
        }, "privacyCtrl");
        String url = getPageUrl();
        LogHelper.d(TAG, "load " + url);
        webView.loadUrl(url);
    }

    /** The privacy terms page. */
    protected String getPageUrl() {
        // getServerUrl(1) is joined with no slash, so it must end with "/".
        return ServerUrlManager.getInstance().getServerUrl(1) + "center/servicePrivicy/privicy";
    }

    /**
     * json is what the page sends with its agree, null for the native button.
     */
    protected void onAgree(String json) {
        // The dialog is closed before the listener runs, so anything the listener opens is not
        // covered by this dialog.
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    protected void onRefuse() {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** The consentMode the page sent, or "" */
    protected static String consentMode(String json) {
        // For example, {"consentMode":"2"} gives "2". JSON without that key gives "", and a string
        // that is not JSON also gives "" through the catch.
        try {
            return new JSONObject(json).optString("consentMode");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than btnAgree is treated as refuse, though only btn_refuse is wired to
        // this listener.
        if (v == btnAgree) {
            onAgree(null);
        } else {
            onRefuse();
        }
    }
}
