package com.lanrato.riversdk.consent;

import android.content.Context;

import java.util.Map;

/**
 * Records the DMA consent the player gave (extraInfo: "dmaType" = the consent status).
 */
public interface DmaConsentRecorder {
    void recordConsent(Context context, Map<String, Object> extraInfo);
}
