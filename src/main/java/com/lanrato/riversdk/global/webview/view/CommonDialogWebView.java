/*
 * Shows a URL in a pooled web view inside a sized dialog. The constructor inflates the layout,
 * applies the toolbar flags from DialogWebViewParams, moves the pooled web view into the container
 * and registers a dismiss listener. show sizes the window to a share of the screen, loads the URL
 * and notifies the WEBVIEW callback. Back steps through the page history before closing.
 */
package com.lanrato.riversdk.global.webview.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.lanrato.riversdk.callback.CallbackBase;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.webviewpool.WebViewPool;

/**
 * A link shown in a web view inside a dialog over the game (sqSDKOpenLink with
 * OPEN_WEBVIEW_STYLE 2). Like WebViewActivity, it tells the game's WEBVIEW callback when it shows
 * and when it is dismissed.
 */
public class CommonDialogWebView extends BaseDialog {
    private static final String TAG = "CommonDialogWebView";
    /** The screen share used when the params give 0. */
    private static final float DEFAULT_ZOOM = 0.9f;

    private final Activity activity;
    private final String url;
    private final DialogWebViewParams params;
    /**
     * The web view is taken from WebViewPool in the constructor and destroyed in the dismiss
     * listener.
     */
    private SDKWebView webView;

    public CommonDialogWebView(Activity activity, String url, DialogWebViewParams params) {
        super(activity);
        this.activity = activity;
        this.url = url;
        this.params = params;
        setTag(TAG);
        setContentView(ResourceUtils.getLayoutId(activity, "g1_sdk_dialog_webview"));
        show(view("g1_web_toolbar"), params.isShowToolBar());
        show(view("tv_back"), params.isShowBackIcon());
        show(view("tv_close"), params.isShowCloseIcon());
        ImageView logo = (ImageView) view("iv_logo");
        show(logo, params.isShowLogo());
        // The logo always gets the host app's launcher icon, whether or not it is visible.
        logo.setImageResource(activity.getApplicationInfo().icon);
        view("tv_back").setOnClickListener(v -> onBackPressed());
        view("tv_close").setOnClickListener(v -> dismiss());

        webView = WebViewPool.getInstance().getWebView(activity);
        // A pooled view may still be attached to an earlier parent, and a View that has a parent
        // cannot be added to another one, so it is detached first.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        ((ViewGroup) view("web_container")).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnDismissListener(d -> {
            webView.destroy();
            // The callback is removed here, not just read, so the game hears onViewDismiss at most
            // once for each registration.
            CallbackBase callback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
            if (callback instanceof ShowViewCallback) {
                ((ShowViewCallback) callback).onViewDismiss();
            }
        });
    }

    private View view(String name) {
        return findViewById(ResourceUtils.getResourceId(activity, name));
    }

    private static void show(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        LogHelper.d(TAG, "show url=" + url);
        super.show();
        Window window = getWindow();
        if (window != null) {
            boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            float zoom = landscape ? params.getZoomSizeForLandscape() : params.getZoomSizeForPortrait();
            // Shares outside (0, 1] fall back to DEFAULT_ZOOM. For example, a portrait share of 0
            // on a 1080x2340 screen gives a window of 972x2106 pixels.
            if (zoom <= 0 || zoom > 1) {
                zoom = DEFAULT_ZOOM;
            }
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // Color 0 is transparent in ARGB, so only the layout itself draws the dialog's look.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout((int) (metrics.widthPixels * zoom), (int) (metrics.heightPixels * zoom));
        }
        webView.loadUrl(url);
        // The callback is only read here; the dismiss listener is the place that removes it.
        CallbackBase callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (callback instanceof ShowViewCallback) {
            ((ShowViewCallback) callback).onViewShow();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and dismisses only when no history is left, which also
        // runs the dismiss listener.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }
}
