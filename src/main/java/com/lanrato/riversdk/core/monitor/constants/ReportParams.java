/*
 * Defines the parameter keys placed in event-data maps, plus the purchase and login stage values
 * held in the nested PurchaseStage and LoginStage classes. Trackers read these keys by value, as
 * AdjustForGameAnalytics does with EVENT_NAME, so a key's string must match on both the writing
 * and the reading side. Keys mix camelCase and snake_case and must be kept exactly as written.
 */
package com.lanrato.riversdk.core.monitor.constants;

/**
 * 关于打点时使用的 key 均在这里定义
 */
public final class ReportParams {

    /**
     * AdjustForGameAnalytics reads the readable event name from this key, because its first
     * argument carries an Adjust token instead.
     */
    public static final String EVENT_NAME = "eventName";
    public static final String EVENT_KEY = "eventKey";
    /**
     * This key is snake_case ("event_reason"), unlike the camelCase keys around it.
     */
    public static final String EVENT_REASON = "event_reason";
    public static final String IS_ALLOW = "isAllow";
    public static final String POPUPIDS = "popupIds";
    public static final String SEND_ID = "sendId";
    public static final String DATA_VERSION = "data_version";
    public static final String KEY = "key";
    public static final String VIPLEVEL = "vipLevel";
    public static final String GAMEVERSION = "gameVersion";
    public static final String ERRORCODE = "errorCode";
    public static final String OTHER_CODE = "otherCode";
    public static final String HOST = "host";
    /**
     * The key string is "faileldCount", and senders and readers must use this exact spelling.
     */
    public static final String FAILELDCOUNT = "faileldCount";
    public static final String STATUS = "status";
    public static final String STATUSCODE = "statusCode";
    public static final String CONTENT = "content";
    public static final String URL = "url";
    public static final String STAGE = "stage";
    public static final String FLOW_ID = "flowId";
    public static final String RESULT = "result";
    public static final String ADBENABLED = "adbEnabled";
    public static final String MSG = "msg";
    public static final String EVENT_ID = "eventId";
    public static final String EVENT_VALUE = "eventValue";
    public static final String IS_ASYNC = "isAsync";
    public static final String OPEATIONS = "operations";
    public static final String EVENT_CODE = "eventCode";
    public static final String CO_PURCHASE_TOKEN = "coPurchaseToken";
    /**
     * CO_PURCHASE_STATE sends "purchaseState", without the co prefix that CO_PURCHASE_TOKEN and
     * CO_ORDER_ID carry in their values.
     */
    public static final String CO_PURCHASE_STATE = "purchaseState";
    public static final String NAME = "name";
    public static final String DEVICE_BRAND = "device_brand";
    public static final String CO_ORDER_ID = "coOrderId";
    public static final String SDK_ORDER_ID = "sdkOrderId";
    public static final String SDK_TRANS_ID = "sdkTransId";
    public static final String PRODUCTID = "productId";
    /**
     * TYPE is the generic key "type", while ACTION_TYPE below uses "action_type".
     */
    public static final String TYPE = "type";
    public static final String POINTS = "points";
    public static final String EMULATOR = "emulator";
    public static final String HIDE_DAYS = "hide_days";
    //用户类型
    public static final String USER_TYPE = "userType";
    /*滑动验证*/
    public static final String CAPTCHA_APP_ID = "appid";
    public static final String GMSVERSION = "gmsVersion";
    /**
     * BUTTON's value "button" matches EventName.BUTTON.
     */
    public static final String BUTTON = "button";
    public static final String STAGE_ID = "stageId";
    public static final String DIAMONDS = "diamonds";
    public static final String SDK_BTN_ID = "sdk_btn_id";
    public static final String POPUP_TCA_ACTION_ID = "popupTcaActionId";
    public static final String POPUP_EVENT = "popupEvent";
    public static final String POPUP_EVENT_VALUE = "popupEventValue";
    public static final String ACTION_TYPE = "action_type";
    /**
     * MAIN, ROOT and SPARE are short generic keys ("main", "root", "spare"), so check for clashes
     * before adding another key with the same value.
     */
    public static final String MAIN = "main";
    public static final String ROOT = "root";
    public static final String SPARE = "spare";
    public static final String PRIVACY_DIALOG_TYPE = "privacyDialogType";
    //一天内的展示次数
    public static final String SHOW_TIMES_IN_A_DAY = "show_times_in_a_day";
    //显示Landing Dialog的时机
    public static final String DIALOG_TAG = "dialogTag";
    /*登录成功缓存机制-start*/
    public static final String CACHE_TIME = "cacheTime";
    /**
     * The login-cache keys use plain values: CACHE_UID is "uid" and CACHE_TIME above is
     * "cacheTime". Cached login data must be written and read back with these same constants.
     */
    public static final String CACHE_UID = "uid";
    public static final String CACHE_LOGIN_TOKEN = "loginToken";
    public static final String CACHE_LOGIN_TYPE = "loginType";
    public static final String CACHE_OFFLINE_LOGIN = "offlineLogin";
    /*登录信息缓存*/
    public static final String USE_CACHE_REASON = "reason";
    /*登录成功缓存机制 end*/

    /*google商店购买的标识*/
    public static final class PurchaseStage {
        //初始化
        public static final String INIT_START = "init_start";
        /**
         * INIT_END here is "init_end", the same string as EventName.INIT_END, so a stage value can
         * equal an event name.
         */
        public static final String INIT_END = "init_end";
        //商品查询
        public static final String QUERY_PRODUCT_START = "query_product_start";
        /**
         * Each purchase step has a _start and an _end value, so every stage is reported twice. For
         * example, a server order request sends get_orderid_start and then get_orderid_end.
         */
        public static final String QUERY_PRODUCT_END = "query_product_end";
        //服务器下单
        public static final String GET_ORDERID_START = "get_orderid_start";
        public static final String GET_ORDERID_END = "get_orderid_end";
        public static final String INAPP_PURCHASE_START = "inapp_purchase_start";
        public static final String INAPP_PURCHASE_END = "inapp_purchase_end";
        //历史订单查询
        public static final String QUERY_PURCHASE_START = "query_purchase_start";
        public static final String QUERY_PURCHASE_END = "query_purchase_end";
        //发送服务器验单
        public static final String DELIVER_START = "deliver_start";
        public static final String DELIVER_END = "deliver_end";
        //补单
        public static final String RESUPPLY_START = "resupply_start";
        public static final String RESUPPLY_END = "resupply_end";
        //消耗订单
        public static final String CONSUME_START = "consume_start";
        public static final String CONSUME_END = "consume_end";
        //通知谷歌订单已经完成
        public static final String ACKNOWLEDGE_START = "acknowledge_start";
        public static final String ACKNOWLEDGE_END = "acknowledge_end";
    }

    /**
     * Unlike PurchaseStage, login stages are single markers with no _end counterparts.
     */
    public static final class LoginStage {
        public static final String LOGIN_START = "login_start";
        public static final String LOGIN_VIEW = "login_view";
        public static final String THIRD_AUTH = "third_auth";
        public static final String SHOW_PRIVACY_DIALOG = "show_privacy_dialog";
        public static final String REQUEST_LOGIN_API = "request_login_api";
    }
}
