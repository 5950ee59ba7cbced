package com.lanrato.riversdk.network;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.server.ServerUrlManager;

/**
 * Sets up the network layer at start: the shared HttpClient the SDK's requests go through, and
 * (HostTrackerInitializer) a record of the hosts in use, logged whenever they change.
 */
public class NetworkInitializer {

    private static final String TAG = "NetworkInitializer";
    private static final NetworkInitializer INSTANCE = new NetworkInitializer();

    public static NetworkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        HttpClient.getInstance();
        LogHelper.d(TAG, "network layer ready for " + context.getPackageName());
    }

    /** Given to ServerUrlManager.setHostInitializer; told the hosts now and whenever they change. */
    public static class HostTrackerInitializer {

        public void onHostsReady(ServerUrlManager urls) {
            LogHelper.i(TAG, "hosts: account " + urls.getBaseUrl(1) + ", pages " + urls.getBaseUrl(3)
                    + ", payment " + urls.getBaseUrl(5) + ", events " + urls.getBaseUrl(7)
                    + ", startup " + urls.getBaseUrl(12));
        }
    }
}
