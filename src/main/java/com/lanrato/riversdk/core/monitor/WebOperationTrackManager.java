package com.lanrato.riversdk.core.monitor;

import android.content.Context;

import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.monitor.constants.EventName;
import com.lanrato.riversdk.core.monitor.constants.ReportParams;
import com.lanrato.riversdk.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Operations done in the SDK's web pages that were kept (a JSON array under "operations") and not
 * reported yet: at start they go out as one webview event and are forgotten.
 */
public class WebOperationTrackManager {
    private static final String SP_NAME = "RIVERSDK_WEB_OPERATIONS";

    private static final WebOperationTrackManager INSTANCE = new WebOperationTrackManager();

    private WebOperationTrackManager() {
    }

    public static WebOperationTrackManager getInstance() {
        return INSTANCE;
    }

    public void reportExistedOperations() {
        Context context = RiverSDKApplicationProxy.getContext();
        String operations = PrefsHelper.get(context, SP_NAME, ReportParams.OPEATIONS, "");
        if (operations.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(ReportParams.OPEATIONS, operations);
        RiverDataMonitor.getInstance().trackEvent(RiverDataMonitor.TYPE_FUNC, EventName.WEBVIEW, params);
        PrefsHelper.remove(context, SP_NAME, ReportParams.OPEATIONS);
    }
}
