/*
 * Keeps one process-wide account state as a map of preference key to string. The map is filled by
 * loadLastAccount and by the setters, and read through many getters that are aliases over a few
 * keys. The private get supplies "0" for a missing bind flag and "" for any other missing key. The
 * DMM id, its signature and the skin brand bypass the map and go straight to preferences. The four
 * settings getters all return SDKInformation's cloud settings. The stored context serves only
 * those preference calls and falls back to the application proxy's context.
 */
package com.lanrato.riversdk.account;

import android.content.Context;

import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.cloudsettings.RiverSDKSettings;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.cloudsettings.dao.CloudSettingsPrefUtils;
import com.lanrato.riversdk.dao.BaseLoginDao;
import com.lanrato.riversdk.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in account in memory: its bind state per platform ("1" bound, "0" not; names and
 * accounts), kept under the PREF_ keys that GlobalLoginDao.saveBindInfo stores in the bind store,
 * the display name, the DMM account, and the cloud settings (sdk/startup) as RiverSDKSettings.
 */
public class AccountManager {

    private static final String TAG = "AccountManager";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AccountManager instance;
    /**
     * Keys are the PREF_ names and values are strings. No method here writes this map back to
     * preferences.
     */
    private final Map<String, String> state = new HashMap<>();
    /**
     * Holds the application context, so an Activity passed to init or loadLastAccount is not kept
     * alive by this singleton.
     */
    private Context context;

    private AccountManager() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check under the lock
     * stops two threads that both saw null from each making an instance.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Unlike reset and clearAccounts, this also drops the context, so later DMM and brand calls
     * use the application proxy's context.
     */
    public void release() {
        state.clear();
        context = null;
    }

