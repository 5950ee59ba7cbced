/*
 * Checks that the SDK's dialog web view loads the given link, shows or hides its back button and
 * logo as the params ask, and sizes its window from the portrait zoom factor. It also checks that
 * the registered webview callback hears the show and then the dismiss when Back closes the dialog.
 */
package com.lanrato.riversdk.global.webview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogWebViewTest {

    @Test
    public void theDialogFormShowsTheLinkWithTheChosenPartsAndSize() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> told = new ArrayList<>();
        // The callback is registered before show() so that both events land in the list, and the
        // final assertion can check their order.
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, new ShowViewCallback() {
            public void onViewShow() { told.add("show"); }
            public void onViewDismiss() { told.add("dismiss"); }
        });
        DialogWebViewParams params = new DialogWebViewParams.Builder().setShowBackIcon(false).setShowLogo(true)
                .setZoomSizeForPortrait(0.5f).build();
        CommonDialogWebView dialog = new CommonDialogWebView(game, "https://pages.example/event.html", params);
        dialog.show();

        // Views are looked up by resource name through getIdentifier, so the ids are resolved at
        // run time from the app's package.
        ViewGroup container = dialog.findViewById(game.getResources().getIdentifier("web_container", "id", game.getPackageName()));
        WebView web = (WebView) container.getChildAt(0);
        assertEquals("https://pages.example/event.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, dialog.findViewById(game.getResources().getIdentifier("tv_back", "id", game.getPackageName())).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(game.getResources().getIdentifier("iv_logo", "id", game.getPackageName())).getVisibility());
        // With a portrait zoom of 0.5 the window width is expected to be exactly half the screen
        // width in whole pixels, using integer division.
        assertEquals(game.getResources().getDisplayMetrics().widthPixels / 2, dialog.getWindow().getAttributes().width);

        dialog.onBackPressed();
        // Back may close the dialog through posted work, so the main looper is drained before
        // isShowing and the callback list are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("[show, dismiss]", told.toString());
    }
}
