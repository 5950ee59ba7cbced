package com.lanrato.riversdk.core.model;

import android.content.Context;

import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.data.PrefKeys;
import com.lanrato.riversdk.utils.PrefsHelper;

/**
 * The player's session as the SDK knows it: login state, user, role and the app's language.
 * init reads what the login DAO stored (GlobalLoginDao's storage, PrefKeys names); the language,
 * locale, platform and deep link set here are stored there too.
 */
public class UserInformation {
    private static final String SP_NAME = "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE";
    private static final UserInformation instance = new UserInformation();

    private Context context;
    private boolean loginStatus;
    private String userId = "";
    private String loginAccount = "";
    private String loginToken = "";
    private String gameToken = "";
    private String loginTimeStamp = "";
    private UserType curUserType = UserType.NULL_TYPE;
    private String serverId = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String appLanguage = "";
    private int appLocale;

    public static UserInformation getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        loginStatus = PrefsHelper.get(context, SP_NAME, PrefKeys.LOGON_STATUS, false);
        userId = get(PrefKeys.USER_ID);
        loginAccount = get(PrefKeys.LOGIN_ACCOUNT);
        loginToken = get(PrefKeys.LOGIN_TOKEN);
        gameToken = get(PrefKeys.GAME_TOKEN);
        loginTimeStamp = get(PrefKeys.LOGIN_TIMESTAMP);
        curUserType = UserType.toUserType(get(PrefKeys.CURRENT_USER_TYPE));
        serverId = get(PrefKeys.SERVER_CODE);
        roleId = get(PrefKeys.ROLE_ID);
        roleName = get(PrefKeys.ROLE_NAME);
        roleLevel = get(PrefKeys.ROLE_LEVEL);
        appLanguage = get(PrefKeys.APP_LANGUAGE);
        appLocale = PrefsHelper.get(context, SP_NAME, PrefKeys.APP_LOCALE, 0);
    }

    private String get(String key) {
        return context == null ? "" : PrefsHelper.get(context, SP_NAME, key, "");
    }

    private void put(String key, String value) {
        if (context != null) {
            PrefsHelper.put(context, SP_NAME, key, value);
        }
    }

    /** Forgets the user and the role in memory (the login DAO clears what it stored). */
    public synchronized void resetUserInformation() {
        loginStatus = false;
        userId = "";
        loginAccount = "";
        loginToken = "";
        gameToken = "";
        loginTimeStamp = "";
        curUserType = UserType.NULL_TYPE;
        serverId = "";
        roleId = "";
        roleName = "";
        roleLevel = "";
    }

    public synchronized boolean getLoginStatus() {
        return loginStatus;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getLoginAccount() {
        return loginAccount;
    }

    public synchronized String getLoginToken() {
        return loginToken;
    }

    public synchronized String getGameToken() {
        return gameToken;
    }

    public synchronized String getLoginTimeStamp() {
        return loginTimeStamp;
    }

    public synchronized UserType getCurUserType() {
        return curUserType;
    }

    public synchronized String getServerId() {
        return serverId;
    }

    public synchronized String getRoleId() {
        return roleId;
    }

    public synchronized String getRoleName() {
        return roleName;
    }

    public synchronized String getRoleLevel() {
        return roleLevel;
    }

    public synchronized String getAppLanguage() {
        return appLanguage;
    }

    public synchronized void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
        put(PrefKeys.APP_LANGUAGE, appLanguage);
    }

    public synchronized int getAppLocale() {
        return appLocale;
    }

    public synchronized void setAppLocale(int appLocale) {
        this.appLocale = appLocale;
        if (context != null) {
            PrefsHelper.put(context, SP_NAME, PrefKeys.APP_LOCALE, appLocale);
        }
    }

    /** The platform of the login under way ("google", "fb", "auto_login" ...). */
    public synchronized void setThirdPlatform(String thirdPlatform) {
        put(PrefKeys.THIRD_PLATFORM, thirdPlatform);
    }

    public void setDeepLinkURL(Context context, String url) {
        PrefsHelper.put(context, SP_NAME, PrefKeys.DEEP_LINK_URL, url);
    }

    public void setDeeplinkFlag(Context context, int flag) {
        PrefsHelper.put(context, SP_NAME, PrefKeys.DEEP_LINK_FLAG, flag);
    }

    /** The purchase the last session left (product, order, remark, type) is forgotten. */
    public void clearInfo(Context context) {
        for (String key : new String[]{PrefKeys.PRODUCT_ID, PrefKeys.ORDER_ID, PrefKeys.REMARK, PrefKeys.PURCHASE_TYPE}) {
            if (!PrefsHelper.get(context, SP_NAME, key, "").isEmpty()) {
                PrefsHelper.put(context, SP_NAME, key, "");
            }
        }
    }

    /** The player's Google DMA consent as last saved ("" before any answer). */
    public synchronized String getDMAStatus() {
        return get(PrefKeys.DMA_AGREEMENT_STATE);
    }

    public synchronized void setDMAStatus(String status) {
        put(PrefKeys.DMA_AGREEMENT_STATE, status);
    }

    /** The DMA rule the consent answered ("1" global, "2" regional). */
    public synchronized String getDMAType() {
        return get(PrefKeys.DMA_TYPE_STATE);
    }

    public synchronized void setDMAType(String type) {
        put(PrefKeys.DMA_TYPE_STATE, type);
    }

    /** The user id before the last login, to tell whether the login changed the user. */
    public synchronized String getPreUid() {
        return get(PrefKeys.PRE_UID);
    }

    public synchronized void setPreUid(String preUid) {
        put(PrefKeys.PRE_UID, preUid);
    }

    /** Whether the user came from the pre-registration (stored per user id). */
    public synchronized boolean getPreRegisterStatus(String userId) {
        return context != null && PrefsHelper.get(context, SP_NAME, PrefKeys.FROM_PRE_REGISTER + userId, false);
    }
}
