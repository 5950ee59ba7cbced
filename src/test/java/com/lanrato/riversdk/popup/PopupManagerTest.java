package com.lanrato.riversdk.popup;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PopupManagerTest {

    @Test
    public void popupHiddenForSomeDaysStaysHiddenUntilUnchecked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupManager manager = PopupManager.getInstance();
        manager.setup(activity, new JSONObject("{\"list\":[{\"popupId\":\"p2\",\"tcaActionId\":\"3\",\"url\":\"about:blank\"}]}"));

        manager.setHideWithinDays(activity, true, 3, "p1, p2", "login");
        manager.showPopup(activity, "3", "login", "");
        assertNull(ShadowDialog.getLatestDialog());
        manager.showPopup(activity, "3", "pay", "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().dismiss();
        manager.setHideWithinDays(activity, false, 0, "p2", "login");
        manager.showPopup(activity, "3", "login", "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
    }
}
