package com.lanrato.riversdk.init;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.lanrato.riversdk.core.view.DebugTipDialog;
import com.lanrato.riversdk.share.launch.DebugMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchDialogsTest {

    @Test
    public void splashShowsTheAppSplashThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SplashDialogTask(activity).execute();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(splash.isShowing());
    }

    @Test
    public void debugTipShowsOnlyInDebugMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DebugMode.showDebugTip(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog() == null);
        DebugMode.setDebug(true);
        DebugMode.showDebugTip(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DebugMode.setDebug(false);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DebugTipDialog);
    }
}
