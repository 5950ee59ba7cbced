/*
 * Defines the event-name strings the SDK reports through its analytics trackers. Each constant's
 * value, not its Java name, is what reaches the backends, so renaming a constant is harmless but
 * editing a value splits the reporting for that event. Most values are lowercase snake_case, but
 * several differ from their constant names or use camelCase, and they must be kept exactly as
 * written.
 */
package com.lanrato.riversdk.core.monitor.constants;

/**
 * 数据上报事件名
 */
public class EventName {


    /*数据统计事件*/
    public static final String INIT_END = "init_end";
    public static final String SAFETYNET_ATTESTATION = "safetynet_attestation";
    public static final String CHECK_VERSION = "check_version";
    public static final String CHECK_NETWORK = "check_network";
    public static final String SDK_VERSION = "sdk_version";
    public static final String APP_BACKGROUND = "app_background";
    public static final String APP_FOREGROUND = "app_foreground";
    public static final String CALL_BIND = "call_bind";
    public static final String BIND_CALLBACK = "bind_callback";
    public static final String FLOATVIEW = "floatview";
    public static final String PURCHASE_SUCCESS = "purchase_success";
    public static final String PURCHASE_FAILED = "purchase_failed";
    public static final String PURCHASE = "purchase";
    public static final String FIRST_PURCHASE = "first_purchase";
    public static final String LOGIN_CALLBACK = "login_callback";
    public static final String ADD_SERVER = "add_server";
    public static final String FINISH_ADD_SERVER = "finish_add_server";
    public static final String CREATE_CHARACTER = "create_character";
    public static final String LOGIN = "login";
    public static final String REGISTER = "register";
    public static final String PRELOAD_WINDOW = "preload_window";
    public static final String SHOW_WINDOW = "show_window";
    public static final String VISIT = "visit";
    public static final String SHARE = "share";
    public static final String INVITE = "invite";
    public static final String STORE = "store";
    public static final String PLAY_TIME = "play_time";
    public static final String NETWORK = "network";
    public static final String USER_CENTER = "user_center";
    public static final String CAPTCHA_VERIFY_FAILED = "captcha_verify_failed";
    public static final String CAPTCHA_VERIFY_CANCEL = "captcha_verify_cancel";
    public static final String CAPTCHA_HTML_FAILED = "captcha_html_failed";
    /**
     * The value does not match the constant name: HOST_UPGRADE is reported as "reserveDomain".
     */
    public static final String HOST_UPGRADE = "reserveDomain";
    public static final String MSG = "msg";
    public static final String DEVICE_INFO = "device_info";
    public static final String GOOGLE = "google";
    public static final String THIRDPART = "third_part";
    public static final String PLAY_LICENSING = "play_licensing";
    //离线登录打点信息
    public static final String LOGIN_CACHE = "login_cache";
    public static final String LOGINVIEW_OUTDSIDE_CLICK = "loginview_outside_click";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_FAILED = "login_failed";
    // 自定义https请求失败
    public static final String CUSTOM_NET_DNS = "custom_net_dns";

    /**
     * CUSTOM_NET_ERROR belongs with CUSTOM_NET_DNS above in the custom HTTPS request failure
     * group.
     */
    public static final String CUSTOM_NET_ERROR = "custom_net_error";
    public static final String WEB_LOAD_TIME = "web_load_time";
    public static final String PRE_REGISTER = "pre_register";
    /**
     * Success variants in this block use the shortened suffix "_succ". For example,
     * PRE_REGISTER_SUCCESS sends "pre_register_succ", while PURCHASE_SUCCESS above spells out
     * "purchase_success".
     */
    public static final String PRE_REGISTER_SUCCESS = "pre_register_succ";
    public static final String GIFT_CARD_PURCHASE = "gift_card_purchase";
    public static final String GIFT_CARD_PURCHASE_SUCCESS = "gift_card_purchase_succ";
    public static final String PLAY_POINTS_PURCHASE = "play_points_purchase";
    public static final String PLAY_POINTS_PURCHASE_SUCCESS = "play_points_purchase_succ";
    public static final String VIDEO_COMPRESS = "video_compress";
    public static final String COMPLAIN_DIALOG = "complain_dialog";
    /**
     * GAME_FEEDBACK is sent as "complain_log", which shares the complain_ prefix with
     * COMPLAIN_DIALOG instead of following its own name.
     */
    public static final String GAME_FEEDBACK = "complain_log";
    /**
     * TAG and HOST carry the values "tag" and "host". ReportParams.HOST also holds "host", so the
     * same string can appear both as an event name and as a parameter key.
     */
    public static final String TAG = "tag";
    public static final String HOST = "host";


