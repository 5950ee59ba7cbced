package com.brivebex.steel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start: the activity runs sqSDKInit through RiverSDKApi and GlobalSDKApi, and the
 * init callback reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKInitTest {

    @Test
    public void theStartRunsSdkInitAndTheGameHearsIt() throws Exception {
        GameEventHandler.hasSdkInit = false;
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        for (int i = 0; i < 400 && !GameEventHandler.hasSdkInit; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(GameEventHandler.hasSdkInit);
    }
}
