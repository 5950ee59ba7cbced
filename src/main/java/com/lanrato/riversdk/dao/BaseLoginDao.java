/*
 * Reads and writes login state through PrefsHelper, split over three preference stores.
 * accountSpName holds the remembered account, the saved-account list and the flags; bindSpName
 * holds bind data; sessionSpName holds the live session. Writes to the session store are followed
 * by UserInformation.getInstance().init, so the in-memory user mirrors the stored one.
 * setLoginState is the switch: it re-reads the session on login and wipes it on logout. The
 * saved-account list is one comma-joined string that saveAccountPassword, deleteAccount and
 * getSavedAccounts rebuild or parse on each call.
 */
package com.lanrato.riversdk.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.core.login.model.UserInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.data.PrefKeys;
import com.lanrato.riversdk.utils.PrefsHelper;
import com.lanrato.riversdk.utils.StringUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The login state kept on the device: the last account and login type, the saved accounts
 * ("username-password" entries, comma separated, newest first), the login flags, the bind flags
 * (bindSpName). The session (logged on, user, tokens, current type, role) goes under the PrefKeys
 * names to sessionSpName, where UserInformation reads it, and UserInformation is refreshed.
 * GlobalLoginDao adds encryption and the legacy fallbacks.
 */
public class BaseLoginDao {

    public static final String TAG = "BaseLoginDao";
    /**
     * These names are public and not final, so any code can point these stores at other preference
     * files.
     */
    public static String accountSpName = "RIVERSDK_ACCOUNT_SP_STORAGE";
    public static String bindSpName = "RIVERSDK_BIND_SP_STORAGE";
    protected static final String sessionSpName = "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE";
    /**
     * The cap on entries kept by saveAccountPassword, counting the new one.
     */
    private static final int MAX_SAVED_ACCOUNTS = 5;
    private static volatile BaseLoginDao instance;

    public BaseLoginDao() {
    }

    public static BaseLoginDao getInstance() {
        if (instance == null) {
            synchronized (BaseLoginDao.class) {
                if (instance == null) {
                    instance = new BaseLoginDao();
                }
            }
        }
        return instance;
    }

    /** No login answer is kept in memory: nothing to forget. */
    public void reset() {
    }

    /**
     * Returns "" both when nothing was saved and when a null type was saved.
     */
    public String getUserType(Context context) {
        return PrefsHelper.get(context, accountSpName, "PREF_USERTYPE", "");
    }

    public void setUserType(Context context, UserType userType) {
        PrefsHelper.put(context, accountSpName, "PREF_USERTYPE", userType == null ? "" : userType.name());
    }

    public void saveUserType(Context context, UserType userType) {
        setUserType(context, userType);
    }

    public void saveLastLoginUserType(Context context, UserType userType) {
        setUserType(context, userType);
    }

    public String getUsername(Context context) {
        return PrefsHelper.get(context, accountSpName, "PREF_USERNAME", "");
    }

    public void setUsername(Context context, String username) {
        PrefsHelper.put(context, accountSpName, "PREF_USERNAME", username);
    }

    public String getPassword(Context context) {
        return PrefsHelper.get(context, accountSpName, "PREF_PWD", "");
    }

    public void setPassword(Context context, String password) {
        PrefsHelper.put(context, accountSpName, "PREF_PWD", password);
    }

    public boolean isAutoLogin(Context context) {
        return PrefsHelper.get(context, accountSpName, "PREF_AUTOLOGIN", false);
    }

    public void setAutoLogin(Context context, boolean autoLogin) {
        PrefsHelper.put(context, accountSpName, "PREF_AUTOLOGIN", autoLogin);
    }

    public boolean isAutoLogon(Context context) {
        // Reads the session store, not the account store that setAutoLogin writes.
        return PrefsHelper.get(context, sessionSpName, PrefKeys.LOGON_STATUS, false);
    }

    /** A logout also drops the stored session, so UserInformation holds no user until the next login. */
    public void setLoginState(Context context, boolean logon) {
        PrefsHelper.put(context, sessionSpName, PrefKeys.LOGON_STATUS, logon);
        if (logon) {
            UserInformation.getInstance().init(context);
        } else {
            clearUserInfo(context);
        }
    }

