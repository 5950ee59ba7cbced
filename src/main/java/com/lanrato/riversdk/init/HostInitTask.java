/*
 * Prepares server hosts and network monitoring. execute loads the SDK settings and reads the brand
 * SLD and TLD from them. It initializes ServerUrlManager's host with those values and an
 * AdRequestAdapter, registers for network-state changes and initializes NetworkInitializer.
 * Finally it installs NetworkInitializer's host tracker initializer into ServerUrlManager.
 */
package com.lanrato.riversdk.init;

import android.content.Context;

import com.lanrato.riversdk.task.BaseTask;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.net.NetworkStateManager;
import com.lanrato.riversdk.network.NetworkInitializer;
import com.lanrato.riversdk.request.AdRequestAdapter;
import com.lanrato.riversdk.server.ServerUrlManager;

/**
 * Host Init Task
 */
public class HostInitTask extends BaseTask {
    public static final String TAG = "HostInitTask";

    private final Context appContext;

    public HostInitTask(Context appContext){
        super(TAG, 3, true);
        this.appContext = appContext;
    }

    @Override
    public void execute() {
        // Settings must be loaded first, because the TLD and SLD reads below come from them.
        SDKInformation.getInstance().loadSettings(appContext);
        String brandTLD = SDKInformation.getInstance().getRiverSDKSettings(appContext).getBrandTLD();
        String lastSld = SDKInformation.getInstance().getRiverSDKSettings(appContext).getBrandSLD();
        //初始化Host
        ServerUrlManager.getInstance().initHost(new AdRequestAdapter(), lastSld, brandTLD);
        //网络状态监听
        NetworkStateManager.getInstance().register(appContext);
        NetworkInitializer.getInstance().init(appContext);
        ServerUrlManager.getInstance().setHostInitializer(new NetworkInitializer.HostTrackerInitializer());
    }
}
