/*
 * Initializes the ad plugin and routes ad conversion results into the SDK's conversion handling.
 * execute resolves the install_info server URL and passes it, with the app context and the stored
 * ad parameters, to the ad SDK. It then initializes AdInitializer and registers a callback, so
 * each successful conversion map is logged and handed to ConversionHandler with the stored
 * context.
 */
package com.lanrato.riversdk.init;

import android.content.Context;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.conversion.ConversionHandler;
import com.lanrato.riversdk.task.BaseTask;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.platform.AdInitializer;
import com.lanrato.riversdk.platform.AdPlatformManager;
import com.lanrato.riversdk.server.ServerUrlManager;

import java.util.Map;

public class ADPluginInitTask extends BaseTask {
    public static final String TAG = "ADPluginInitTask";
    private Context appContext;
    private GlobalSDKApi sdkApi;

    public ADPluginInitTask(Context appContext, GlobalSDKApi sdkApi) {
        super(TAG);
        this.appContext = appContext;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        String adPlatformServerUrl = ServerUrlManager.getInstance().getUrl(1, "install_info");
        sdkApi.initAdSdk(adPlatformServerUrl, appContext, SDKInformation.getInstance().getAdParams());
        AdInitializer.getInstance().init(appContext);
        //注册AD Plugin Callback
        AdPlatformManager.getInstance().setConversionCallback(new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int requestCode, Map<String, String> data) {
                LogHelper.i(TAG, "RiverConversionCallback:" + data.toString());
                ConversionHandler.getInstance().handleConversion(appContext, data);
            }

            // Error and failure reports are ignored and neither logs nor forwards anything, so
            // only successful conversion maps reach ConversionHandler.
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onFailure(int requestCode, String errorStr) {

            }
        });
    }
}
