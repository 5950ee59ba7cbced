/*
 * init registers one receiver for connectivity broadcasts, and a synchronized flag makes any later
 * call do nothing. Nothing here unregisters the receiver, so it keeps calling runReady for the
 * life of the process.
 */
package com.lanrato.riversdk.core.jobservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/** Starts the job service: on each connectivity change the JobScheduler runs the jobs now able to. */
public class SDKServiceScheduler {
    private static final SDKServiceScheduler INSTANCE = new SDKServiceScheduler();
    private boolean started;

    public static SDKServiceScheduler getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (started) {
            return;
        }
        started = true;
        // Registered on the application context rather than on the context passed in, so the
        // receiver does not keep an activity.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                JobScheduler.getInstance().runReady();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
