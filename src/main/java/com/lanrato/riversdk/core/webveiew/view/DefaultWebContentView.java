/*
 * Builds the page once in the constructor and then follows the activity. onCreate loads the url,
 * onResume and onPause pass on to the web view, and onBackPressed steps back in history or
 * finishes. onDestroy tears the page down, and onActivityResult passes results to the presenter.
 * The options, the JS class and name, the presenter class and the url are all read from the
 * DataBundle.
 */
package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.model.WebviewOptions;
import com.lanrato.riversdk.utils.ReflectUtils;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.webviewpool.WebViewPool;

/**
 * WebViewActivity's page: a toolbar with the page title and a close button over a web view taken
 * from WebViewPool. The page's JS object (class JS_METHOD_CLASS_PATH, made with the activity and
 * the web view) is added under INJECT_OBJECT_NAME, and URL is loaded when the activity is created.
 * The activity's results go to the ActivityPresenter named by ACTIVITY_PRESENTER_CLASS_PATH.
 */
public class DefaultWebContentView extends IContentView {
    private static final String TAG = "DefaultWebContentView";

    protected final Activity activity;
    protected final DataBundle bundle;
    protected final SDKWebView webView;
    /**
     * Never null, because a default is used when the bundle carries none.
     */
    private final WebviewOptions options;
    /**
     * Stays null when the bundle names no presenter class; activity results are then dropped.
     */
    private ActivityPresenter activityPresenter;

    /** What the page's activity does with the results of activities the page started. */
    public interface ActivityPresenter {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    public DefaultWebContentView(Activity activity, DataBundle bundle) {
        super(activity);
        this.activity = activity;
        this.bundle = bundle;
        // A missing options entry falls back to the defaults: toolbar shown, and back goes through
        // the page history.
        WebviewOptions passed = bundle.getData().getParcelable(WebViewActivity.WEBVIEW_OPTIONS);
        options = passed != null ? passed : new WebviewOptions();

        LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_web_content"), this, true);
        View toolbar = findViewById(ResourceUtils.getResourceId(activity, "g1_web_toolbar"));
        toolbar.setVisibility(options.isHideToolbar() ? View.GONE : View.VISIBLE);
        findViewById(ResourceUtils.getResourceId(activity, "tv_close")).setOnClickListener(v -> activity.finish());
        final TextView title = findViewById(ResourceUtils.getResourceId(activity, "tv_title"));

        webView = WebViewPool.getInstance().getWebView(activity);
        // A pooled web view may still sit in another parent, and a view can have only one; without
        // this removal, the addView below would throw IllegalStateException.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        ViewGroup container = findViewById(ResourceUtils.getResourceId(activity, "web_container"));
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The toolbar title follows the page title as the web view reports it.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                title.setText(text);
            }
        });
        // Added before onCreate loads the url, because an object added with addJavascriptInterface
        // becomes visible to pages only from the next load.
        addJsObject();
        String presenterClass = bundle.getStringData(WebViewActivity.ACTIVITY_PRESENTER_CLASS_PATH);
        if (StringUtils.isNotEmpty(presenterClass)) {
            // The named class must implement ActivityPresenter, or this cast throws
            // ClassCastException.
            activityPresenter = (ActivityPresenter) ReflectUtils.newInstance(presenterClass);
        }
    }

    private void addJsObject() {
        String className = bundle.getStringData(WebViewActivity.JS_METHOD_CLASS_PATH);
        String name = bundle.getStringData(WebViewActivity.INJECT_OBJECT_NAME);
        // Both the class and the name are needed; with either one empty, the page gets no JS
        // object.
        if (StringUtils.isEmpty(className) || StringUtils.isEmpty(name)) {
            return;
        }
        try {
            Object jsObject = ReflectUtils.newInstance(className, new Class[]{Activity.class, WebView.class},
                    new Object[]{activity, webView});
            webView.addJavascriptInterface(jsObject, name);
        } catch (RuntimeException e) {
            LogHelper.e(TAG, "no JS object " + className, e);
        }
    }

    @Override
    public WebviewOptions getWebviewOptions() {
        return options;
    }

    @Override
    public void onCreate(Activity activity) {
        String url = bundle.getStringData(WebViewActivity.URL);
        LogHelper.d(TAG, "load " + url);
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityPresenter != null) {
            activityPresenter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Resumes and pauses the web view along with the activity, so the page does less work
        // while the activity is hidden.
        webView.onResume();
    }

    @Override
    public void onPause(Activity activity) {
        webView.onPause();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Detaches the inflated layout from this view before the web view is destroyed.
        removeAllViews();
        webView.destroy();
    }

    @Override
    public void onBackPressed() {
        // With backToFinish set, back always closes the page; otherwise it steps back through the
        // page history and closes only when there is no history left.
        if (!options.isBackToFinish() && webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
