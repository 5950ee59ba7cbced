package com.lanrato.riversdk.core.monitor;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.monitor.constants.ReportParams;
import com.lanrato.riversdk.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The operations made in the SDK's web pages that were kept while they could not be reported
 * (a JSON array in the SDK's storage): init reports them once and forgets them.
 */
public class WebOperationTrackManager {
    private static final String TAG = "WebOperationTrackManager";
    private static final String SP_NAME = "RIVERSDK_WEB_OPERATION";
    private static final String KEY_OPERATIONS = "PREF_WEB_OPERATIONS";
    private static final String EVENT_WEB_OPERATION = "web_operation";
    private static final WebOperationTrackManager instance = new WebOperationTrackManager();

    public static WebOperationTrackManager getInstance() {
        return instance;
    }

    public void reportExistedOperations() {
        Context context = RiverSDKApplicationProxy.getContext();
        if (context == null) {
            return;
        }
        String operations = PrefsHelper.get(context, SP_NAME, KEY_OPERATIONS, "");
        if (operations.isEmpty()) {
            return;
        }
        LogHelper.i(TAG, "report kept web operations " + operations);
        Map<String, Object> params = new HashMap<>();
        params.put(ReportParams.OPEATIONS, operations);
        RiverDataMonitor.getInstance().trackEvent(RiverDataMonitor.TYPE_FUNC, EVENT_WEB_OPERATION, params);
        PrefsHelper.put(context, SP_NAME, KEY_OPERATIONS, "");
    }
}
