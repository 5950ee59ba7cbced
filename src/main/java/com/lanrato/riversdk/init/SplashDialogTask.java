/*
 * Shows a splash screen on the given activity using the g1_sdk_splash_background drawable from the
 * app's resources.
 */
package com.lanrato.riversdk.init;

import android.app.Activity;

import com.lanrato.riversdk.task.BaseTask;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.splash.SplashManager;

public class SplashDialogTask extends BaseTask {

    private static final String TAG = "SplashDialogTask";
    private final Activity activity;
    private static final String SPLASH_BG_RES = "g1_sdk_splash_background";

    public SplashDialogTask(Activity activity) {
        super(TAG, 3, true);
        this.activity = activity;
    }

    @Override
    public void execute() {
        // A drawableId of 0 is treated as not found. The log records the resolved ID in either
        // case.
        int drawableId = ResourceUtils.getDrawableId(activity, SPLASH_BG_RES);
        LogHelper.i(TAG, "ResourceUtils get drawableId = " + drawableId);
        // 获取不到默认图片则不显示
        if (drawableId == 0) {
            return;
        }
        SplashManager.getInstance().show(activity, drawableId);
    }
}
