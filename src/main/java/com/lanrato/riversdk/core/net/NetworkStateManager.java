/*
 * Registers, at most once per process, a callback that logs when a network becomes available or is
 * lost. The flag is guarded by the synchronized register method.
 */
package com.lanrato.riversdk.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Listens to the device's network from HostInitTask on, and logs when it comes and goes (once,
 * however often register is called).
 */
public class NetworkStateManager {

    private static final String TAG = "NetworkStateManager";
    private static final NetworkStateManager INSTANCE = new NetworkStateManager();
    private boolean registered;

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager returns without setting the flag, so a later call can try
        // again.
        if (registered || cm == null) {
            return;
        }
        cm.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                LogHelper.i(TAG, "network available");
            }

            @Override
            public void onLost(Network network) {
                LogHelper.w(TAG, "network lost");
            }
        });
        // Set only after registration succeeds, so repeated calls add no further callbacks.
        registered = true;
    }
}
