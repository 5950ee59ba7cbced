/*
 * Both name-based methods look the text up through ResourceUtils.getString and end in toastByData,
 * which checks its input on the caller's thread and only then posts the toast to the main looper,
 * where it is built on the application context of the given context.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts of a string resource (by name) or of a text, shown on the main thread whatever
 * thread asks.
 */
public class ToastUtil {

    public static void toastByResName(Context context, String name) {
        toastByResName(context, name, Gravity.BOTTOM);
    }

    public static void toastByResName(Context context, String name, int gravity) {
        toastByData(context, ResourceUtils.getString(context, name), gravity);
    }

    public static void toastByData(final Context context, final String msg, final int gravity) {
        // A null context or a null or empty text shows nothing, so a resource name whose lookup
        // yields no text is dropped without a toast.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                // BOTTOM is treated as the default placement, so only other gravities move the
                // toast, and they move it with no offset.
                if (gravity != Gravity.BOTTOM) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        });
    }
}
