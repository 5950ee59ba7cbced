/*
 * Drives the JavaScript interface that the SDK's web page activity exposes as "sdkCtrl", calling
 * its methods as a page would. Each method gets its argument as a JSON string. The test then reads
 * the effect through Robolectric shadows: clipboard and toasts, evaluated script, started intents,
 * popup dialogs. Setup opens a page through the launcher, builds the started activity from its
 * intent, and digs out the web view and its interface. Methods that answer the page post work to
 * the main looper, so most tests drain it before asserting.
 */
package com.lanrato.riversdk.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.riversdk.globalweb.GlobalWebLauncher;
import com.lanrato.riversdk.popup.PopupManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * A page's calls to the "sdkCtrl" object of the SDK's web view, and what the SDK does with them.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalJSPresenterTest {
    private Activity game;
    private WebViewActivity page;
    private WebView web;
    private GlobalJSMethod sdkCtrl;

    /**
     * Depth-first search for the first WebView under a view, returning null if the tree holds
     * none.
     */
    private static WebView webViewIn(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        // The instanceof test in the loop condition lets a leaf view that is not a WebView end the
        // loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Before
    public void openAPage() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalWebLauncher.openUrl(game, "https://pages.example/event.html");
        // openUrl only starts an activity, and Robolectric records that intent instead of
        // launching it, so the WebViewActivity is built here from the recorded intent.
        page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        web = webViewIn(page.getWindow().getDecorView());
        // The interface object is the one the activity registered on its web view under the name
        // "sdkCtrl".
        sdkCtrl = (GlobalJSMethod) shadowOf(web).getJavascriptInterface("sdkCtrl");
    }

    @Test
    public void copyTextCopiesAndSaysSoOnlyForText() {
        sdkCtrl.copyText("{\"content\":\"GIFT-42\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // Clearing recorded toasts makes the later count cover only the two calls that follow.
        ShadowToast.reset();
        sdkCtrl.copyText("{\"content\":\"\"}");
        // An empty content string and input that is not JSON both end with no toast.
        sdkCtrl.copyText("not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aReplyGoesOnlyToANamedCallbackOfAReadableCall() {
        sdkCtrl.hideNavContainerBack("{}");
        sdkCtrl.hideNavContainerBack("{\"callback\":");
        shadowOf(Looper.getMainLooper()).idle();
        // Neither a call without a callback name nor one whose JSON is cut off evaluates any
        // script in the page.
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        sdkCtrl.hideNavContainerBack("{\"callback\":\"onBack\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The reply calls the named function with a JSON object: result "1" and an empty msg.
        assertEquals("onBack({\"result\":\"1\",\"msg\":\"\"})", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void openLinkOpensTheWebViewOrTheBrowserAsThePageAsks() {
        sdkCtrl.openLink("{\"url\":\"https://pages.example/a.html\"}");
        Intent plain = shadowOf(page).getNextStartedActivity();
        assertEquals("https://pages.example/a.html", plain.getStringExtra(WebViewActivity.URL));
        // Without pageOrientation, the intent carries no orientation extra at all.
        assertFalse(plain.hasExtra(WebViewActivity.WEB_VIEW_ORIENTATION));

        // pageOrientation is passed on as an int extra. appendParams 1 adds a query string to the
        // link, which must include gameId=1001.
        sdkCtrl.openLink("{\"url\":\"https://pages.example/a.html\",\"pageOrientation\":2,\"appendParams\":1}");
        Intent turned = shadowOf(page).getNextStartedActivity();
        assertEquals(2, turned.getIntExtra(WebViewActivity.WEB_VIEW_ORIENTATION, 0));
        String withParams = turned.getStringExtra(WebViewActivity.URL);
        assertTrue(withParams, withParams.startsWith("https://pages.example/a.html?") && withParams.contains("gameId=1001"));

        // loginDir 1 wraps the link in a login/dirLogin address that carries it URL-encoded as its
        // forward parameter.
        sdkCtrl.openLink("{\"url\":\"https://pages.example/a.html\",\"loginDir\":1}");
        String signed = shadowOf(page).getNextStartedActivity().getStringExtra(WebViewActivity.URL);
        assertTrue(signed, signed.contains("login/dirLogin?") && signed.contains("forward=https%3A%2F%2Fpages.example%2Fa.html"));

        sdkCtrl.openBrowser("{\"url\":\"https://pages.example/b.html\"}");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pages.example/b.html", browser.getDataString());
    }

    @Test
    public void hideWindowWithinDaysKeepsTheTickedPopupsFromShowing() throws Exception {
        PopupManager popups = PopupManager.getInstance();
        // Registers one popup, p9, under action id "5".
        popups.setup(game, new JSONObject("{\"list\":[{\"popupId\":\"p9\",\"tcaActionId\":\"5\",\"url\":\"https://pages.example/pop.html\"}]}"));
        // Ticking the box (checked 1) hides the listed popup ids for that event for the given
        // number of days.
        sdkCtrl.hideWindowWithinDays("{\"checked\":1,\"days\":3,\"popupIds\":\"p9\",\"popupEvent\":\"enterServer\"}");
        // Asking for action "5" on enterServer must now show no dialog, because p9 is hidden.
        popups.showPopup(game, "5", "enterServer", "s1");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theHelpPagesSelfCheckAnswersWithTheNetworkItFinds() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi network, so the self-check must report both
        // network and wifi as 1.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        sdkCtrl.pushDetect("{\"callback\":\"onCheck\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onCheck({\"result\":\"1\",\"msg\":\"\",\"data\":{\"notice\":1,\"network\":1,\"wifi\":1}})",
                shadowOf(web).getLastEvaluatedJavascript());

        // With no active network, both network and wifi drop to 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        sdkCtrl.pushDetect("{\"callback\":\"onCheck\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"network\":0,\"wifi\":0"));
    }
}
