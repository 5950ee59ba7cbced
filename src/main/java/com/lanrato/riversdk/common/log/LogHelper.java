package com.lanrato.riversdk.common.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.Map;

/**
 * The SDK's log: every line goes to logcat under TAG prefixed to the caller's tag. Printing is on
 * until resumePrint reads the app's build: a debuggable build keeps it, a release turns it off.
 */
public class LogHelper {
    private static final String TAG = "RiverSDK";
    private static boolean print = true;

    public static void resumePrint(Context context) {
        print = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static String tag(String tag) {
        return TAG + "-" + tag;
    }

    public static void d(String tag, String msg) {
        if (print) {
            Log.d(tag(tag), msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (print) {
            Log.i(tag(tag), msg);
        }
    }

    /** A callback's code and result. */
    public static void i(String tag, int code, Map<String, String> result) {
        i(tag, "code=" + code + " result=" + result);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (print) {
            Log.w(tag(tag), msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag(tag), msg, t);
    }

    public static void exception(String tag, Throwable t) {
        Log.e(tag(tag), String.valueOf(t), t);
    }
}
