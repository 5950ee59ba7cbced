package com.lanrato.riversdk.global.webview.view;

import android.content.MutableContextWrapper;

import com.lanrato.riversdk.core.webveiew.SDKWebView;

/**
 * The web view the global SDK pre-creates in WebViewPool, which makes it through this constructor.
 */
public class GlobalWebView extends SDKWebView {

    public GlobalWebView(MutableContextWrapper context) {
        super(context);
    }
}
