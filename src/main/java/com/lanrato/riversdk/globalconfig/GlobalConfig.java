/*
 * Holds constant settings for the global build: a log tag, fully qualified class names kept as
 * strings, a control tag, and a data directory under external storage.
 */
package com.lanrato.riversdk.globalconfig;

import android.os.Environment;

import com.lanrato.riversdk.constants.BaseConfig;

/**
 * 全局配置
 *
 */
public class GlobalConfig extends BaseConfig {

    public static final String TAG = "RiverSDK_GLOBAL";

    /**
     * Class names are plain strings, so renaming or moving those classes is not caught by the
     * compiler; keep them in step.
     */
    public static final String GLOBAL_LOGIN_VIEW = "com.lanrato.riversdk.global.login.view.GlobalLoginContentView";
    public static final String GLOBAL_LOGIN_VIEW_V2 = "com.lanrato.riversdk.global.login.view.GlobalLoginContentViewV2";
    public static final String GLOBAL_PURCHASE_VIEW = "com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView";
    public static final String GLOBAL_JS_METHOD = "com.lanrato.riversdk.global.webview.model.GlobalJSMethod";
    public static final String WV_ACTIVITY_PRESENTER = "com.lanrato.riversdk.global.webview.presenter.WVActivityPresenter";
    public static final String GLOBAL_WEB_VIEW = "com.lanrato.riversdk.global.webview.view.GlobalWebContentView";
    public static final String GLOBAL_WEB_VIEW_V2 = "com.lanrato.riversdk.global.webview.view.GlobalWebContentViewV2";


    public static final String SDK_SECRET = "YOUR_SDK_SECRET";
    public static final String CONTROL_TAG = "sdkCtrl";
    /**
     * Computed once at class initialization; DATA_DIR appends to it by plain concatenation, so a
     * root of /storage/emulated/0 gives /storage/emulated/0/Android/data/global37.
     */
    public static final String EXTERNAL_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DATA_DIR = EXTERNAL_ROOT + "/Android/data/global37";
}
