/*
 * Checks that the splash dialog task shows a dialog at once and closes it by itself within two
 * seconds.
 */
package com.lanrato.riversdk.init;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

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
        // idleFor moves the paused main looper's clock forward by two seconds and runs every task
        // due by then, so a close scheduled inside that window has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(splash.isShowing());
    }
}
