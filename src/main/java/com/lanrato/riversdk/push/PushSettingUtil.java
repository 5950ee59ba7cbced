/*
 * Reads whether the app may post notifications and opens the system page where the user changes
 * that; neither static method keeps state.
 */
package com.lanrato.riversdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * The app's notification setting: whether it is on, and the system page that changes it.
 */
public class PushSettingUtil {

    public static boolean isNotificationEnabled(Context context) {
        // Goes through the compat library, so callers need no version check of their own.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openPushSetting(Activity activity) {
        Intent intent;
        // From API 26 there is a per-app notification page, addressed by the package extra; older
        // versions only have the app details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
        }
        // Started from an activity, so no new-task flag is needed.
        activity.startActivity(intent);
    }
}
