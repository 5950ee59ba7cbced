/*
 * Sends web cache messages to LogHelper at debug level under the tag WebCache.
 */
package com.lanrato.riversdk.webtools;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * The web cache's log line.
 */
public class CacheLogger {
    private static final String TAG = "WebCache";

    public static void log(String msg) {
        LogHelper.d(TAG, msg);
    }
}
