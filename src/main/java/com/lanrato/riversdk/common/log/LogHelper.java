package com.lanrato.riversdk.common.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.lanrato.riversdk.logpath.LogPathUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's log: every line goes to sdk.log in the SDK's log folder, which a log work order uploads,
 * for the whole run and, while printing is on, to logcat under TAG prefixed to the caller's tag.
 * Printing is on until resumePrint reads the app's build: a debuggable build keeps it, a release
 * turns it off.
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

    private static synchronized void toFile(String level, String tag, String msg) {
        String dir = LogPathUtils.getSdkLogDir();
        if (dir.isEmpty()) {
            return;
        }
        new File(dir).mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "sdk.log"), true)) {
            out.write(String.format(Locale.US, "%tF %<tT %s/%s: %s%n", System.currentTimeMillis(), level, tag(tag), msg));
        } catch (IOException e) {
            Log.w(TAG, "sdk.log not written: " + e);
        }
    }

    public static void d(String tag, String msg) {
        if (print) {
            Log.d(tag(tag), msg);
        }
        toFile("D", tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (print) {
            Log.i(tag(tag), msg);
        }
        toFile("I", tag, msg);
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
        toFile("W", tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), msg);
        toFile("E", tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag(tag), msg, t);
        toFile("E", tag, msg + "\n" + Log.getStackTraceString(t));
    }

    public static void exception(String tag, Throwable t) {
        Log.e(tag(tag), String.valueOf(t), t);
        toFile("E", tag, Log.getStackTraceString(t));
    }
}
