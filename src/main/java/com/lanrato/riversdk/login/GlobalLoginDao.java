/*
 * Stores the SDK's login state in three preference stores. The class's own flags and settings go
 * in spName. Credentials and float-view data go in the inherited accountSpName, and bound-account
 * names, accounts and bind flags go in the inherited bindSpName. A login passes through
 * saveLoginCredentials, which encrypts passwords with CryptoHelper before storing them, and then
 * applyLoginData, which copies bind fields from the server JSON into both AccountManager and
 * stored preferences. Several overridden readers first ask the parent class; when it gives
 * nothing, they take a value once from an older key in spName and delete that key.
 */
package com.lanrato.riversdk.login;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.utils.GsonHolder;
import com.lanrato.riversdk.utils.PrefsHelper;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.login.model.UserInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.dao.BaseLoginDao;
import com.lanrato.riversdk.crypto.CryptoHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Only one instance exists, reached through getInstance; the private constructor keeps other code
 * from creating more.
 */
public class GlobalLoginDao extends BaseLoginDao {

    public static final String TAG = "GlobalLoginDao";
    /**
     * Volatile, so a thread that sees a non-null reference in the unlocked check of getInstance
     * also sees a fully built object.
     */
    private static volatile GlobalLoginDao instance;
    /**
     * Store for this class's own flags, and the place where older copies of username, password,
     * user type and auto-login flags are looked for.
     */
    protected static String spName = "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE";

