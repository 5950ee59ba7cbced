/*
 * Holds a process-wide debug flag; when the flag is set, showDebugTip shows a debug tip dialog 400
 * ms after it is called.
 */
package com.lanrato.riversdk.share.launch;

import android.app.Activity;

import com.lanrato.riversdk.core.view.DebugTipDialog;
import com.lanrato.riversdk.utils.BackgroundExecutor;

public class DebugMode {

    /**
     * The field is volatile, so a write from one thread is visible to reads on other threads.
     */
    private static volatile boolean debug = false;

    public static void setDebug(boolean debug) {
        DebugMode.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void showDebugTip(final Activity activity) {
        if (debug) {
            BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may finish during the delay, so it is checked when the runnable
                    // runs.
                    if (!activity.isFinishing()) {
                        (new DebugTipDialog(activity)).show();
                    }
                }
            }, 400L);
        }
    }
}
