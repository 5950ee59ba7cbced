/*
 * Declares the string keys under which SDK values are saved, grouped into purchase and order
 * state, pre-registration and deep links, notifications and permission prompts, resource and
 * review lists, user, account and upload data, login and host settings, and role details.
 */
package com.lanrato.riversdk.data;

/**
 * Interface fields are implicitly public, static and final. The stored string, not the constant
 * name, identifies an entry: renaming a constant is harmless, but changing a string makes values
 * saved under the old string unreadable.
 */
public interface PrefKeys {
    String PRODUCT_ID = "PREF_PRODUCTID";
    String ORDER_ID = "PREF_ORDERID";
    String REMARK = "PREF_REMARK";
    String PURCHASE_TYPE = "PREF_PURCHASE_TYPE";
    String THIRD_PAYMENT_STATUS = "PREF_THRIDPAYMENT_STATUS";
    String UPGRADE_BILL = "PREF_UPGRADE_BILL";

    String FIRST_PURCHASE = "PREF_FIRST_PURCHASE";

    /**
     * The constant name and the stored string differ in wording; code reading this entry must use
     * the string exactly as written.
     */
    String PRE_REGISTER_REWARD_CLAIMED = "PREF_IS_GET_PRE_REGISTER_REWEARD";
    String FROM_PRE_REGISTER = "PREF_IS_FROM_PRE_REGISTER";
    /**
     * Unlike most keys here, this value has no PREF_ prefix.
     */
    String PRE_STORE_PURCHASE_DATA = "PRE_STORE_PURCHASE_DATA";
    String APP_LOCALE = "PREF_APP_LOCALE";
    String APP_LANGUAGE = "PREF_APPLANGUAGE";
    String FIRST_LOGON_FLAG = "PREF_FIRST_LOGON_FLAG";
    String DEEP_LINK_FLAG = "PREF_DEEPLINK_FLAG";
    String DEEP_LINK_URL = "PREF_DEEPLINK_URL";
    String THIRD_PLATFORM = "PREF_THRID_PLATFORM";
    String LOG_STATUS = "PREF_LOG_STATUS";

    String FCM_TOKEN = "PREF_FCM_TOKEN";
    String LAST_PERMISSION_DIALOG_TIME = "PREF_LAST_SHOW_PERMISSION_DIALOG_TIME";
    String PERMISSION_DIALOG_COUNT = "PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT";
    String NOTIFICATION_DATA = "PREF_NOTIFICATION_DATA";
    String CONDITION_EVENT = "PREF_CONDITION_EVENT";

    String RESOURCE_VERSION = "PREF_RESOURCE_VERSION";
    String RESOURCE_LIST = "PREF_RESOURCE_LIST";
    String HTML_LIST = "PREF_HTML_LIST";
    String SCREEN_ORIENTATION = "PREF_SCREEN_ORIENTATION";

    /**
     * USER_ID, FIRST_USER_ID and CUSTOM_USER_ID are three separate keys, each with its own stored
     * value.
     */
    String USER_ID = "PREF_USERID";
    String REVIEW_CONFIG_VERSION = "PREF_REVIEW_CONFIG_VERSION";
    String FIRST_USER_ID = "PREF_FIRST_USERID";
    String REVIEW_CONFIG = "PREF_REVIEW_CONFIG";
    String FIRST_LOGIN_ACCOUNT = "PREF_FIRST_LOGINACCOUNT";
    String POPUP_SCORE_CONFIG = "PREF_POPUP_SCORE_CONFIG";
    String LOGIN_ACCOUNT = "PREF_LOGINACCOUNT";

    String UPLOAD_ID = "PREF_UPLOAD_ID";
    String USER_NAME = "PREF_USERNAME";
    String UPLOAD_TOKEN = "PREF_UPLOAD_TOKEN";
    String PASSWORD = "PREF_PWD";
    String UPLOAD_FINISHED_PARTS = "PREF_UPLOAD_FINISHED_PARTS"; //上传成功的分片

    String IS_BIND = "PREF_ISBIND";
    String FIREBASE_REPORT_STATUS = "PREF_FIREBASE_REPORT_STATUS"; //firebase上报状态
    String CURRENT_USER_TYPE = "PREF_CUR_USERTYPE";
    String LAST_POPUP_TIME = "PREF_LAST_POPUP_TIME";
    String USER_TYPE = "PREF_USERTYPE";
    String HIDE_DAYS = "PREF_HIDE_DAYS";
    String BINDING_USER = "PREF_BINDINGUSER";
    String WINDOW_SHOW_COUNT_PER_DAY = "PREF_WINDOW_SHOW_NUM_IN_DAY"; //弹窗每天展示次数
    String AUTO_LOGON_FLAG = "PREF_AUTO_LOGON_FLAG";
    String CUSTOM_DIALOG_RULE = "PREF_CUSTOM_DIALOG_RULE";

    String LOGON_STATUS = "PREF_LOGON_STATUS";

    /**
     * This value is also stored without the PREF_ prefix.
     */
    String LAST_DEVICE_REPORT_TIME = "LAST_TIME_REPORT_DEVICE_INFORMATION";

    String ACCOUNTS = "PREF_ACCOUNTS";

    String API_HOSTS = "PREF_API_HOSTS";
    String LOGIN_TOKEN = "PREF_LOGIN_TOKEN";
    String BRAND_HOST = "PREF_BRAND_HOST";
    String GAME_TOKEN = "PREF_GAME_TOKEN";

    String DMM_GAMES_ID = "PREF_DMM_GAMESID";
    String AUTH_LOGIN = "PREF_AUTH_LOGIN";

    String DMM_GAMES_ID_SIGNATURE = "PREF_DMM_GAMESID_SIGNATURE";

    String AUTO_LOGIN_V2 = "PREF_AUTOLOGIN_V2";

    String CLIPBOARDED_FLAG = "PREF_CLIPBOARDED_FLAG";

    /** 上次登录的时间戳 */
    String LOGIN_TIMESTAMP = "PREF_LOGIN_TIMESTAMP";

    /** Google DMA协议处理状态 */
    String DMA_AGREEMENT_STATE = "PREF_DMA_AGREEMENT_STATE";

    String SERVER_CODE = "PREF_SERVER_CODE";

    /** Google DMA地区协议存储 */
    String DMA_TYPE_STATE = "PREF_DMA_TYPE_STATE";

    String ROLE_ID = "PREF_ROLE_ID";

    String PRE_UID = "PREF_PRE_UID";

    String ROLE_NAME = "PREF_ROLE_NAME";

    String ROLE_LEVEL = "PREF_ROLE_LEVEL";

    String GPID = "PREF_GPID";

    /** 自定义的User_Id */
    String CUSTOM_USER_ID = "PREF_CUSTOM_USERID";

    /** 存储app信息 */
    String APPS = "PREF_APPS";

    String CP_ORDER_ID = "PREF_CP_ORDERID";
}
