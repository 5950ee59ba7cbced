package com.lanrato.riversdk.collect;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

/**
 * Collects the player's actions once the role enters the server, when the account config asks.
 */
public class PPActionCollector {

    private static final String TAG = "PPActionCollector";

    private static final PPActionCollector INSTANCE = new PPActionCollector();

    public static PPActionCollector getInstance() {
        return INSTANCE;
    }

    public void collect(Activity activity, String userId) {
        LogHelper.d(TAG, "collect userId=" + userId);
        RiverDataMonitor.getInstance().trackEvent(RiverDataMonitor.TYPE_FUNC, "pp_action_collect");
    }
}
