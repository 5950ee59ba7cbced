/*
 * Reads screen and system-bar facts from resources, the configuration and the activity's window.
 * Bar heights come from the platform's own "android" dimension resources looked up by name. A
 * device lacking one of these resources gives 0 rather than an exception.
 */
package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen facts: orientation, layout direction, system bar sizes and visibility, dp to px.
 */
public class DisPlayUtil {

    /**
     * getIdentifier returns 0 for an unknown name. That maps to 0 px instead of calling
     * getDimensionPixelSize with an invalid id, which throws Resources.NotFoundException.
     */
    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    public static int getStatusHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    /**
     * The resource height alone, whether or not the bar is drawn or shown; see isSupportNavBar and
     * isNavBarVisible.
     */
    public static int getNavBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    /** Whether the device draws a navigation bar at all. */
    public static boolean isSupportNavBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // A missing resource counts as no navigation bar.
        return id != 0 && res.getBoolean(id);
    }

    public static boolean isStatusBarVisible(Activity activity) {
        // Only the window's fullscreen flag is read, so a bar hidden through system UI flags still
        // counts as visible.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    public static boolean isNavBarVisible(Activity activity) {
        // Visible unless the decor view's hide-navigation flag is set.
        return (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }

    /** {width, height} of the whole display, system bars included. */
    public static int[] getRealScreenSize(Activity activity) {
        Point size = new Point();
        // getRealSize counts the system bars, unlike getSize.
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }

    public static boolean isScreenPortrait(Context context) {
        // The configuration can also be undefined, and then both orientation checks return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLTR(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
    }

    /** A size in dp, in pixels. */
    public static int toDp(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
