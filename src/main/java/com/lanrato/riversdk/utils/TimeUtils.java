package com.lanrato.riversdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import java.io.File;

/**
 * Time stamps for signed requests, the guard against repeated clicks, and checks on activities.
 */
public class TimeUtils {
    /** A second call within this many ms of the last accepted one is a fast click. */
    private static final long FAST_CLICK_WINDOW = 1000L;
    private static long lastClickTime = -FAST_CLICK_WINDOW;

    /** True when called again within the window; otherwise the call is taken and starts it. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_WINDOW) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Lets the next call through at once. */
    public static synchronized void resetFastClick() {
        lastClickTime = -FAST_CLICK_WINDOW;
    }

    /** Seconds since the epoch, as sent and signed with server requests. */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    public static String getTimestamp() {
        return getTimeStamp();
    }

    public static String currentTimeStamp() {
        return getTimeStamp();
    }

    /** An activity neither finishing nor destroyed; any other context counts when not null. */
    public static boolean isActivityValid(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    public static boolean isActivityAlive(Context context) {
        return isActivityValid(context);
    }

    public static boolean isValid(Context context) {
        return isActivityValid(context);
    }

    /** A toast can show while the activity is on screen. */
    public static boolean canShowShortToast(Activity activity) {
        return isActivityValid(activity);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void exitApp() {
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /** A folder of that name in the app's external files, else its internal files; made if absent. */
    public static File getStorageDir(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
