package com.lanrato.riversdk.core.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.lanrato.riversdk.ad.RecordingAdPlatform;
import com.lanrato.riversdk.analytics.AnalyticsInitializer;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.platform.AdInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameEventTrackingTest {

    @Before
    public void startPlatforms() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        DataMap config = new DataMap();
        config.putData("APPFLYER_KEY", "af-key");
        config.putData("ADJUST_APP_TOKEN", "adjust-token");
        Bundle request = new Bundle();
        request.putString("url", "http://127.0.0.1:9/install_info");
        AdInitializer.getInstance().init(context, config, request);
        AdInitializer.getInstance().init(context);
        new AnalyticsInitializer().init(context);
        received(0);
        RecordingAdPlatform.SENT.clear();
    }

    /** What each platform received, by platform, after a second (Adjust sends on its own thread). */
    private static Map<String, RecordingAdPlatform.Event> received(int n) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<String, RecordingAdPlatform.Event> byPlatform = new HashMap<>();
        for (RecordingAdPlatform.Event e : RecordingAdPlatform.SENT) {
            byPlatform.put(e.platform, e);
        }
        if (n > 0) {
            assertEquals(RecordingAdPlatform.SENT.toString(), n, RecordingAdPlatform.SENT.size());
        }
        return byPlatform;
    }

    @Test
    public void adjustTokensComeFromTheEventNameElseTheEventKind() throws Exception {
        RiverDataMonitor.getInstance().trackGameEvent("guide", "tutorial_done", "1");
        assertEquals("tutdon", received(2).get("AdjustPlatform").name);
        RecordingAdPlatform.SENT.clear();

        RiverDataMonitor.getInstance().trackEvent(RiverDataMonitor.TYPE_UI, "floatview");
        Map<String, RecordingAdPlatform.Event> got = received(2);
        assertEquals("sdkevt", got.get("AdjustPlatform").name);
        assertEquals(RiverDataMonitor.TYPE_UI, got.get("AppsFlyerPlatform").name);
        assertEquals("floatview", got.get("AppsFlyerPlatform").data.get("eventName"));
    }
}
