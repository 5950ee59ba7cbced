/*
 * Runs InitSDKParamsTask with the app's RiverSDK.DebugMode meta-data set to "true" and then to
 * "false". It checks DebugMode's flag and whether the debug tip dialog is shown. The init helper
 * writes the value into Robolectric's package info, runs the task and advances the main looper by
 * 500 ms so that a posted dialog gets shown.
 */
package com.lanrato.riversdk.share.launch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrato.riversdk.init.InitSDKParamsTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The init's params task reads the game's RiverSDK.DebugMode setting and shows the debug tip. */
@RunWith(RobolectricTestRunner.class)
public class DebugModeTest {

    private void init(Application app, String debugMode) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("RiverSDK.DebugMode", debugMode);
        new InitSDKParamsTask(app).execute();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void theDebugSettingTurnsDebugModeOnAndShowsTheTip() {
        Application app = RuntimeEnvironment.getApplication();
        // An activity is created and resumed before the task runs.
        Robolectric.buildActivity(Activity.class).setup();
        init(app, "true");
        assertTrue(DebugMode.isDebug());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The tip's text is read from the first child of the dialog's content view.
        TextView text = (TextView) ((ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Debug mode is on"));

        // Resetting the recorded dialogs is what lets the null check below show that "false" opens
        // no tip.
        ShadowDialog.reset();
        init(app, "false");
        assertFalse(DebugMode.isDebug());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