    public static final String SDK_REGISTER="sdk_register";
    public static final String SDK_INIT="sdk_init";
    /**
     * Unlike most values here, BADWORD is camelCase: "badWord".
     */
    public static final String BADWORD = "badWord";
    //绑定,登录数据上报
    public static final String CALL_LOGIN = "call_login";

    public static final String WEBVIEW = "webview";
    public static final String WEBVIEW_RETRY = "webview_retry";
    public static final String BUTTON = "button";
    public static final String PUSH_CLICK = "push_click";
    public static final String PUSH_STATE = "push_state";
    public static final String PUSH_DIALOG = "push_dialog";

    /**
     * The sent value abbreviates the name to "show_iap_msg_succ".
     */
    public static final String SHOW_IN_APP_PURCHASE_SUCC = "show_iap_msg_succ";
    /**
     * POPUP_SCORE_DIALOG sends "score_log" while REVIEW_DIALOG sends "score_dialog"; check which
     * value a backend expects before swapping them.
     */
    public static final String POPUP_SCORE_DIALOG = "score_log";
    public static final String REVIEW_DIALOG = "score_dialog";
    public static final String CONVERSION = "conversion";
    public static final String APP_SCORE_CONFIG = "app_score_config";
    /**
     * These two values are camelCase ("actionCreateId", "tcaActionId"), following the style of the
     * ReportParams keys rather than the event names.
     */
    public static final String POPUP_SCORE_TCA_CREATE_ID = "actionCreateId";
    public static final String POPUP_SCORE_TCA_ACTION_ID = "tcaActionId";

    /**
     * ACTIVE_DAYS is camelCase ("activeDays"), while WITHIN_DAYS_HIDE below is snake_case.
     */
    public static final String ACTIVE_DAYS="activeDays";
    public static final String WITHIN_DAYS_HIDE="within_days_hide";

    public static final String SHOW_PPRIVACY="show_privacy";
    /**
     * The Korea privacy constants send short values: "pre_loginview" and "privacy_kr_dialog".
     */
    public static final String SHOW_KOREA_PPRIVACY_LOGIN_DIALOG = "pre_loginview";
    public static final String SHOW_KOREA_PPRIVACY = "privacy_kr_dialog";
    /**
     * Age and parental-consent outcomes are each reported as a separate event name.
     */
    public static final String WITH_PARENT_AGREEMENT = "with_parent_agreement";
    public static final String WITHOUT_PARENT_AGREEMENT = "without_parent_agreement";
    public static final String UNDER_REQUIRED_AGE = "under_required_age";
    public static final String NEED_PARENT_AGREEMENT_AGE = "need_parent_agreement_age";
    public static final String ADULT_AGE = "adult_age";
    public static final String UPDATE_DIALOG = "update_dialog";
    public static final String GIFT_REWARD = "gift_reward";
    //发送请求前加密失败
    public static final String NET_ENCRYPT_FAILED = "net_encrypt_failed";
    //请求后解密失败
    public static final String NET_DECRYPT_FAILED = "net_decrypt_failed";

    public static final String ONE_DOLLAR = "one_dollar";
}
