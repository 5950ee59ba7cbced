package com.lanrato.riversdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrato.riversdk.http.HttpClient;

import okhttp3.Dispatcher;

/**
 * Test helper: a test that started the SDK ends only when the requests the SDK sent are answered
 * and their replies delivered on the main looper, so that no reply lands in the next test's start.
 */
public final class SdkRequests {
    private SdkRequests() {
    }

    public static void settle() throws InterruptedException {
        Dispatcher dispatcher = HttpClient.getInstance().getClient().dispatcher();
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                    return;
                }
            }
            Thread.sleep(25);
        }
    }
}
