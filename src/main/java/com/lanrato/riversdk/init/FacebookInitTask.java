/*
 * Runs Facebook initialization as a queued task by forwarding the stored context to
 * GlobalSDKApi.facebookInit.
 */
package com.lanrato.riversdk.init;

import android.content.Context;

import com.lanrato.riversdk.task.BaseTask;
import com.lanrato.riversdk.global.GlobalSDKApi;

public class FacebookInitTask extends BaseTask {
    private static final String TAG = "FacebookInitTask";

    private Context appContext;
    private GlobalSDKApi sdkApi;

    public FacebookInitTask(Context context, GlobalSDKApi sdkApi) {
        super(TAG);
        this.appContext = context;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        sdkApi.facebookInit(appContext);
    }
}
