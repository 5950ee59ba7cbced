package com.lanrato.riversdk.core.webveiew.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.globalweb.GlobalWebLauncher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Opens links in the system browser or in WebViewActivity, and turns request parameters into a
 * page url.
 */
public class WebViewUtil {
    private static final String TAG = "WebViewUtil";

    /**
     * The SDK's pages, as GlobalWebLauncher builds them.
     */
    public enum WebType {
        ACCOUNT, FAQ, RECHARGE, SELECT_RECHARGE, WRITE_USER_INFO, NOTIFICATION_FUNCTION, FLOATVIEW_MENU
    }

    /**
     * The value under "url" with every other entry appended as an encoded query parameter. A url
     * that already has a query gets "&amp;"; one ending in "?" or "&amp;" gets the parameters as is.
     * Returns "" when there is no url.
     */
    public static String buildUrl(Map<String, String> params) {
        String url = params == null ? null : params.get("url");
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.endsWith("?") || url.endsWith("&") ? 0 : (url.contains("?") ? '&' : '?');
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if ("url".equals(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            if (sep != 0) {
                sb.append(sep);
            }
            sep = '&';
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Opens the url in the system browser. An empty url or a device with no browser only logs.
     */
    public static void openBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            LogHelper.w(TAG, "openBrowser the url is empty!");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogHelper.e(TAG, "no browser for " + url, e);
        }
    }

    public static void openInBrowser(Activity activity, String url) {
        openBrowser(activity, url);
    }

    /**
     * The score dialogs' link: opened in the system browser.
     */
    public static void b(Activity activity, String url) {
        openBrowser(activity, url);
    }

    /**
     * Opens the url in WebViewActivity with its default content view.
     */
    public static void openDefaultWebView(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            LogHelper.w(TAG, "openDefaultWebView the url is empty!");
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL, url);
        activity.startActivity(intent);
    }

    /** Opens the url as the SDK's pages open, with the UI adapter's content view and its page object. */
    public static void openWebView(Activity activity, String url) {
        GlobalWebLauncher.openUrl(activity, url);
    }

    public static void openUrl(Activity activity, String url) {
        openDefaultWebView(activity, url);
    }
}
