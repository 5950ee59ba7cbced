package com.lanrato.riversdk.core.monitor.interceptor;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Which of the SDK's requests have their network events reported: a url under an allowed host or
 * with an allowed path is reported, unless it has a blocked path.
 */
public class SDKTrackNetWorkInterceptor implements TrackNetworkInterceptor {
    private static final List<String> allowHosts = new CopyOnWriteArrayList<>();
    private static final List<String> allowPaths = new CopyOnWriteArrayList<>();
    private static final List<String> blockPaths = new CopyOnWriteArrayList<>();

    public static void addAllowHosts(Collection<String> hosts) {
        allowHosts.addAll(hosts);
    }

    public static void addAllowPaths(Collection<String> paths) {
        allowPaths.addAll(paths);
    }

    public static void addBlockPaths(Collection<String> paths) {
        blockPaths.addAll(paths);
    }

    @Override
    public boolean intercept(String url) {
        for (String path : blockPaths) {
            if (url.contains(path.trim())) {
                return true;
            }
        }
        for (String host : allowHosts) {
            if (url.startsWith(host)) {
                return false;
            }
        }
        for (String path : allowPaths) {
            if (url.contains(path.trim())) {
                return false;
            }
        }
        return true;
    }
}
