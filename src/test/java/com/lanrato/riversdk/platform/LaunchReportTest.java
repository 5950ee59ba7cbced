/*
 * Checks that starting the game activity makes the SDK send one install_info report marked as a
 * first launch. It also checks that pausing and resuming the same activity sends no second report;
 * the SDK only logs that this launch was sent already. waitFor polls with the main looper drained,
 * because the report is sent in the background.
 */
package com.lanrato.riversdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.brivebex.steel.UnityPlayerActivity;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.standin.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/**
 * The install report (E4): the game's launch reaches install_info through the SDK's resume, once
 * per launch. A class of its own: the launch is the first of the process.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchReportTest {

    /**
     * Polls for up to ten seconds (400 × 25 ms), draining the main looper each time. The last
     * check is returned, so a timeout reads as false.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    @Test
    public void theLaunchIsSentOnceTheInstallsFirst() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The backend is built with the app's SECRETKEY string resource, looked up by name.
        BackendStandIn backend = new BackendStandIn(0, app.getString(app.getResources().getIdentifier("SECRETKEY", "string", app.getPackageName())));
        System.setProperty(ServerUrlManager.URL_PROPERTY, backend.getBaseUrl());
        ServerUrlManager.getInstance().refreshParams();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE; // the SDK's log stays on
        try {
            // setup() runs the activity through create, start and resume, and the resume is what
            // triggers the report.
            ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            assertTrue(waitFor(() -> backend.received("install_info").size() == 1));
            assertEquals("1", backend.received("install_info").get(0).get("is_first_launch"));
            // The player comes back to the game: no new launch.
            game.pause().resume();
            // The log line is the sign that the second resume checked for and skipped the report.
            // The count check that follows confirms nothing more was sent.
            assertTrue(waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("this launch was sent already"))));
            assertEquals(1, backend.received("install_info").size());
        } finally {
            backend.stop();
            System.clearProperty(ServerUrlManager.URL_PROPERTY);
        }
    }
}