    public void setThirdPlatLogin(Context context, boolean thirdPlat) {
        PrefsHelper.put(context, accountSpName, "PREF_THIRD_PLAT_LOGIN", thirdPlat);
    }

    public void setMigrated(Context context, boolean migrated) {
        PrefsHelper.put(context, accountSpName, "PREF_MIGRATED", migrated);
    }

    public boolean getIsGlobalChangeAccount(Context context) {
        return PrefsHelper.get(context, accountSpName, "PREF_GLOBAL_CHANGE_ACCOUNT", false);
    }

    public void setIsGlobalChangeAccount(Context context, boolean changeAccount) {
        PrefsHelper.put(context, accountSpName, "PREF_GLOBAL_CHANGE_ACCOUNT", changeAccount);
    }

    /** The device's login id for guest logins, made once. */
    public String getLoginId(Context context) {
        // Reading first and writing only when the value is empty keeps the id stable across calls;
        // the UUID without its four dashes is 32 hex characters.
        String loginId = PrefsHelper.get(context, accountSpName, "PREF_LOGIN_ID", "");
        if (StringUtils.isEmpty(loginId)) {
            loginId = UUID.randomUUID().toString().replace("-", "");
            PrefsHelper.put(context, accountSpName, "PREF_LOGIN_ID", loginId);
        }
        return loginId;
    }

    /** Stores user, password and type for a NORMAL login and turns auto login on. */
    public void saveLoginCredentials(Context context, String username, String password, UserType loginType) {
        // Credentials are remembered only for NORMAL logins with both fields present; the type and
        // the auto-login flag below are set for every login type.
        if (UserType.NORMAL_TYPE == loginType && StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(password)) {
            setUsername(context, username);
            setPassword(context, password);
            saveAccountPassword(context, username, password);
        }
        setUserType(context, loginType);
        setAutoLogin(context, true);
    }

    public void saveLastAccount(Context context, String username, String password, UserType userType) {
        setUsername(context, username);
        setPassword(context, password);
        setUserType(context, userType);
    }

    public void clearLastAccount(Context context) {
        // The user type is left as it was; only the account, the password and auto-login are
        // cleared.
        setUsername(context, "");
        setPassword(context, "");
        setAutoLogin(context, false);
    }

    /** Puts the account first in the saved list, replacing an older entry of the same name. */
    public void saveAccountPassword(Context context, String username, String password) {
        // Example: with "b-2,a-1,c-3" stored, saving user a with password 9 gives "a-9,b-2,c-3".
        // The new entry leads, the old "a-" entry is skipped, and the rest keep their order up to
        // five entries in all.
        StringBuilder list = new StringBuilder(username).append('-').append(password);
        int count = 1;
        for (String entry : readAccounts(context)) {
            // The prefix includes the '-', so an entry "ab-..." is not taken for user "a".
            if (count < MAX_SAVED_ACCOUNTS && !entry.startsWith(username + "-")) {
                list.append(',').append(entry);
                count++;
            }
        }
        PrefsHelper.put(context, accountSpName, "PREF_ACCOUNTS", list.toString());
    }

    public void deleteAccount(Context context, String username) {
        StringBuilder list = new StringBuilder();
        for (String entry : readAccounts(context)) {
            if (!entry.startsWith(username + "-")) {
                // The separator is added only once the builder holds something, so no leading
                // comma appears; removing the last entry stores an empty string.
                list.append(list.length() == 0 ? "" : ",").append(entry);
            }
        }
        PrefsHelper.put(context, accountSpName, "PREF_ACCOUNTS", list.toString());
    }

    private String[] readAccounts(Context context) {
        String accounts = PrefsHelper.get(context, accountSpName, "PREF_ACCOUNTS", "");
        // An empty store gives no entries, instead of the single empty entry that split would
        // return.
        return StringUtils.isEmpty(accounts) ? new String[0] : accounts.split(",");
    }

    public ArrayList<UserInfo> getSavedAccounts(Context context) {
        ArrayList<UserInfo> list = new ArrayList<>();
        for (String entry : readAccounts(context)) {
            // Splitting at the last '-' keeps dashes in the username: "a-b-xyz" gives user "a-b"
            // and password "xyz". An entry without '-' gets an empty password.
            int sep = entry.lastIndexOf('-');
            list.add(new UserInfo(sep < 0 ? entry : entry.substring(0, sep), sep < 0 ? "" : entry.substring(sep + 1)));
        }
        return list;
    }

