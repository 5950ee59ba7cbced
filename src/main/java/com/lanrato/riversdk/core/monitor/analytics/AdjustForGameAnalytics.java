/*
 * Adjust tracker variant for game-side calls, where the first argument is an Adjust event token
 * instead of an event name. The readable name travels inside params under ReportParams.EVENT_NAME,
 * and both methods send through AdjustEventManager.trackGameEvent. getName is inherited, so this
 * tracker also reports "Adjust".
 */
package com.lanrato.riversdk.core.monitor.analytics;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.monitor.constants.ReportParams;
import com.lanrato.riversdk.platform.AdjustEventManager;
import com.lanrato.riversdk.tracker.EventTrackCallback;

import java.util.Map;

/**
 * @Description: Adjust 游戏事件上报
 */
class AdjustForGameAnalytics extends AdjustAnalytics {

    @Override
    public void trackEvent(String adjustAnalyticsToken, Map<String, Object> params) {
        // params must be non-null, and any EVENT_NAME value must be a String or the cast throws; a
        // missing key passes null on.
        String eventName = (String) params.get(ReportParams.EVENT_NAME);
        AdjustEventManager.getInstance().trackGameEvent(adjustAnalyticsToken, eventName, params);
    }

    @Override
    public void trackEventWithCallback(String adjustAnalyticsToken, Map<String, Object> params, EventTrackCallback analyticsListener) {
        LogHelper.w("AdjustForGameDataAnalytics","adjust 上报游戏事件暂不提供上报结果回调");
        String eventName = (String) params.get(ReportParams.EVENT_NAME);
        AdjustEventManager.getInstance().trackGameEvent(adjustAnalyticsToken, eventName, params);
    }
}
