/*
 * Checks that the WebViewPool builds WebViews of the class set on it while the main looper is
 * idle, and hands one out tied to the page that asks for it. The pool is a shared singleton, so
 * the class set here stays set for anything else in the process that uses the pool.
 */
package com.lanrato.riversdk.webviewpool;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.MutableContextWrapper;
import android.os.Looper;

import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.global.webview.view.GlobalWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewPoolTest {

    @Test
    public void webViewsMadeWhileIdleAreHandedOutBoundToThePage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewPool pool = WebViewPool.getInstance();
        pool.setWebViewClass(GlobalWebView.class);
        pool.schedulePreCreate();
        // Idling the main looper runs the pre-creation that schedulePreCreate queued, before any
        // WebView is requested.
        shadowOf(Looper.getMainLooper()).idle();

        SDKWebView web = pool.getWebView(page);
        assertTrue(web instanceof GlobalWebView);
        // The view's context is a MutableContextWrapper whose base is now the requesting activity.
        assertSame(page, ((MutableContextWrapper) web.getContext()).getBaseContext());
    }
}