    /**
     * Keeps a successful login answer: the session's data, the login type, the logged-in flag and
     * what applyLoginData takes from it.
     */
    public void saveLoginData(Context context, UserType userType, JSONObject dataObject) {
        // The type also goes to the account store, which applyLoginData alone does not touch.
        setUserType(context, userType);
        applyLoginData(context, userType, dataObject);
    }

    /** The session of a successful login answer: user, tokens, type; logged on. */
    public void applyLoginData(Context context, UserType userType, JSONObject dataObject) {
        // optString gives "" for a missing key, so absent fields overwrite the old session values
        // with empty strings; with a null object the old values stay.
        if (dataObject != null) {
            PrefsHelper.put(context, sessionSpName, PrefKeys.USER_ID, dataObject.optString("UID"));
            PrefsHelper.put(context, sessionSpName, PrefKeys.LOGIN_ACCOUNT, dataObject.optString("LOGIN_ACCOUNT"));
            PrefsHelper.put(context, sessionSpName, PrefKeys.LOGIN_TOKEN, dataObject.optString("LOGIN_TOKEN"));
            PrefsHelper.put(context, sessionSpName, PrefKeys.GAME_TOKEN, dataObject.optString("GAME_TOKEN"));
            PrefsHelper.put(context, sessionSpName, PrefKeys.LOGIN_TIMESTAMP, dataObject.optString("TIMESTAMP"));
        }
        PrefsHelper.put(context, sessionSpName, PrefKeys.CURRENT_USER_TYPE, userType == null ? "" : userType.name());
        // This runs last so that UserInformation, re-read by setLoginState, sees the fields just
        // written.
        setLoginState(context, true);
    }

    /** UserInformation takes up the session stored by saveLoginData. */
    public void saveUserInfo(Context context, UserType userType, JSONObject dataObject) {
        // Both userType and dataObject are ignored; the method only re-reads the stored session.
        UserInformation.getInstance().init(context);
    }

    public void clearUserInfo(Context context) {
        // The role keys are removed too, so a logout leaves no server or role from the last
        // player.
        for (String key : new String[]{PrefKeys.USER_ID, PrefKeys.LOGIN_ACCOUNT, PrefKeys.LOGIN_TOKEN,
                PrefKeys.GAME_TOKEN, PrefKeys.LOGIN_TIMESTAMP, PrefKeys.CURRENT_USER_TYPE,
                PrefKeys.SERVER_CODE, PrefKeys.ROLE_ID, PrefKeys.ROLE_NAME, PrefKeys.ROLE_LEVEL}) {
            PrefsHelper.remove(context, sessionSpName, key);
        }
        // Re-read after the removal so the in-memory user is emptied as well.
        UserInformation.getInstance().init(context);
    }

    public void saveBindBundle(Context context, Bundle bundle) {
        PrefsHelper.put(context, bindSpName, bundle);
    }

    public void saveRoleInfo(Context context, String serverCode, String roleId, String roleName, String roleLevel) {
        PrefsHelper.put(context, sessionSpName, PrefKeys.SERVER_CODE, serverCode);
        PrefsHelper.put(context, sessionSpName, PrefKeys.ROLE_ID, roleId);
        PrefsHelper.put(context, sessionSpName, PrefKeys.ROLE_NAME, roleName);
        PrefsHelper.put(context, sessionSpName, PrefKeys.ROLE_LEVEL, roleLevel);
        // Refreshes so UserInformation reports the new role right away.
        UserInformation.getInstance().init(context);
    }

    public void saveSubGroupId(Context context, String subGroupId) {
        PrefsHelper.put(context, accountSpName, "PREF_SUB_GROUP_ID", subGroupId);
    }

    public String loadApps(Context context) {
        return PrefsHelper.get(context, accountSpName, PrefKeys.APPS, "");
    }

    public void saveApps(Context context, String apps) {
        PrefsHelper.put(context, accountSpName, PrefKeys.APPS, apps);
    }
}
