package com.lanrato.riversdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Test
    public void aSecondClickWithinTheWindowIsFastUntilReset() {
        TimeUtils.resetFastClick();
        assertFalse(TimeUtils.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertTrue(TimeUtils.isFastClick());
        TimeUtils.resetFastClick();
        assertFalse(TimeUtils.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertFalse(TimeUtils.isFastClick());
    }
}
