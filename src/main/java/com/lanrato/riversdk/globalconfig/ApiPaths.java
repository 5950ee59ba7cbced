/*
 * Gathers the relative paths of the SDK's server endpoints and web pages, plus a few short host
 * codes, as String constants. Interface fields are implicitly public static final, and because the
 * interface extends ApiPathSet, code that refers to ApiPaths reaches both sets of constants. Paths
 * carry no scheme or host; whatever builds a request joins them to a base address. Most endpoints
 * come in groups per provider or store, such as sdk_login, sdk_bind and sdk_unbind, or submit and
 * callback.
 */
package com.lanrato.riversdk.globalconfig;

import com.lanrato.riversdk.constants.ApiPathSet;

/**
 * API接口路径
 */
public interface ApiPaths extends ApiPathSet {

    // account
    String ADD_SERVER_PATH = "add_server";
    String STARTUP_LOGIN_CV_PATH = "startup_login_cv";
    String DMM_EMULATOR_LOGIN_PATH = "dmm_emulator_login/emulator_login";
    String METADATA_PATH = "metadata";
    String INSTALL_INFO_PATH = "install_info";
    String SDK_REGISTER_PATH = "register/sdk_register";
    String SDK_LOGIN_PATH = "login/sdk_login";
    String EMAIL_LOGIN_PATH = "email_login/sdk_login";
    String EMAIL_SEND_EBL_PATH = "email_login/send_ebl";
    String PHONE_LOGIN_PATH = "phone_login/sdk_login";
    String PHONE_SEND_EBL_PATH = "phone_login/send_ebl";
    /**
     * Login providers follow one pattern, a provider prefix followed by sdk_login, sdk_bind or
     * sdk_unbind; VK and the web_ variants have no unbind path here.
     */
    String HW_LOGIN_PATH = "hw_login/sdk_login";
    String HW_BIND_PATH = "hw_login/sdk_bind";
    String HW_UNBIND_PATH = "hw_login/sdk_unbind";
    String LINE_LOGIN_PATH = "line/sdk_login";
    String LINE_BIND_PATH = "line/sdk_bind";
    String LINE_UNBIND_PATH = "line/sdk_unbind";
    String NAVER_LOGIN_PATH = "naver/sdk_login";
    String NAVER_BIND_PATH = "naver/sdk_bind";
    String NAVER_UNBIND_PATH = "naver/sdk_unbind";
    String VK_LOGIN_PATH = "vk/sdk_login";
    String VK_BIND_PATH = "vk/sdk_bind";
    String WEB_FACEBOOK_LOGIN_PATH = "web_facebook/sdk_login";
    String WEB_FACEBOOK_BIND_PATH = "web_facebook/sdk_bind";
    String WEB_TWITTER_LOGIN_PATH = "web_twitter/sdk_login";
    String WEB_TWITTER_BIND_PATH = "web_twitter/sdk_bind";
    String DIR_LOGIN_PATH = "login/dirLogin";
    String DIRECT_LOGIN_PATH = "direct_login";
    String FACEBOOK_LOGIN_V2_PATH = "facebook/sdk_login_v2";
    String FACEBOOK_BIND_PATH = "facebook/sdk_bind";
    String FACEBOOK_UNBIND_PATH = "facebook/sdk_unbind";
    String FACEBOOK_LOGOUT_V2_PATH = "facebook/sdk_logout_v2";
    String FACEBOOK_LOGIN_PATH = "facebook/sdk_login";
    String TWITTER_LOGIN_PATH = "twitter/sdk_login";
    String TWITTER_BIND_PATH = "twitter/sdk_bind";
    String TWITTER_UNBIND_PATH = "twitter/sdk_unbind";
    String GOOGLE_BIND_PATH = "google/sdk_bind";
    String GOOGLE_UNBIND_PATH = "google/sdk_unbind";
    String PGS_BIND_PATH = "pgs/sdk_bind";
    String GOOGLE_LOGIN_V2_PATH = "google/sdk_login_v2";
    /**
     * Page paths with a '#' carry a client-side route after it; HTTP clients do not send that
     * fragment to the server, so the page itself reads it.
     */
    String PASSPORT_INSTALL_SERVICE_PATH = "platform/passport.html#/installService";
    /**
     * Begins with a slash, like DMA_PATH, unlike most paths in this interface.
     */
    String USER_INFO_COMPLETION_URL_PATH = "/center/user_info/completion_url";
    String DMA_PATH = "/platform/dma.html";
    String PASSPORT_FIND_PWD_PATH = "platform/passport.html#/findPwd";
    String VN_HTML_PATH = "vn.html";
    String GAME_BUTTON_LIST_PATH = "gameButton/buttonList";
    String GAME_BUTTON_CLICK_CALLBACK_PATH = "gameButton/clickCallback";

