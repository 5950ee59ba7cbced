/*
 * Checks for SDK updates unless the settings switch turns the check off. Only an OpenSDKUpdate
 * value of exactly "0" counts as closed. Any other value, null included, lets the check run, which
 * shows SdkUpdateDialog with the startup_login_cv URL and three strings looked up by resource
 * name.
 */
package com.lanrato.riversdk.init;

import android.content.Context;

import com.lanrato.riversdk.task.BaseTask;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.helper.SdkUpdateDialog;
import com.lanrato.riversdk.server.ServerUrlManager;

/**
 * @Description SDK更新检查增加个开关
 */
public class SDKUpdateTask extends BaseTask {
    private static final String TAG = "SDKUpdateTask";
    private Context appContext;
    private GlobalSDKApi sdkApi;

    public SDKUpdateTask(Context appContext, GlobalSDKApi sdkApi) {
        super(TAG);
        this.appContext = appContext;
        this.sdkApi = sdkApi;
    }

    /**
     * 根据开关检查sdk更新
     */
    @Override
    public void execute() {
        // Calling equals on the "0" literal means a missing setting needs no null check and reads
        // as not closed.
        boolean closeUpdate = "0".equals(SDKInformation.getInstance().getRiverSDKSettings(appContext).getOpenSDKUpdate());
        LogHelper.d(TAG, "closeUpdate:" + closeUpdate);
        if (!closeUpdate) {
            String updateUrl = ServerUrlManager.getInstance().getUrl(1, "startup_login_cv");
            SdkUpdateDialog.show(appContext, updateUrl,
                    ResourceUtils.getString(appContext, "g1_sdk_update_message"),
                    ResourceUtils.getString(appContext, "g1_sdk_update_dialog_text"),
                    ResourceUtils.getString(appContext, "g1_sdk_update_btn_text"));
        }
    }


}