    /** The bind state of the last account, as saved on the device. */
    public void loadLastAccount(Context context) {
        // Stores the application context for later preference calls, though the read below uses
        // the passed context directly.
        init(context);
        // Entries are merged over the map rather than replacing it, so a key already in memory but
        // absent from the file survives. String.valueOf turns each stored type into text, so a
        // boolean true becomes "true" and an int 1 becomes "1".
        for (Map.Entry<String, ?> e : context.getSharedPreferences(BaseLoginDao.bindSpName, Context.MODE_PRIVATE).getAll().entrySet()) {
            state.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    /**
     * Clears only the in-memory state. The context and the DMM values saved in preferences stay.
     */
    public void reset() {
        state.clear();
    }

    public void clearAccounts() {
        state.clear();
    }

    private String get(String key) {
        String value = state.get(key);
        // A missing or null value depends on the key. For example, get("PREF_IS_BIND_VK") with
        // nothing stored gives "0", while get("PREF_VK_NAME") gives "".
        return value == null ? (key.startsWith("PREF_IS_BIND_") ? "0" : "") : value;
    }

    /** The account's display name. */
    public String getAccountName() {
        // Gives "" until setDisplayName runs or loadLastAccount finds a PREF_DISPLAY_NAME entry.
        return get("PREF_DISPLAY_NAME");
    }

    public void setDisplayName(String displayName) {
        // A null name is stored as is but reads back as "" through get.
        state.put("PREF_DISPLAY_NAME", displayName);
    }

    /** Whether the account is bound to Play Games. */
    public String getBindStatus() {
        // Reads the same key as getIsBindPgs.
        return get("PREF_IS_BIND_PGS");
    }

    public String getDmmGamesId() {
        // Read from the account preferences, not the map, so reset, clearAccounts and release
        // leave it in place. It gives "" when never saved.
        return PrefsHelper.get(context(), BaseLoginDao.accountSpName, "PREF_DMM_GAMES_ID", "");
    }

    public String getDmmGamesIdSignature() {
        return PrefsHelper.get(context(), BaseLoginDao.accountSpName, "PREF_DMM_GAMES_ID_SIGNATURE", "");
    }

    public void saveDmmAccount(String dmmGamesId, String signature) {
        // The id and signature are written as two separate entries, and each getter reads its own
        // key.
        PrefsHelper.put(context(), BaseLoginDao.accountSpName, "PREF_DMM_GAMES_ID", dmmGamesId);
        PrefsHelper.put(context(), BaseLoginDao.accountSpName, "PREF_DMM_GAMES_ID_SIGNATURE", signature);
    }

    private Context context() {
        // Returns the stored application context, or the application proxy's context before init
        // or after release.
        return context != null ? context : RiverSDKApplicationProxy.getContext();
    }

    public String getSkinBrand() {
        // Reads the cloud settings preferences with a new helper on each call, defaulting to "".
        return new CloudSettingsPrefUtils().getString(context(), "RIVERSDK_BRAND", "");
    }

    /** The cloud settings the SDK saved from sdk/startup. */
    public RiverSDKSettings getSettings(Context context) {
        // Uses the context passed in, not the one this class stores.
        return SDKInformation.getInstance().getRiverSDKSettings(context);
    }

    /**
     * getConfig, getLoginConfig and getUserInfo all return exactly what getSettings returns.
     */
    public RiverSDKSettings getConfig(Context context) {
        return getSettings(context);
    }

    public RiverSDKSettings getLoginConfig(Context context) {
        return getSettings(context);
    }

    public RiverSDKSettings getUserInfo(Context context) {
        return getSettings(context);
    }

    public String getIsBindGp() {
        // getIsBindGp, getGpBind and getGoogleBindStatus all read PREF_IS_BIND_GP.
        return get("PREF_IS_BIND_GP");
    }

    public String getGpBind() {
        return get("PREF_IS_BIND_GP");
    }

    public String getGpName() {
        return get("PREF_GP_NAME");
    }

    public void setIsBindGp(String value) {
        // The value is stored as given. Only a null or never-set value reads back as "0", so an
        // empty string stays "".
        state.put("PREF_IS_BIND_GP", value);
    }

    public void setGpName(String value) {
        state.put("PREF_GP_NAME", value);
    }

    public void setGpAccount(String value) {
        state.put("PREF_GP_ACCOUNT", value);
    }

    public String getGoogleBindStatus() {
        return get("PREF_IS_BIND_GP");
    }

    public String getGoogleUserName() {
        return get("PREF_GP_NAME");
    }

    public String getIsBindFb() {
        // getIsBindFb, getFbBind and getFacebookBindStatus all read PREF_IS_BIND_FB.
        return get("PREF_IS_BIND_FB");
    }

    public String getFbBind() {
        return get("PREF_IS_BIND_FB");
    }

    public String getFbName() {
        return get("PREF_FB_NAME");
    }

    public void setIsBindFb(String value) {
        state.put("PREF_IS_BIND_FB", value);
    }

    public void setFbName(String value) {
        state.put("PREF_FB_NAME", value);
    }

    public void setFbAccount(String value) {
        state.put("PREF_FB_ACCOUNT", value);
    }

    public String getFacebookBindStatus() {
        return get("PREF_IS_BIND_FB");
    }

    public String getFacebookUserName() {
        return get("PREF_FB_NAME");
    }

    public String getIsBindTw() {
        // getIsBindTw, getTwBind and getTwitterBindStatus all read PREF_IS_BIND_TW.
        return get("PREF_IS_BIND_TW");
    }

    public String getTwBind() {
        return get("PREF_IS_BIND_TW");
    }

    public String getTwName() {
        return get("PREF_TW_NAME");
    }

    public void setIsBindTw(String value) {
        state.put("PREF_IS_BIND_TW", value);
    }

    public void setTwName(String value) {
        state.put("PREF_TW_NAME", value);
    }

    public void setTwAccount(String value) {
        state.put("PREF_TW_ACCOUNT", value);
    }

    public String getTwitterBindStatus() {
        return get("PREF_IS_BIND_TW");
    }

    public String getTwitterUserName() {
        return get("PREF_TW_NAME");
    }

    public String getIsBindLine() {
        // Three getters here read PREF_IS_BIND_LINE, and two read PREF_LINE_NAME.
        return get("PREF_IS_BIND_LINE");
    }

    public String getLineBind() {
        return get("PREF_IS_BIND_LINE");
    }

    public String getLineBindStatus() {
        return get("PREF_IS_BIND_LINE");
    }

    public String getLineName() {
        return get("PREF_LINE_NAME");
    }

    public String getLineUserName() {
        return get("PREF_LINE_NAME");
    }

    public void setIsBindLine(String value) {
        state.put("PREF_IS_BIND_LINE", value);
    }

    public void setLineName(String value) {
        state.put("PREF_LINE_NAME", value);
    }

    public void setLineAccount(String value) {
        state.put("PREF_LINE_ACCOUNT", value);
    }

    public String getIsBindNaver() {
        // Three getters here read PREF_IS_BIND_NAVER, and two read PREF_NAVER_NAME.
        return get("PREF_IS_BIND_NAVER");
    }

    public String getNaverBind() {
        return get("PREF_IS_BIND_NAVER");
    }

    public String getNaverBindStatus() {
        return get("PREF_IS_BIND_NAVER");
    }

    public String getNaverName() {
        return get("PREF_NAVER_NAME");
    }

    public String getNaverUserName() {
        return get("PREF_NAVER_NAME");
    }

    public void setIsBindNaver(String value) {
        state.put("PREF_IS_BIND_NAVER", value);
    }

    public void setNaverName(String value) {
        state.put("PREF_NAVER_NAME", value);
    }

    public void setNaverAccount(String value) {
        state.put("PREF_NAVER_ACCOUNT", value);
    }

    public String getHuaweiBindStatus() {
        return get("PREF_IS_BIND_HUAWEI");
    }

    public String getHuaweiName() {
        return get("PREF_HUAWEI_NAME");
    }

    public String getHuaweiUserName() {
        return get("PREF_HUAWEI_NAME");
    }

    public void setIsBindHuawei(String value) {
        state.put("PREF_IS_BIND_HUAWEI", value);
    }

    public void setHuaweiName(String value) {
        state.put("PREF_HUAWEI_NAME", value);
    }

    public void setHuaweiAccount(String value) {
        state.put("PREF_HUAWEI_ACCOUNT", value);
    }

    public String getIsBindHw() {
        // Reads PREF_IS_BIND_HUAWEI, the same key as getHuaweiBindStatus.
        return get("PREF_IS_BIND_HUAWEI");
    }

    public String getIsBindVk() {
        return get("PREF_IS_BIND_VK");
    }

    public String getVkBindStatus() {
        return get("PREF_IS_BIND_VK");
    }

    public String getVkName() {
        return get("PREF_VK_NAME");
    }

    public String getVkUserName() {
        return get("PREF_VK_NAME");
    }

    public void setIsBindVk(String value) {
        state.put("PREF_IS_BIND_VK", value);
    }

    public void setVkName(String value) {
        state.put("PREF_VK_NAME", value);
    }

    public void setVkAccount(String value) {
        state.put("PREF_VK_ACCOUNT", value);
    }

    public String getIsBindPgs() {
        return get("PREF_IS_BIND_PGS");
    }

    public void setIsBindPgs(String value) {
        state.put("PREF_IS_BIND_PGS", value);
    }

    public String getIsBindThird() {
        // getIsBindThird and getThirdBind read the same key.
        return get("PREF_IS_BIND_THIRD");
    }

    public String getThirdBind() {
        return get("PREF_IS_BIND_THIRD");
    }

    public void setIsBindThird(String value) {
        state.put("PREF_IS_BIND_THIRD", value);
    }

    public String getEmailBindStatus() {
        return get("PREF_IS_BIND_EMAIL");
    }

    public void setIsBindEmail(String value) {
        // setIsBindEmail and setEmailBindStatus write the same key.
        state.put("PREF_IS_BIND_EMAIL", value);
    }

    public void setEmailBindStatus(String value) {
        state.put("PREF_IS_BIND_EMAIL", value);
    }

    public String getPhoneBindStatus() {
        return get("PREF_IS_BIND_PHONE");
    }

    public void setIsBindPhone(String value) {
        // setIsBindPhone and setPhoneBindStatus write the same key.
        state.put("PREF_IS_BIND_PHONE", value);
    }

    public void setPhoneBindStatus(String value) {
        state.put("PREF_IS_BIND_PHONE", value);
    }
}
