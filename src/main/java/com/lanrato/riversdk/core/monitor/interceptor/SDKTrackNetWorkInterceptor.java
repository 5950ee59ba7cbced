package com.lanrato.riversdk.core.monitor.interceptor;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.constants.EventName;
import com.lanrato.riversdk.core.monitor.constants.ReportParams;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports the SDK's failed requests (custom_net_error): those to an allowed host or path and not
 * to a blocked path. The cloud settings add the paths (InitSDKParamsTask).
 */
public class SDKTrackNetWorkInterceptor implements Interceptor {
    private static final Set<String> allowHosts = new CopyOnWriteArraySet<>();
    private static final Set<String> allowPaths = new CopyOnWriteArraySet<>();
    private static final Set<String> blockPaths = new CopyOnWriteArraySet<>();

    public static void addAllowHosts(Collection<String> hosts) {
        allowHosts.addAll(hosts);
    }

    public static void addAllowPaths(Collection<String> paths) {
        allowPaths.addAll(paths);
    }

    public static void addBlockPaths(Collection<String> paths) {
        blockPaths.addAll(paths);
    }

    private static boolean isTracked(String url, String path) {
        if (blockPaths.contains(path)) {
            return false;
        }
        for (String host : allowHosts) {
            if (url.startsWith(host)) {
                return true;
            }
        }
        return allowPaths.contains(path);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean tracked = isTracked(request.url().toString(), request.url().encodedPath());
        try {
            Response response = chain.proceed(request);
            if (tracked && !response.isSuccessful()) {
                report(request, String.valueOf(response.code()), response.message());
            }
            return response;
        } catch (IOException e) {
            if (tracked) {
                report(request, "0", e.toString());
            }
            throw e;
        }
    }

    private static void report(Request request, String code, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put(ReportParams.HOST, request.url().host());
        params.put(ReportParams.URL, request.url().encodedPath());
        params.put(ReportParams.STATUSCODE, code);
        params.put(ReportParams.MSG, msg);
        RiverDataMonitor.getInstance().trackEvent(RiverDataMonitor.TYPE_FAILED, EventName.CUSTOM_NET_ERROR, params);
    }
}
