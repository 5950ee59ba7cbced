package com.lanrato.riversdk.webtools;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Logs each web page activity as it is shown.
 */
public class ActivityTracker {
    private static final String TAG = "ActivityTracker";

    public static void track(Activity activity) {
        LogHelper.i(TAG, "show " + activity.getClass().getSimpleName() + " url=" + activity.getIntent().getStringExtra("URL"));
    }
}
