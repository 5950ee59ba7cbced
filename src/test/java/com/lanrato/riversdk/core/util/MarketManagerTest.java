/*
 * Checks that MarketManager.openMarket with the AMAZON platform builds the store intent from the
 * package it is given, reading each recorded intent from the activity's shadow.
 */
package com.lanrato.riversdk.core.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.score.rate.RateProcessor;
import com.lanrato.riversdk.core.score.view.EventData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketManagerTest {

    @Test
    public void amazonAndXiaomiOpenTheirOwnStores() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarketManager.INSTANCE.openMarket(activity, PlatformInfo.Platform.AMAZON,
                RateProcessor.RateProcess.IN_STORE_RATE_ONLY, "com.acme.game", new EventData());
        assertEquals("amzn://apps/android?p=com.acme.game", shadowOf(activity).getNextStartedActivity().getDataString());
        MarketManager.INSTANCE.openMarket(activity, PlatformInfo.Platform.AMAZON,
                RateProcessor.RateProcess.IN_STORE_RATE_ONLY, "com.acme.xiaomi", new EventData());
        // With the same AMAZON platform, the package com.acme.xiaomi gives an intent aimed at the
        // Xiaomi store app instead, so the package, not only the platform, picks the store.
        assertEquals("com.xiaomi.mipicks", shadowOf(activity).getNextStartedActivity().getPackage());
    }
}
