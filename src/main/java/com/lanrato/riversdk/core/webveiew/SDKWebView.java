package com.lanrato.riversdk.core.webveiew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptorInst;

/**
 * The SDK's web view: scripts and DOM storage on, and every resource request offered to the web
 * cache first (WebViewCacheInterceptorInst), which answers from assets or disk or lets it through.
 */
public class SDKWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public SDKWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }
        });
    }
}
