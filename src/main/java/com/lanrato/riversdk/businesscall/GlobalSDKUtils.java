/*
 * Helpers for the SDK's locale and language, channel checks, local FAQ paths, device info and
 * first-login time. configAppLocale picks the locale from the stored locale id, the settings'
 * language id, or the defaults, applies it, and passes it to configAppLanguage. configAppLanguage
 * maps that to a supported SDK language, or to en-US, and stores the result on UserInformation.
 * Loading the class registers extra error messages into the shared ErrorMessages map.
 */
package com.lanrato.riversdk.businesscall;

import android.content.Context;
import android.os.Build;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.constants.ErrorMessages;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.data.PrefKeys;
import com.lanrato.riversdk.global.model.SDKLanguage;
import com.lanrato.riversdk.locale.LocaleUtils;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.utils.AssetUtils;
import com.lanrato.riversdk.utils.DefaultValues;
import com.lanrato.riversdk.utils.PrefsHelper;
import com.lanrato.riversdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * GP平台SDK内部的工具类
 */
public class GlobalSDKUtils {

    public static final String TAG = "GlobalSDKUtils";
    /**
     * The shared-preferences file that recordFirstLoginTime reads and writes.
     */
    private static final String LOGIN_SP_NAME = "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE";

    static {
        // This runs once, when the class is initialised by first use of a static member, so the
        // messages exist only after some GlobalSDKUtils member has been touched.
        registerErrorMessages();
    }

    public static void configAppLanguage(String language, String country) {
        LogHelper.i(TAG, "configAppLanguage language:" + language);
        // An unsupported language and country pair gives null and falls back to en-US.
        SDKLanguage sdkLanguage = SDKLanguage.fromLanguage(language, country);
        if (sdkLanguage != null) {
            UserInformation.getInstance().setAppLanguage(sdkLanguage.getLanguage());
        } else {
            UserInformation.getInstance().setAppLanguage(getDefaultLanguage());
        }
    }

    public static void configAppLocale(Context context) {
        int localeId = UserInformation.getInstance().getAppLocale();
        // An id of 0 means no locale has been chosen yet; a non-zero id takes priority over the
        // settings.
        if (localeId != 0) {
            Locale locale = LocaleUtils.getLocale(localeId);
            LocaleUtils.applyLocale(context.getApplicationContext(), locale);
            configAppLanguage(locale.getLanguage(), locale.getCountry());
        } else {
            String localeStr = SDKInformation.getInstance().getRiverSDKSettings(context).getAppLanguage();
            if (StringUtils.isNotEmpty(localeStr)) {
                // The setting must be a decimal number, or Integer.valueOf throws
                // NumberFormatException. The id is mapped through the language adapter and saved,
                // so the next call takes the first branch.
                localeId = Integer.valueOf(localeStr);
                int locale2Id = AdapterRegistry.getLanguageAdapter().getLocaleId(localeId);
                Locale locale = LocaleUtils.getLocale(locale2Id);
                UserInformation.getInstance().setAppLocale(locale2Id);
                LocaleUtils.applyLocale(context.getApplicationContext(), locale);
                configAppLanguage(locale.getLanguage(), locale.getCountry());
            } else {
                // With neither source available, no locale is applied; only the language is
                // derived from DefaultValues.
                configAppLanguage(DefaultValues.getLanguage(), DefaultValues.getCountry());
            }
        }
    }

    public static String getLanguageCountry() {
        // For example, language "ko" and country "KR" give "ko-KR".
        return DefaultValues.getLanguage() + "-" + DefaultValues.getCountry();
    }

    /** The VN channel (vgm) shows its texts without the SDK's brand. */
    public static boolean isUnbrandedChannel() {
        return isVgmChannel();
    }

    public static boolean isVgmChannel() {
        // The constant comes first, so a null channel gives false.
        return "vgm".equals(ServerUrlManager.getInstance().getChannel());
    }

    public static String getSupportedLanguage() {
        // Works like configAppLanguage but returns the result without storing it.
        SDKLanguage sdkLanguage = SDKLanguage.fromLanguage(DefaultValues.getLanguage(), DefaultValues.getCountry());
        if (sdkLanguage == null) {
            return getDefaultLanguage();
        }
        return sdkLanguage.getLanguage();
    }

    private static void registerErrorMessages() {
        // put overwrites any message already registered under the same code.
        ErrorMessages.messages.put(-900111, "1、请确认使用我方提供的包名\n2、请联系运营检查app包名是否与后台匹配");
        ErrorMessages.messages.put(-900101, "签名验证错误，请确保公钥正确，具体联系Acme服务端技术同事");
        ErrorMessages.messages.put(-900200, "请检查手机是否装有谷歌框架");
    }

    public static String getDefaultLanguage() {
        return "en-US";
    }

    /**
     * 获取FAQ 语言
     */
    public static String getLocalFaqPath(Context context) {
        String gamecode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        final String appLanguage = UserInformation.getInstance().getAppLanguage();
        StringBuilder assetPathBuilder = new StringBuilder("faq").append("/").append(gamecode)
                .append("/").append(appLanguage).append("/index.html");
        // Falls back to the en-US page when the app language has none, and returns that fallback
        // without checking that it exists. For example, app language ja-JP with no asset gives
        // faq/<GAMECODE>/en-US/index.html.
        if (!AssetUtils.assetExists(context, assetPathBuilder.toString())) {
            assetPathBuilder = new StringBuilder("faq").append("/").append(gamecode)
                    .append("/").append(getDefaultLanguage()).append("/index.html");
        }
        LogHelper.i(TAG, "assetPath=" + assetPathBuilder.toString());
        return assetPathBuilder.toString();
    }

    /**
     * 判断是不是横屏
     */
    public static boolean isScreenLandscape(Context context) {
        return DisPlayUtil.isScreenLandscape(context);
    }

    public static String getSld() {
        // The second argument is the default used when the meta config has no RiverSDK.SLD entry.
        String sld = SDKInformation.getInstance().getMetaConfig().getStringData("RiverSDK.SLD", "acme");
        return sld;
    }

    /** The device as the SDK reports it: model, brand and Android version. */
    public static Map<String, String> collectDeviceInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("osVersion", Build.VERSION.RELEASE);
        return info;
    }

    /** The time of the first start is kept once (ms), in the login storage. */
    public static void recordFirstLoginTime(Context context) {
        // A stored 0, which is also the default when the key is absent, means no time has been
        // recorded yet. Once a time is written it is never overwritten.
        if (PrefsHelper.get(context, LOGIN_SP_NAME, PrefKeys.FIRST_LOGON_FLAG, 0L) == 0L) {
            PrefsHelper.put(context, LOGIN_SP_NAME, PrefKeys.FIRST_LOGON_FLAG, System.currentTimeMillis());
        }
    }
}
