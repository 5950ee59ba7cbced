/*
 * Loads the SDK configuration, restores user, account, locale and crypto state, then sets the
 * progress-dialog theme and network tracker filters. execute runs these steps in a fixed order:
 * the config loads first, because the debug flag is read from it, followed by language, user data,
 * locale, account and first-login bookkeeping. ServerUrlManager parameters are refreshed after the
 * theme step and again at the end of configureTrackers, once the tracker host and path lists are
 * updated.
 */
package com.lanrato.riversdk.init;

import android.content.Context;

import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.task.BaseTask;
import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.businesscall.AdapterRegistry;
import com.lanrato.riversdk.businesscall.GlobalSDKUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.cloudsettings.SDKCloudSettingsMgr;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.interceptor.SDKTrackNetWorkInterceptor;
import com.lanrato.riversdk.core.view.SDKProgressDialog;
import com.lanrato.riversdk.crypto.CryptoHelper;
import com.lanrato.riversdk.data.SdkExtraKeys;
import com.lanrato.riversdk.share.launch.DebugMode;
import com.lanrato.riversdk.server.ServerUrlManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InitSDKParamsTask extends BaseTask {
    private static final String TAG = "InitSDKParamsTask";

    private Context appContext;

    public InitSDKParamsTask(Context appContext) {
        super(TAG, 3, true);
        this.appContext = appContext;
    }

    /**
     * Registers the two https host prefixes in blockHosts through addAllowHosts, then adds path
     * filters from cloud settings. Each setting is a comma-separated string that is split as-is,
     * with no trimming: "a/b,c/d" yields "a/b" and "c/d", while "a, b" keeps the leading space in
     * " b". An empty or missing setting (default "") adds nothing.
     */
    private void configureTrackers(Context context) {
        List<String> blockHosts = new ArrayList<>();
        blockHosts.add("https://gpassport");
        blockHosts.add("https://gstore");
        SDKTrackNetWorkInterceptor.addAllowHosts(blockHosts);

        SDKCloudSettingsMgr sdkCloudSettingsMgr = SDKCloudSettingsMgr.INSTANCE;
        String prodBlockPaths = sdkCloudSettingsMgr.getStringSettings(context, "RIVERSDK_EVENT_REPORT_BLOCK_URL_PATHS", "");
        String prodAllowPaths = sdkCloudSettingsMgr.getStringSettings(context, "RIVERSDK_EVENT_REPORT_ALLOW_URL_PATHS", "");
        if (StringUtils.isNotEmpty(prodBlockPaths)) {
            SDKTrackNetWorkInterceptor.addBlockPaths(Arrays.asList(prodBlockPaths.split(",")));
        }
        if (StringUtils.isNotEmpty(prodAllowPaths)) {
            SDKTrackNetWorkInterceptor.addAllowPaths(Arrays.asList(prodAllowPaths.split(",")));
        }
        ServerUrlManager.getInstance().refreshParams();
    }

    @Override
    public void execute() {
        //load sdk configs
        SDKInformation.getInstance().loadConfig(appContext, "com.lanrato.riversdk.core.config.SDKConfig");
        // Debug mode stays off unless the loaded SDK settings set DEBUG_MODE to true. The flag is
        // set before showDebugTip, which receives the current activity from
        // RiverSDKApplicationProxy.
        DebugMode.setDebug(SDKInformation.getInstance().getSdkSettings().getBoolData(SdkExtraKeys.DEBUG_MODE, false));
        DebugMode.showDebugTip(RiverSDKApplicationProxy.getCurrentActivity());
        // 补充语言和国家信息
        SDKInformation.getInstance().setLanguageCountry(GlobalSDKUtils.getLanguageCountry());
        // 补充user信息
        UserInformation.getInstance().init(appContext);
        // The language saved in an earlier run (else the settings' or the device's) applies again.
        GlobalSDKUtils.configAppLocale(appContext);
        // 消费信息判断清除
        UserInformation.getInstance().clearInfo(appContext);
        // 最后使用的账号处理
        AccountManager.getInstance().loadLastAccount(appContext);
        // 记录首次登入时间
        GlobalSDKUtils.recordFirstLoginTime(appContext);
        // 初始化加密类
        CryptoHelper.getInstance().init(appContext);

        // 设置sdk的主题颜色
        String themeColorName = AdapterRegistry.getUIAdapter().getThemeColorName();
        // The theme color is applied only when the UI adapter returns a non-empty name, and that
        // name is resolved to a color from the app's resources.
        if (StringUtils.isNotEmpty(themeColorName)) {
            SDKProgressDialog.setThemeColor(ResourceUtils.getColor(appContext, themeColorName));
        }
        ServerUrlManager.getInstance().refreshParams();

        // tracker 配置
        configureTrackers(appContext);
    }
}
