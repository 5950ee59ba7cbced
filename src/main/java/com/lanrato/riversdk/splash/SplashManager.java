/*
 * Shows the given drawable as a full-screen, non-cancelable dialog over a live activity, then
 * dismisses it from the main looper SHOW_MILLIS later. The singleton keeps no state between calls,
 * so each show() builds and dismisses its own dialog.
 */
package com.lanrato.riversdk.splash;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.utils.TimeUtils;

/**
 * The launch splash: the app's splash drawable over the whole screen for a moment at init.
 */
public class SplashManager {

    private static final String TAG = "SplashManager";
    /**
     * Dismissal is queued 1500 ms, about 1.5 s, after show() puts the dialog up.
     */
    private static final long SHOW_MILLIS = 1500;

    private static final SplashManager INSTANCE = new SplashManager();

    public static SplashManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, int drawableId) {
        // When TimeUtils reports the activity as not valid, nothing is shown and no dismissal is
        // queued.
        if (!TimeUtils.isActivityValid(activity)) {
            LogHelper.w(TAG, "show: the activity is gone");
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(drawableId);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Not cancelable, so the back key can't close the splash early; only the delayed dismiss
        // does.
        dialog.setCancelable(false);
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog may already be gone with its activity, so only one still showing is
                // dismissed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, SHOW_MILLIS);
    }

    /** Game events reach the splash by name; the splash itself only shows at init. */
    public void trackEvent(String eventName) {
        // Only logs the name; nothing about the dialog changes here.
        LogHelper.d(TAG, "trackEvent " + eventName);
    }
}
