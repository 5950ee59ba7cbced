package com.lanrato.riversdk.core.monitor.interceptor;

/**
 * Says whether the network events of a url are kept out of the reports (true: not reported).
 */
public interface TrackNetworkInterceptor {
    boolean intercept(String url);
}
