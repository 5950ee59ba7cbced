/*
 * Gives the SDK's activities one helper that locks the screen to an axis while the sensor may
 * still flip it.
 */
package com.lanrato.riversdk.core.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * The base of the SDK's activities.
 */
public class BaseActivity extends Activity {

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    protected void setScreenOrientation(int orientation) {
        // Every value other than landscape, including ORIENTATION_UNDEFINED (0), maps to sensor
        // portrait.
        setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
