package com.lanrato.riversdk.analytics;

import android.content.Context;

import com.lanrato.riversdk.consent.DmaConsentRecorder;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;

import java.util.Arrays;
import java.util.Map;

/**
 * Wires the analytics channels to RiverDataMonitor: the SDK's events go to AppsFlyer, Firebase and
 * Adjust (its sdk_event token), the game's events to AppsFlyer, Firebase and Adjust by event token.
 */
public class AnalyticsInitializer implements DmaConsentRecorder {
    public static final String DMA_CONSENT = "dma_consent";

    public void init(Context context) {
        RiverDataMonitor.getInstance().init(
                Arrays.asList(AnalyticsProvider.APPSFLYER, AnalyticsProvider.FIREBASE, AnalyticsProvider.ADJUST),
                Arrays.asList(AnalyticsProvider.APPSFLYER, AnalyticsProvider.FIREBASE, AnalyticsProvider.ADJUST_FOR_GAME));
    }

    /**
     * The DMA consent the user gave, as an SDK event.
     */
    @Override
    public void recordConsent(Context context, Map<String, Object> consent) {
        RiverDataMonitor.getInstance().trackEvent(RiverDataMonitor.TYPE_FUNC, DMA_CONSENT, consent);
    }
}
