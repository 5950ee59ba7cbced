/*
 * Checks the in-app web page and the browser hand-off. WebViewUtil.openWebView starts
 * WebViewActivity. The activity loads the URL and reports show and dismiss to the WEBVIEW callback
 * held by SDKCallbackInstance. Back steps back through page history unless WebviewOptions asks it
 * to finish. openBrowser sends an ACTION_VIEW intent. Robolectric only records started intents, so
 * the tests launch WebViewActivity themselves from the recorded intent.
 */
package com.lanrato.riversdk.core.webveiew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.webveiew.model.WebviewOptions;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private Activity game;

    @Before
    public void start() {
        // A plain host activity whose shadow records the intents it starts.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ActivityController<WebViewActivity> open(Intent intent) {
        // setup runs create, start and resume, so the page is loaded before it returns.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    /**
     * Breadth-first search of the view tree: the list doubles as a queue, and its size grows while
     * the loop runs. Returns the first WebView found, or null.
     */
    private static WebView webViewOf(Activity page) {
        List<View> all = new ArrayList<>();
        all.add(page.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof WebView) {
                return (WebView) v;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    all.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        return null;
    }

    @Test
    public void aLinkOpensInTheWebViewAndTheGameIsToldOfShowAndDismiss() {
        final List<String> told = new ArrayList<>();
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, new ShowViewCallback() {
            public void onViewShow() { told.add("show"); }
            public void onViewDismiss() { told.add("dismiss"); }
        });
        WebViewUtil.openWebView(game, "https://pages.example/notice.html");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<WebViewActivity> page = open(started);
        assertEquals("https://pages.example/notice.html", shadowOf(webViewOf(page.get())).getLastLoadedUrl());
        // Only show has been reported so far; dismiss waits for the page to go away.
        assertEquals(1, told.size());
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        // Dismiss is reported during teardown, after which the callback is unregistered, as the
        // null lookup shows.
        page.pause().stop().destroy();
        assertEquals("[show, dismiss]", told.toString());
        assertNull(SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW));
    }

    @Test
    public void optionsHideTheToolbarAndBackGoesBackInThePageFirst() {
        Intent intent = new Intent(game, WebViewActivity.class).putExtra(WebViewActivity.URL, "https://pages.example/a.html");
        WebViewActivity page = open(intent).get();
        WebView web = webViewOf(page);
        // With history available, back goes back inside the page instead of finishing.
        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        WebviewOptions options = new WebviewOptions();
        options.setHideToolbar(true);
        options.setBackToFinish(true);
        Bundle extras = new Bundle();
        extras.putParcelable(WebViewActivity.WEBVIEW_OPTIONS, options);
        // Copies the first intent and adds the options: hideToolbar hides the toolbar, and
        // backToFinish makes back finish even though the page could go back.
        WebViewActivity closing = open(new Intent(intent).putExtras(extras)).get();
        // The toolbar is found by its resource name through getIdentifier.
        View toolbar = closing.findViewById(closing.getResources().getIdentifier("g1_web_toolbar", "id", closing.getPackageName()));
        assertEquals(View.GONE, toolbar.getVisibility());
        shadowOf(webViewOf(closing)).setCanGoBack(true);
        closing.onBackPressed();
        assertTrue(closing.isFinishing());
    }

    @Test
    public void theBrowserFormSendsTheLinkToTheSystem() {
        WebViewUtil.openBrowser(game, "https://pages.example/news");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://pages.example/news", started.getDataString());
    }
}
