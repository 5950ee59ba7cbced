/*
 * Holds one shared instance of each analytics tracker, created when this class first loads, so
 * callers pick a reporting channel by constant without constructing the package-private tracker
 * classes.
 */
package com.lanrato.riversdk.core.monitor.analytics;

import com.lanrato.riversdk.tracker.AnalyticsTracker;

public final class AnalyticsProvider {

    /**
     * AppsFlyer 事件上报的渠道
     */
    public static final AnalyticsTracker APPSFLYER = new AppsFlyerAnalytics();

    /**
     * 数据分析的渠道(GA)
     */
    public static final AnalyticsTracker FIREBASE = new FirebaseAnalyticsTracker();

    /**
     * 数据分析的渠道(AD)
     */
    public static final AnalyticsTracker ADJUST = new AdjustAnalytics();

    /**
     * 数据分析的渠道(AD)专属游戏调用
     */
    public static final AnalyticsTracker ADJUST_FOR_GAME = new AdjustForGameAnalytics();
}
