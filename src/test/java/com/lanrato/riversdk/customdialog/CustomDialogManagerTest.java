/*
 * Checks the server-configured dialog. ReplyServer answers the info request with a dialog
 * description. showCustomDialog fetches it, shows it and reports the showing back. Tapping confirm
 * closes the dialog and hands its link to the registered listener according to its action. The
 * listener only records which opener ran, so nothing is really opened.
 */
package com.lanrato.riversdk.customdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.lanrato.riversdk.ReplyServer;
import com.lanrato.riversdk.common.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogManagerTest {

    @Test
    public void serverDialogShowsAfterLoginReportsAndOpensItsLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> opened = new ArrayList<>();
        CustomDialogManager manager = CustomDialogManager.getInstance();
        manager.setDialogActionListener(new DialogActionListener() {
            @Override
            public void openWebview(Activity a, String url, boolean needLogin, boolean appendParams, Bundle extra) {
                opened.add("webview " + url);
            }

            @Override
            public void openBrowser(Activity a, String url, boolean needLogin, boolean appendParams) {
                opened.add("browser " + url);
            }
        });
        ReplyServer server = new ReplyServer();
        // showDelay 0 shows the dialog at once; the confirm button's action openBrowser selects
        // the browser opener.
        server.replies.put("sdkDialog/getInfo", "{\"result\":1,\"data\":{\"showDelay\":0,\"dialogParams\":{"
                + "\"titleParams\":{\"text\":\"News\"},\"contentParams\":{\"text\":\"A new season\"},"
                + "\"confirmBtnParams\":{\"text\":\"Read\",\"link\":\"https://n.example/s2\",\"action\":\"openBrowser\"}}}}");
        try {
            // Only one of the two init-and-show rounds reaches the server: exactly two requests
            // are awaited, first getInfo, then showCallback.
            CustomDialogManager.init(activity, 2);
            manager.showCustomDialog(activity);
            CustomDialogManager.init(activity, 1);
            manager.showCustomDialog(activity);
            ReplyServer.await(() -> server.requests.size() == 2);
        } finally {
            // Stopping in finally frees the server even when the wait fails.
            server.stop();
        }
        assertTrue(server.requests.get(0).startsWith("sdkDialog/getInfo?"));
        assertTrue(server.requests.get(1).startsWith("sdkDialog/showCallback?"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("A new season", ((TextView) dialog.findViewById(ResourceUtils.getResourceId(activity, "tv_content"))).getText().toString());
        dialog.findViewById(ResourceUtils.getResourceId(activity, "btn_confirm")).performClick();
        // Confirm closes the dialog as well as opening the link.
        assertFalse(dialog.isShowing());
        assertEquals("browser https://n.example/s2", opened.get(0));
    }
}
