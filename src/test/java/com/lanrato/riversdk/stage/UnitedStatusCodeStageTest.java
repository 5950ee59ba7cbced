/*
 * Runs UnitedStatusCodeStage over store callbacks and checks how it rewrites a callback's status
 * code and its "msg", "errorCode" and "otherCode" params. Each case goes through run, which builds
 * the callback, wraps it in a StageEvent, processes it with a new stage on the Robolectric
 * application, and checks the stage's return value. Callers then assert on the same callback
 * object, which the stage has changed in place.
 */
package com.lanrato.riversdk.stage;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.lanrato.riversdk.chain.StageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnitedStatusCodeStageTest {

    /**
     * Returns the callback that was put into the event, so the assertions see what the stage wrote
     * into it.
     */
    private StageEvent.StoreCallbackParams run(String platform, int status, String msg) {
        Map<String, String> params = new HashMap<>();
        // A null msg leaves no "msg" key at all, which is the case that gets the default failure
        // text.
        if (msg != null) {
            params.put("msg", msg);
        }
        StageEvent.StoreCallbackParams callback = new StageEvent.StoreCallbackParams(status, params, platform, null);
        StageEvent event = new StageEvent(callback);
        int result = new UnitedStatusCodeStage(RuntimeEnvironment.getApplication(), null).process(event);
        // Status 1 must make process return 10000; every other status here (-1, 10003, 20000,
        // 20010) must return 0.
        assertEquals(status == 1 ? 10000 : 0, result);
        return callback;
    }

    @Test
    public void paidAndCancelledAreUnited() {
        assertEquals(1, run("google", 1, null).getStatusCode());

        StageEvent.StoreCallbackParams cancelled = run("google", -1, null);
        assertEquals(-1, cancelled.getStatusCode());
        // A cancel with no message gets the original status and code 10000 in brackets before the
        // text.
        assertEquals("[-1][10000]The purchase was cancelled.", cancelled.getParams().get("msg"));

        // Status 10003 with "stopped" becomes status -1 and errorCode "-1", and 10003 lands in the
        // second bracket: "[-1][10003]stopped".
        StageEvent.StoreCallbackParams interrupted = run("google", 10003, "stopped");
        assertEquals(-1, interrupted.getStatusCode());
        assertEquals("-1", interrupted.getParams().get("errorCode"));
        assertEquals("[-1][10003]stopped", interrupted.getParams().get("msg"));
    }

    @Test
    public void storeCodesPickTheStatus() {
        // The bracketed store code in the message picks the result: Huawei 20000 with [60000]
        // becomes -1, while Google 20010 with [7] stays 0.
        StageEvent.StoreCallbackParams hwCancel = run("huawei", 20000, "[60000]user cancel");
        assertEquals(-1, hwCancel.getStatusCode());
        assertEquals("[20000][60000]user cancel", hwCancel.getParams().get("msg"));
        assertEquals("60000", hwCancel.getParams().get("otherCode"));

        StageEvent.StoreCallbackParams googleError = run("google", 20010, "[7]already owned");
        assertEquals(0, googleError.getStatusCode());
        assertEquals("[20010][7]already owned", googleError.getParams().get("msg"));
    }

    @Test
    public void aMessageWithoutStoreCodeFailsWithTheDefaultText() {
        // With no message there is no store code to read, so otherCode falls back to "10000" and
        // the default failure text is used.
        StageEvent.StoreCallbackParams failed = run("amazon", 20010, null);
        assertEquals(0, failed.getStatusCode());
        assertEquals("10000", failed.getParams().get("otherCode"));
        assertEquals("[20010][10000]The purchase failed. Please try again later.", failed.getParams().get("msg"));
    }
}