    private GlobalLoginDao() {
    }

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both passed the first test from each
     * creating an instance.
     */
    public static GlobalLoginDao getInstance() {
        if (instance == null) {
            synchronized (GlobalLoginDao.class) {
                if (instance == null) {
                    instance = new GlobalLoginDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the parent's user type when it is non-empty. Otherwise it returns the older value
     * from spName if present and removes it, so that value comes from this path at most once. When
     * neither source has a value, it returns the parent's empty result.
     */
    @Override
    public String getUserType(Context context) {
        String userType;
        userType = super.getUserType(context);
        if (StringUtils.isNotEmpty(userType)) {
            return userType;
        }
        // fall back to the legacy storage and drop the old entry
        if (PrefsHelper.contains(context, spName, "PREF_USERTYPE")) {
            userType = PrefsHelper.get(context, spName, "PREF_USERTYPE", "");
            PrefsHelper.remove(context, spName, "PREF_USERTYPE");
        }
        return userType;
    }

    /**
     * Username and password are stored only for NORMAL_TYPE logins where both are non-empty. For
     * any other type, or a normal login missing either value, only the user type and the
     * auto-login flag are written. The password goes through setPassword and saveAccountPassword,
     * and each of them encrypts it.
     */
    @Override
    public void saveLoginCredentials(Context context, String username, String password, UserType loginType) {
        if (UserType.NORMAL_TYPE == loginType) {
            if (StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(password)) {
                setUsername(context, username);
                setPassword(context, password);
                saveAccountPassword(context, username, password);
            }
        }
        // Runs for every login type, so the saved type and the auto-login flag follow the latest
        // login.
        setUserType(context, loginType);
        setAutoLogin(context, true);
    }

    /**
     * The parent class applies the login answer first; the bind fields and display name are then
     * written on top of its result.
     */
    @Override
    public void applyLoginData(Context context, UserType userType, JSONObject dataObject) {
        super.applyLoginData(context, userType, dataObject);
        // A login answer carries the account's bind flags, as a bind answer does.
        if (dataObject != null) {
            // saveBindInfo calls optString on dataObject without checking for null, so the guard
            // above keeps a null answer from throwing here.
            saveBindInfo(context, userType, dataObject);
        }

        // The display name changes only when the key is present, so an answer without DISPLAY_NAME
        // keeps the stored and in-memory name from earlier logins.
        if(dataObject != null && dataObject.has("DISPLAY_NAME")) {
            String displayName = dataObject.optString("DISPLAY_NAME");
            setDisplayName(context, displayName);
            AccountManager.getInstance().setDisplayName(displayName);
        }
    }

    /**
     * Skips the save when either value is empty. Otherwise it hands the parent the encrypted
     * password, so the saved account list holds ciphertext that getSavedAccounts decrypts.
     */
    @Override
    public void saveAccountPassword(Context context, String username, String password) {
        if(!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)){
            super.saveAccountPassword(context,username, CryptoHelper.getInstance().encrypt(password));
        }
    }

    /**
     * Returns false until setAgreementState has stored a value.
     */
    public boolean isAgreementAccepted(Context context) {
        return PrefsHelper.get(context, spName, "PREF_AGREEMENT_STATE", false);
    }

    /**
     * Builds the list from the single string under PREF_ACCOUNTS in accountSpName and decrypts
     * each password. An empty or missing string gives an empty list, not null.
     */
    @Override
    public ArrayList<UserInfo> getSavedAccounts(Context context) {
        String accountStr = PrefsHelper.get(context, BaseLoginDao.accountSpName, "PREF_ACCOUNTS", "");
        ArrayList<UserInfo> accountList = new ArrayList<>();
        if (StringUtils.isNotEmpty(accountStr)) {
            // entries are "username-encryptedPassword", separated by commas
            String[] accountArray = accountStr.split(",");
            if (accountArray != null && accountArray.length != 0) {
                for (int i = 0; i < accountArray.length; i++) {
                    String account = accountArray[i];
                    // The username is the text before the last '-', and the password is the text
                    // after it. Entries without a '-' are skipped.
                    int sep = account.lastIndexOf('-');
                    if (sep < 0) {
                        continue;
                    }
                    // Splitting at the last '-' keeps usernames that contain dashes: "ann-lee-Xy9"
                    // gives username "ann-lee" and the text "Xy9", which is then decrypted.
                    String username = account.substring(0, sep);
                    String password = account.substring(sep + 1);
                    accountList.add(new UserInfo(username, CryptoHelper.getInstance().decrypt(password)));
                }
            }
        }
        return accountList;
    }

    /**
     * Reads the key setDisplayName writes in bindSpName; returns "" when nothing was saved.
     */
    public String getDisplayName(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_DISPLAY_NAME", "");
    }

    /**
     * The bound-account getters read the same key names that saveBindInfo puts in its bundle. They
     * return "" for names and accounts when a key is absent.
     */
    public String getFbAccount(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_FB_ACCOUNT", "");
    }

    public String getFbName(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_FB_NAME", "");
    }

    /** Saves the float view's function info; null clears it. */
    public void saveFunctionInfo(Context context, FunctionInfo info) {
        // A null info becomes an empty string, which getFloatViewFunInfo treats as nothing stored.
        String str = info == null ? "" : GsonHolder.getGson().toJson(info);
        PrefsHelper.put(context, BaseLoginDao.accountSpName, "PREF_FLOAT_VIEW_FUN_INFO", str);
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON cannot be parsed; the
     * parse failure is logged, so callers cannot tell the two cases apart.
     */
    public FunctionInfo getFloatViewFunInfo(Context context) {
        String str = PrefsHelper.get(context, BaseLoginDao.accountSpName, "PREF_FLOAT_VIEW_FUN_INFO", "");
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        try {
            return GsonHolder.getGson().fromJson(str, FunctionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getFloatViewFunInfo error:" + e.toString());
            return null;
        }
    }

    public String getGpAccount(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_GP_ACCOUNT", "");
    }

    public String getGpName(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_GP_NAME", "");
    }

    /**
     * Returns false until setFloatViewNeverShow stores a value.
     */
    public boolean isFloatViewNeverShow(Context context) {
        return PrefsHelper.get(context, spName, "PREF_FLOATVIEW_NEVER_SHOW", false);
    }

    public String getHuaweiAccount(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_HUAWEI_ACCOUNT", "");
    }

    public String getHuaweiName(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_HUAWEI_NAME", "");
    }

    public String getLineAccount(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_LINE_ACCOUNT", "");
    }

    public String getLineName(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_LINE_NAME", "");
    }

    /**
     * Returns false until setFirstMigrateCodeLogin stores a value.
     */
    public boolean isFirstMigrateCodeLogin(Context context) {
        return PrefsHelper.get(context, spName, "PREF_FIRST_MIGRATE_CODE_LOGIN", false);
    }

    /**
     * Reads every bind field with optString, which yields "" for a missing key, so every field is
     * rewritten on each call and absent ones become "". The values go first into the in-memory
     * AccountManager, then as one Bundle to saveBindBundle for storage.
     */
    public void saveBindInfo(Context context, UserType loginType, JSONObject dataObject) throws RuntimeException {
        String isBindGp = dataObject.optString("IS_BIND_GP");
        AccountManager.getInstance().setIsBindGp(isBindGp);
        String gpName = dataObject.optString("GP_NAME");
        AccountManager.getInstance().setGpName(gpName);
        String gpAccount = dataObject.optString("GP_ACCOUNT");
        AccountManager.getInstance().setGpAccount(gpAccount);
        String isBindFb = dataObject.optString("IS_BIND_FB");
        AccountManager.getInstance().setIsBindFb(isBindFb);
        String fbName = dataObject.optString("FB_NAME");
        AccountManager.getInstance().setFbName(fbName);
        String fbAccount = dataObject.optString("FB_ACCOUNT");
        AccountManager.getInstance().setFbAccount(fbAccount);
        String isBindTw = dataObject.optString("IS_BIND_TW");
        AccountManager.getInstance().setIsBindTw(isBindTw);
        String twName = dataObject.optString("TW_NAME");
        AccountManager.getInstance().setTwName(twName);
        String twAccount = dataObject.optString("TW_ACCOUNT");
        AccountManager.getInstance().setTwAccount(twAccount);
        String isBindLine = dataObject.optString("IS_BIND_LINE");
        AccountManager.getInstance().setIsBindLine(isBindLine);
        String lineName = dataObject.optString("LINE_NAME");
        AccountManager.getInstance().setLineName(lineName);
        String lineAccount = dataObject.optString("LINE_ACCOUNT");
        AccountManager.getInstance().setLineAccount(lineAccount);
        String isBindNaver = dataObject.optString("IS_BIND_NAVER");
        AccountManager.getInstance().setIsBindNaver(isBindNaver);
        String naverName = dataObject.optString("NAVER_NAME");
        AccountManager.getInstance().setNaverName(naverName);
        String naverAccount = dataObject.optString("NAVER_ACCOUNT");
        AccountManager.getInstance().setNaverAccount(naverAccount);
        // The answer key here is IS_BIND_HW, but the bundle key is PREF_IS_BIND_HUAWEI, which
        // getIsBindHuawei reads; every other bundle key is its answer key with PREF_ in front.
        String isBindHuawei = dataObject.optString("IS_BIND_HW");
        AccountManager.getInstance().setIsBindHuawei(isBindHuawei);
        String isBindPgs = dataObject.optString("IS_BIND_PGS");
        AccountManager.getInstance().setIsBindPgs(isBindPgs);
        String huaweiName = dataObject.optString("HUAWEI_NAME");
        AccountManager.getInstance().setHuaweiName(huaweiName);
        String huaweiAccount = dataObject.optString("HUAWEI_ACCOUNT");
        AccountManager.getInstance().setHuaweiAccount(huaweiAccount);
        String isBindVk = dataObject.optString("IS_BIND_VK");
        AccountManager.getInstance().setIsBindVk(isBindVk);
        String vkName = dataObject.optString("VK_NAME");
        AccountManager.getInstance().setVkName(vkName);
        String vkAccount = dataObject.optString("VK_ACCOUNT");
        AccountManager.getInstance().setVkAccount(vkAccount);
        String isBindEmail = dataObject.optString("IS_BIND_EMAIL");
        AccountManager.getInstance().setIsBindEmail(isBindEmail);
        String isBindPhone = dataObject.optString("IS_BIND_PHONE");
        AccountManager.getInstance().setIsBindPhone(isBindPhone);
        String isBindThird = dataObject.optString("IS_BIND_THIRD");
        AccountManager.getInstance().setIsBindThird(isBindThird);
        Bundle bundle = new Bundle();
        bundle.putString("PREF_IS_BIND_GP", isBindGp);
        bundle.putString("PREF_GP_NAME", gpName);
        bundle.putString("PREF_GP_ACCOUNT", gpAccount);
        bundle.putString("PREF_IS_BIND_FB", isBindFb);
        bundle.putString("PREF_FB_NAME", fbName);
        bundle.putString("PREF_FB_ACCOUNT", fbAccount);
        bundle.putString("PREF_IS_BIND_TW", isBindTw);
        bundle.putString("PREF_TW_NAME", twName);
        bundle.putString("PREF_TW_ACCOUNT", twAccount);
        bundle.putString("PREF_IS_BIND_LINE", isBindLine);
        bundle.putString("PREF_LINE_NAME", lineName);
        bundle.putString("PREF_LINE_ACCOUNT", lineAccount);
        bundle.putString("PREF_IS_BIND_NAVER", isBindNaver);
        bundle.putString("PREF_NAVER_NAME", naverName);
        bundle.putString("PREF_NAVER_ACCOUNT", naverAccount);
        bundle.putString("PREF_IS_BIND_HUAWEI", isBindHuawei);
        bundle.putString("PREF_HUAWEI_NAME", huaweiName);
        bundle.putString("PREF_HUAWEI_ACCOUNT", huaweiAccount);
        bundle.putString("PREF_IS_BIND_VK", isBindVk);
        bundle.putString("PREF_VK_NAME", vkName);
        bundle.putString("PREF_VK_ACCOUNT", vkAccount);
        bundle.putString("PREF_IS_BIND_PGS", isBindPgs);
        bundle.putString("PREF_IS_BIND_EMAIL", isBindEmail);
        bundle.putString("PREF_IS_BIND_PHONE",isBindPhone);
        bundle.putString("PREF_IS_BIND_THIRD",isBindThird);
        // getInstance returns the same singleton as this, so the bundle is stored through this
        // object.
        getInstance().saveBindBundle(context, bundle);
    }

    public String getNaverAccount(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_NAVER_ACCOUNT", "");
    }

    public String getNaverName(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_NAVER_NAME", "");
    }

    /**
     * Stored as an int with a default of 1, so this is true until another value is stored. For
     * example, setShowAgeClassificationDialog(context, 0) makes it return false, as does any value
     * other than 1.
     */
    public boolean isShowAgeClassificationDialog(Context context) {
        return PrefsHelper.get(context, spName, "PREF_SHOW_AGE_CLASSIFICATION_DIALOG", 1) == 1;
    }

    public void setAgreementState(Context context, boolean agreementAccepted) {
        PrefsHelper.put(context, spName, "PREF_AGREEMENT_STATE", agreementAccepted);
    }

    /**
     * Returns 0 when nothing has been stored.
     */
    public int getShowPrivacyRule(Context context) {
        return PrefsHelper.get(context, spName, "PREF_SHOW_PRIVACY_RULE", 0);
    }

    public void setFloatViewNeverShow(Context context, boolean id) {
        PrefsHelper.put(context, spName, "PREF_FLOATVIEW_NEVER_SHOW", id);
    }

    public String getTwAccount(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_TW_ACCOUNT", "");
    }

    public void setFirstMigrateCodeLogin(Context context, boolean firstMigrate) {
        PrefsHelper.put(context, spName, "PREF_FIRST_MIGRATE_CODE_LOGIN", firstMigrate);
    }

    public String getTwName(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_TW_NAME", "");
    }

    /**
     * Returns "2" when no mode has been stored.
     */
    public String getUserMode(Context context) {
        return PrefsHelper.get(context, spName, "PREF_USER_MODE", "2");
    }

    /**
     * Returns true at once when the parent says so. Otherwise it reads the older
     * PREF_AUTO_LOGON_FLAG once and removes it even when it holds false, so later calls rely on
     * the parent's answer alone.
     */
    @Override
    public boolean isAutoLogon(Context context) {
        boolean logon = super.isAutoLogon(context);
        if (logon) {
            return true;
        }
        // fall back to the legacy storage and drop the old entry
        if (PrefsHelper.contains(context, spName, "PREF_AUTO_LOGON_FLAG")) {
            logon = PrefsHelper.get(context, spName, "PREF_AUTO_LOGON_FLAG", false);
            PrefsHelper.remove(context, spName, "PREF_AUTO_LOGON_FLAG");
        }
        return logon;
    }

    public String getVkAccount(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_VK_ACCOUNT", "");
    }

    /**
     * Follows the same pattern as isAutoLogon with the older PREF_AUTOLOGIN_V2 key.
     * saveLoginCredentials sets the current flag to true through setAutoLogin.
     */
    @Override
    public boolean isAutoLogin(Context context) {
        boolean autoLogin = super.isAutoLogin(context);
        if(autoLogin){
            return true;
        }
        // fall back to the legacy storage and drop the old entry
        if (PrefsHelper.contains(context, spName, "PREF_AUTOLOGIN_V2")) {
            autoLogin = PrefsHelper.get(context, spName, "PREF_AUTOLOGIN_V2", false);
            PrefsHelper.remove(context, spName, "PREF_AUTOLOGIN_V2");
        }
        return autoLogin;
    }

    public String getVkName(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_VK_NAME", "");
    }

    /**
     * Returns "" until setFloatViewUrl stores a value.
     */
    public String getFloatViewUrl(Context context) {
        return PrefsHelper.get(context, spName, "PREF_FLOAT_VIEW_URL", "");
    }

    /**
     * Bind-flag getters return "0" when nothing is stored. saveBindInfo stores "" for a flag
     * missing from the answer, so callers can see either value.
     */
    public String getIsBindEmail(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_IS_BIND_EMAIL", "0");
    }

    /**
     * Only non-empty passwords are encrypted, so an empty string is stored unchanged and
     * getPassword returns it without decrypting.
     */
    @Override
    public void setPassword(Context context, String password) {
        String pwd = password;
        if (StringUtils.isNotEmpty(pwd)) {
            pwd = CryptoHelper.getInstance().encrypt(pwd);
        }
        PrefsHelper.put(context, BaseLoginDao.accountSpName, "PREF_PWD", pwd);
    }

    public String getIsBindFb(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_IS_BIND_FB", "0");
    }

    public String getIsBindGp(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_IS_BIND_GP", "0");
    }

    public String getIsBindHuawei(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_IS_BIND_HUAWEI", "0");
    }

    public String getIsBindLine(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_IS_BIND_LINE", "0");
    }

    public String getIsBindNaver(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_IS_BIND_NAVER", "0");
    }

    /**
     * Writes the same key that saveBindInfo fills, so the next login answer replaces this value.
     */
    public void setIsBindEmail(Context context, String isBindEmail) {
        PrefsHelper.put(context, bindSpName, "PREF_IS_BIND_EMAIL", isBindEmail);
    }

    public String getIsBindPgs(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_IS_BIND_PGS", "0");
    }

    public void setIsBindPhone(Context context, String isBindPhone) {
        PrefsHelper.put(context, bindSpName, "PREF_IS_BIND_PHONE", isBindPhone);
    }

    public String getIsBindPhone(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_IS_BIND_PHONE", "0");
    }

    public void setDisplayName(Context context, String displayName) {
        PrefsHelper.put(context, bindSpName, "PREF_DISPLAY_NAME", displayName);
    }

    public String getIsBindThird(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_IS_BIND_THIRD", "0");
    }

    public void setUserMode(Context context, String mode) {
        PrefsHelper.put(context, spName, "PREF_USER_MODE", mode);
    }

    public String getIsBindTw(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_IS_BIND_TW", "0");
    }

    public void setFloatViewUrl(Context context, String dataUrl) {
        PrefsHelper.put(context, spName, "PREF_FLOAT_VIEW_URL", dataUrl);
    }

    public String getIsBindVk(Context context) {
        return PrefsHelper.get(context, bindSpName, "PREF_IS_BIND_VK", "0");
    }

    /**
     * Same pattern as getUserType: a non-empty parent value wins, and the older PREF_USERNAME in
     * spName is returned at most once, then removed.
     */
    @Override
    public String getUsername(Context context) {
        String username;
        username = super.getUsername(context);
        if (StringUtils.isNotEmpty(username)) {
            return username;
        }
        // fall back to the legacy storage and drop the old entry
        if (PrefsHelper.contains(context, spName, "PREF_USERNAME")) {
            username = PrefsHelper.get(context, spName, "PREF_USERNAME", "");
            PrefsHelper.remove(context, spName, "PREF_USERNAME");
        }
        return username;
    }

    /**
     * The current PREF_PWD in accountSpName wins; only when it is empty is the older copy in
     * spName read and removed. Whichever value is found is decrypted the same way before it is
     * returned, and an empty result skips decryption.
     */
    @Override
    public String getPassword(Context context) {
        String pwd = PrefsHelper.get(context, BaseLoginDao.accountSpName, "PREF_PWD", "");
        if (StringUtils.isEmpty(pwd)) {
            // fall back to the legacy storage and drop the old entry
            if (PrefsHelper.contains(context, spName, "PREF_PWD")) {
                pwd = PrefsHelper.get(context, spName, "PREF_PWD", "");
                PrefsHelper.remove(context, spName, "PREF_PWD");
            }
        }
        if (StringUtils.isNotEmpty(pwd)) {
            pwd = CryptoHelper.getInstance().decrypt(pwd);
        }
        return pwd;
    }

    /**
     * The value getFloatViewFunInfo's sibling isShowAgeClassificationDialog compares against 1.
     */
    public void setShowAgeClassificationDialog(Context context, int show) {
        PrefsHelper.put(context, spName, "PREF_SHOW_AGE_CLASSIFICATION_DIALOG", show);
    }

    public void setShowPrivacyRule(Context context, int showPrivacyRule) {
        PrefsHelper.put(context, spName, "PREF_SHOW_PRIVACY_RULE", showPrivacyRule);
    }

    /**
     * Uses the same key and JSON encoding as saveFunctionInfo, so getFloatViewFunInfo reads back
     * values from either method.
     */
    public void saveFloatViewFunInfo(Context context, FunctionInfo info) {
        if (info != null) {
            String infoStr = GsonHolder.getGson().toJson(info);
            PrefsHelper.put(context, BaseLoginDao.accountSpName, "PREF_FLOAT_VIEW_FUN_INFO", infoStr);
        } else {
            PrefsHelper.put(context, BaseLoginDao.accountSpName, "PREF_FLOAT_VIEW_FUN_INFO", "");
        }
    }

}