    String GCOLLECT_DATA_PATH = "gcollectdata";
    String GCOLLECT_PATH = "gcollect";

    // offline
    String OFFLINE_UPLOAD_PATH = "offline/upload";
    String TD_UPLOAD_PATH = "td/upload";

    String WEBVIEW_OP_PULL_PATH = "webview_op/pull";

    String OFFICIAL_SUPPORT_PATH = "platform/officialSupport.html";
    String OFFICIAL_PASSPORT_PATH = "platform/officialPassport.html#/";

    String PGS_LOGIN_PATH = "pgs/sdk_login";
    String GOOGLE_LOGIN_PATH = "google/sdk_login";

    String STORE_SELECT_PATH = "platform/store.html#/select";

    String CREATE_CHARACTER_PATH = "create_character";

    String STORE_PAY_PATH = "platform/store.html#/pay";

    String PASSPORT_HOME_PATH = "platform/passport.html#/home";

    String PASSPORT_REGIST_PROFILE_PATH = "platform/passport.html#/registProfile";

    String GAME_VERIFY_PATH = "game_verify";

    String TERMS_PATH = "platform/terms.html#/";
    String SERVICE_PRIVACY_PRIVACY_PATH = "center/servicePrivicy/privicy";
    String SERVICE_PRIVACY_SERVICE_PATH = "center/servicePrivicy/service";

    //google_play
    String GOOGLE_PLAY_CALLBACK_ASYNC_PATH = "google_play/callbackAsync";
    /**
     * Each store has a submit path and a callback path; Google Play also has async variants of
     * both, and oneStore's callback is the v5 one.
     */
    String GOOGLE_PLAY_SUBMIT_ASYNC_PATH = "google_play/submitAsync";
    String GOOGLE_PLAY_SUBMIT_PATH = "google_play/submit";
    String GOOGLE_PLAY_CALLBACK_PATH = "google_play/callback";

    //amazon
    String AMAZON_SUBMIT_PATH = "amazon/submit";
    String AMAZON_CALLBACK_PATH = "amazon/callback";

    //dmm
    String DMM_RECIBO_SUBMIT_PATH = "dmm_recibo/submit";
    String DMM_RECIBO_CALLBACK_PATH = "dmm_recibo/callback";
    //samsung
    String SAMSUNG_SUBMIT_PATH = "samsung/submit";
    String SAMSUNG_CALLBACK_PATH = "samsung/callback";
    //华为
    String HMS_SUBMIT_PATH = "hms/submit";
    String HMS_CALLBACK_PATH = "hms/callback";
    //oneStore
    String ONE_STORE_SUBMIT_PATH = "one_store/submit";
    String ONE_STORE_CALLBACK_V5_PATH = "one_store/callback_v5";

    String RIVER_SDK_EXECUTE_PATH = "river_sdk/execute";


    /**
     * This and SDK_STARTUP_PATH sit under an sdk/ prefix, unlike most endpoints here.
     */
    String PHONE_LOGIN_CHECK_PATH = "sdk/phone_login/check";


    String SDK_STARTUP_PATH = "sdk/startup";

    String SDK_INIT_CHECK_TCA_PATH = "sdkInit/checkTca";

    //migration
    String MIGRATE_CODE_PATH = "migrate_code";

    String PS_GIF_PATH = "ps.gif";

    // game_message
    String GAME_MESSAGE_COLLECT_TOKEN_PATH = "game_message/collect_token";
    String GAME_MESSAGE_OPEN_TIMES_PATH = "game_message/open_times";

    // hardware
    String HARDWARE_REPORT_PATH = "hardware/report";

    /**
     * Named as a key and holding a bare word rather than a path, unlike its neighbours.
     */
    String IS_MOBILE_OPEN2_KEY = "isMobileOpen2";

    String AUTO_LOGIN_V2_PATH = "auto_login_v2/sdk_login";

    /**
     * PRIVACY_PATH and SERVICE_PATH are bare segments, while the SERVICE_PRIVACY_ paths above hold
     * full paths ending in the same words.
     */
    String PRIVACY_PATH = "privicy";
    String SERVICE_PATH = "service";


    // 域名标识
    String SUPERFASTGAME_CODE = "superfastgame";
    /**
     * Short host codes rather than paths: none holds a slash, a dot or a scheme.
     */
    String SUPERGAMESKY_CODE = "supergamesky";
    String OLGAMEVN_CODE = "olgamevn";
    String XXZGLOBAL_CODE = "xxzglobal";
    String GAMES37_CODE = "37games";
    String VGM_CODE = "vgm";
    String GPASSPORT_CODE = "gpassport";
    String GSUPPORT_CODE = "gsupport";
    String GABRES_CODE = "gabres";
    String GFBAPPS_CODE = "gfbapps";
    String GSTORE_CODE = "gstore";
    String GEVENTSAPI_CODE = "geventsapi";

}
