/*
 * Starts the SDK's core init flow. execute first records an SDK-init event carrying the SDK
 * version in RiverDataMonitor. It then calls GlobalSDKApi.handleInit with the stored init
 * parameters and the callback registered under the INIT type, so the monitor event is always
 * logged before init proceeds.
 */
package com.lanrato.riversdk.init;

import android.content.Context;
import android.os.Process;

import com.lanrato.riversdk.task.BaseTask;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.utils.SDKVersionReporter;
import com.lanrato.riversdk.global.GlobalSDKApi;

public class CallbackTask extends BaseTask {
    private static final String TAG = "CallbackTask";

    private Context appContext;
    private GlobalSDKApi sdkApi;

    public CallbackTask(Context appContext, GlobalSDKApi sdkApi) {
        super(TAG, 4, true);
        setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        this.appContext = appContext;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        // 初始化SDK操作
        RiverDataMonitor.getInstance().trackSDKInit(SDKVersionReporter.getSDKVersion());
        // The callback stored for INIT is cast to SDKCallback, so an object of any other type
        // registered there fails with a ClassCastException at this call.
        sdkApi.handleInit(appContext, SDKInformation.getInstance().getInitParams(),
                (SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.INIT));
    }
}
