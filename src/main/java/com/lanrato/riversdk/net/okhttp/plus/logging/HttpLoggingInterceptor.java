/*
 * An OkHttp interceptor that passes the request straight on when the level is NONE, and otherwise
 * logs one line before proceeding and one after with the elapsed time. Each level higher in the
 * enum adds more to those lines.
 */
package com.lanrato.riversdk.net.okhttp.plus.logging;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its reply through LogHelper: the lines (BASIC), plus headers (HEADERS),
 * plus up to 64 KB of the reply body (BODY).
 */
public class HttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "HttpLogging";

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    /**
     * Volatile, so a setLevel call on one thread is seen by later intercept calls on other
     * threads.
     */
    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        // Timed with nanoTime; dividing by 1,000,000 gives whole milliseconds, so 2,500,000 ns
        // logs as 2ms.
        long start = System.nanoTime();
        LogHelper.d(TAG, "--> " + request.method() + " " + request.url()
                + (level.compareTo(Level.HEADERS) >= 0 ? "\n" + request.headers() : ""));
        Response response = chain.proceed(request);
        LogHelper.d(TAG, "<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms)"
                + (level.compareTo(Level.HEADERS) >= 0 ? "\n" + response.headers() : "")
                + (level == Level.BODY ? "\n" + response.peekBody(64 * 1024).string() : ""));
        return response;
    }
}
