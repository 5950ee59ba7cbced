package com.lanrato.riversdk.data;

/**
 * SDK 参数的 Key 集合。
 */
public final class SdkExtraKeys {

    /**
     * 是否预拉取登录界面。
     */
    public static final String SHOW_PRE_LOGIN_VIEW = "RiverSDK.ShowPreLoginView";
    /**
     * 是否收集 PP 行为数据。
     */
    public static final String COLLECT_PP_ACTION = "RiverSDK.CollectPPAction";
    /**
     * 沙盒购买。
     */
    public static final String SANDBOX_PURCHASE = "RiverSDK.Sandbox.Purchase";
    /**
     * Google Games 的 APP ID。
     */
    public static final String GOOGLE_GAMES_APP_ID = "com.google.android.gms.games.APP_ID";
    /**
     * Facebook 的客户端 token。
     */
    public static final String FACEBOOK_CLIENT_TOKEN = "com.facebook.sdk.ClientToken";
    /**
     * 是否开启防沉迷功能。
     */
    public static final String OPEN_LEISURE_MODE = "RiverSDK.OpenLeisureMode";
    /**
     * 购买时是否显示 loading 界面。
     */
    public static final String PURCHASE_LOADING_VISIBLE = "RiverSDK.PurchaseLoadingVisible";
    /**
     * FB 扩展权限。
     */
    public static final String FB_EXTEND_PERMISSIONS = "RiverSDK.FB.ExtendPermissions";
    /**
     * 游戏的安全等级。
     */
    public static final String SECURITY_LEVEL = "RiverSDK.SecurityLevel";
    /**
     * 广告归因数据回调。
     */
    public static final String AD_CAMPAIGN_CB = "RiverSDK.ADCampaignCB";
    /**
     * 登录界面的关闭按键。
     */
    public static final String LOGIN_CLOSE = "RiverSDK.LoginClose";
    /**
     * 是否隐藏登录界面的关闭按键。
     */
    public static final String HIDE_LOGIN_CLOSE_BTN = "RiverSDK.HideLoginCloseBtn";
    /**
     * 游戏号。
     */
    public static final String PID = "RiverSDK.Pid";
    /**
     * 发行平台。
     */
    public static final String PUBLISH_PLATFORM = "RiverSDK.PublishPlatform";
    /**
     * 控制环境。
     */
    public static final String DEBUG_MODE = "RiverSDK.DebugMode";
    /**
     * 控制日志是否打印。
     */
    public static final String LOG_MODE = "RiverSDK.LogMode";
    /**
     * 控制浮动按钮是否展示。
     */
    public static final String SHOW_FLOAT_VIEW = "RiverSDK.ShowFloatView";
    /**
     * SDK 版本。
     */
    public static final String VERSION = "RiverSDK.Version";
    /**
     * 控制 SDK LOGO 是否隐藏。
     */
    public static final String HIDE_SDK_LOGO = "RiverSDK.HideSDKLogo";
    /**
     * 是否横屏。
     */
    public static final String IS_LANDSCAPE = "RiverSDK.IsLandscape";
    /**
     * store 地区。
     */
    public static final String STORE = "RiverSDK.Store";
    /**
     * 是否需要深度链接。
     */
    public static final String DEEP_LINK = "RiverSDK.DeepLink";
    /**
     * second level domain。
     */
    public static final String SLD = "RiverSDK.SLD";
    /**
     * top level domain。
     */
    public static final String TLD = "RiverSDK.TLD";
    /**
     * 是否需要关闭版本更新检查。
     */
    public static final String CLOSE_UPDATE = "RiverSDK.CloseUpdate";
    /**
     * 预注册 ID。
     */
    public static final String PRE_REGISTER_ID = "RiverSDK.PreRegisterId";
    /**
     * 是否隐藏错误提示框。
     */
    public static final String HIDE_ERROR_DIALOG = "RiverSDK.HideErrorDialog";
    /**
     * 欢迎框背景透明度。
     */
    public static final String WELCOME_DIALOG_ALPHA = "RiverSDK.WelcomeDialogAlpha";
    /**
     * 华为 HMS APP ID。
     */
    public static final String HUAWEI_HMS_APP_ID = "com.huawei.hms.client.appid";
    /**
     * 华为 CP ID。
     */
    public static final String HUAWEI_HMS_CP_ID = "com.huawei.hms.client.cpid";
    /**
     * 是否隐藏导航栏。
     */
    public static final String HIDE_NAVIGATION_BAR = "RiverSDK.HideNavigationBar";
    /**
     * 是否开启刘海屏适配。
     */
    public static final String ADAPT_CUTOUT = "RiverSDK.AdaptCutout";

    /**
     * 游戏是否需要登录缓存
     */
    public static final String OPEN_LOGIN_CACHE = "RiverSDK.OpenLoginCache";

    /**
     * 游戏是否需要服务器列表缓存
     */
    public static final String OPEN_SERVER_CACHE = "RiverSDK.OpenServerCache";

    /**
     * 是否隐藏公告弹框。
     */
    public static final String HIDE_NOTICE_DIALOG = "RiverSDK.HideNoticeDialog";
    /**
     * 渠道标记
     */
    public static final String CUSTOM_TAG = "RiverSDK.CustomTag";
}
