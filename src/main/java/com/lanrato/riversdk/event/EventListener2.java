/*
 * Logs the result of each resend and tracks it with RiverDataMonitor under the report's name.
 */
package com.lanrato.riversdk.event;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.constants.ReportParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Hears how a report that DataTracker sent again went, and tracks it.
 */
public class EventListener2 {
    public static final String TAG = "EventListener2";

    public void onRequestResent(String name, boolean delivered, String msg) {
        LogHelper.i(TAG, name + " sent again, delivered=" + delivered + " msg=" + msg);
        Map<String, Object> params = new HashMap<>();
        params.put(ReportParams.RESULT, delivered ? "1" : "0");
        params.put(ReportParams.MSG, msg);
        // A delivered resend counts as a function event with result "1"; a lost one counts as a
        // failure event with result "0".
        RiverDataMonitor.getInstance().trackEvent(delivered ? RiverDataMonitor.TYPE_FUNC : RiverDataMonitor.TYPE_FAILED, name, params);
    }
}
