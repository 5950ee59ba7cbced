package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.cloudsettings.RiverSDKSettings;
import com.lanrato.riversdk.core.monitor.utils.SDKVersionReporter;
import com.lanrato.riversdk.core.cloudsettings.dao.CloudSettingsPrefUtils;
import com.lanrato.riversdk.core.cloudsettings.dao.CloudSettingsSharePreKey;
import com.lanrato.riversdk.data.SdkConfigInitializer;
import com.lanrato.riversdk.data.SdkExtraKeys;
import com.lanrato.riversdk.util.DeviceIdHelper;
import com.lanrato.riversdk.utils.DefaultValues;
import com.lanrato.riversdk.utils.PrefsHelper;
import com.lanrato.riversdk.utils.ReflectUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK config: the game's string resources named in SDKConfigKey (PRODUCTID, GAMECODE,
 * SECRETKEY ...) and the meta-data of its manifest (GAME_ID, RiverSDK.SLD, RiverSDK.DeepLink ...),
 * in one map under their own names. Also the cloud settings the server last sent (RiverSDKSettings).
 */
public class SDKInformation {
    private static final String TAG = "SDKInformation";
    private static final SDKInformation instance = new SDKInformation();

    /** The class whose static String fields give the config's defaults (the game may have none). */
    private static final String CONFIG_CLASS = "com.lanrato.riversdk.core.config.SDKConfig";
    private static final String SP_NAME = "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE";
    private static final String DEVICE_ID = "PREF_DEVICE_ID";
    private static final String GPID = "PREF_GPID";

    private final DataMap config = new DataMap();
    private String deviceId = "";
    private String gpid = "";
    private String languageCountry = "";
    private Map<String, String> deviceInfo = new HashMap<>();

    public static SDKInformation getInstance() {
        return instance;
    }

    public void init(Context context, String configClass) {
        loadConfig(context, configClass);
    }

    /**
     * Reads the static String fields of configClass (when there is such a class), then the string
     * resources, then the manifest meta-data; a later source wins.
     */
    public void loadConfig(Context context, String configClass) {
        for (Map.Entry<String, String> entry : ReflectUtils.getStaticFieldMap(configClass).entrySet()) {
            config.putData(entry.getKey(), entry.getValue());
        }
        SdkConfigInitializer.initConfig(config);
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    config.putData(key, String.valueOf(metaData.get(key)));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.e(TAG, "no meta-data", e);
        }
    }

    /**
     * The config as HostInitTask needs it before the init queue (the brand domain in the
     * meta-data), read unless it was read already.
     */
    public void loadSettings(Context context) {
        if (config.size() == 0) {
            loadConfig(context, CONFIG_CLASS);
        }
        obtainDeviceId(context);
    }

    /** The device id the SDK keeps (made once from the device's ANDROID_ID, then stored). */
    public synchronized String obtainDeviceId(Context context) {
        if (deviceId.isEmpty() && context != null) {
            deviceId = PrefsHelper.get(context, SP_NAME, DEVICE_ID, "");
            if (deviceId.isEmpty()) {
                deviceId = new DeviceIdHelper(context).generateDeviceId().toString();
                PrefsHelper.put(context, SP_NAME, DEVICE_ID, deviceId);
            }
        }
        return deviceId;
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    public synchronized String getDevice() {
        return deviceId;
    }

    public synchronized String getUniqueId() {
        return deviceId;
    }

    /** The id anonymous (guest) logins go by: made once from the device and saved (saveGpid). */
    public synchronized String getGpid() {
        if (gpid.isEmpty()) {
            loadGpId(RiverSDKApplicationProxy.getContext());
        }
        return gpid;
    }

    public String getGpId() {
        return getGpid();
    }

    public String getAnonymousUniqueId() {
        return getGpid();
    }

    public synchronized String loadGpId(Context context) {
        if (context != null) {
            gpid = PrefsHelper.get(context, SP_NAME, GPID, "");
        }
        return gpid;
    }

    public synchronized void saveGpid(Context context, String gpid) {
        this.gpid = gpid;
        PrefsHelper.put(context, SP_NAME, GPID, gpid);
    }

    /** The store the game is published on (RiverSDK.PublishPlatform; Google Play when unset). */
    public PlatformInfo.Platform w() {
        return PlatformInfo.Platform.getPlatByPublishPlatName(config.getStringData(SdkExtraKeys.PUBLISH_PLATFORM));
    }

    public PlatformInfo.Platform x() {
        return w();
    }

    /** The store's publish name as the web pages take it ("google" ...). */
    public String getPlatform() {
        return w().publishPlatform();
    }

    public DataMap getSdkArgs() {
        return config;
    }

    public DataMap getSdkSettings() {
        return config;
    }

    /** What the penetrate report signs: the SDK version (SDKVersionReporter). */
    public String getSdkInfo() {
        return SDKVersionReporter.getSDKVersion();
    }

    /** The logged-in SDK user and token, as the purchase signatures take them. */
    public String getSdkUid() {
        return UserInformation.getInstance().getUserId();
    }

    public String getSdkToken() {
        return UserInformation.getInstance().getLoginToken();
    }

    public String getAndroidId() {
        Context context = RiverSDKApplicationProxy.getContext();
        return context == null ? "" : DefaultValues.getRawDeviceId(context);
    }

    public String getDeviceType() {
        return "android";
    }

    /** How Facebook and Twitter log in (type 2: the web login), from the config. */
    public ThirdLoginConfig getFacebookConfig(Context context) {
        return new ThirdLoginConfig(config);
    }

    public ThirdLoginConfig getFacebookLoginConfig(Context context) {
        return new ThirdLoginConfig(config);
    }

    public ThirdLoginConfig getTwitterConfig(Context context) {
        return new ThirdLoginConfig(config);
    }

    public ThirdLoginConfig getTwitterLoginConfig(Context context) {
        return new ThirdLoginConfig(config);
    }

    public DataMap z() {
        return config;
    }

    /** The game's channel and sub-channel ids (meta-data BIG_CHANNEL_ID and SUB_CHANNEL_ID). */
    public String getChannel() {
        return config.getStringData("BIG_CHANNEL_ID", "");
    }

    public String getPartner() {
        return config.getStringData("SUB_CHANNEL_ID", "");
    }

    /** The key of the passport signatures (config PASSPORTKEY) and of the game's (SECRETKEY). */
    public String getSignParam() {
        return config.getStringData(SDKConfigKey.PASSPORT_KEY, "");
    }

    public String getSignKey() {
        return config.getStringData(SDKConfigKey.SECRET_KEY, "");
    }

    /** The SDK's brand name, "" unless the config gives one (RiverSDK.Name). */
    public String getSdkName() {
        return config.getStringData("RiverSDK.Name", "");
    }

    /** The app's language and country, "en-US". */
    public synchronized void setLanguageCountry(String languageCountry) {
        this.languageCountry = languageCountry;
    }

    public synchronized String getCountry() {
        int dash = languageCountry.indexOf('-');
        return dash < 0 ? "" : languageCountry.substring(dash + 1);
    }

    /** What GlobalSDKUtils.collectDeviceInfo found (model, brand, OS version). */
    public synchronized void setDeviceInfo(Map<String, String> deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public synchronized String getDeviceModel() {
        return deviceInfo.get("model");
    }

    /** What the ad SDK is started with (and the launch report carries): the game and the device. */
    public Bundle getAdParams() {
        Bundle params = new Bundle();
        params.putString("gameId", config.getStringData(SDKConfigKey.PRODUCT_ID));
        params.putString("gameCode", config.getStringData(SDKConfigKey.GAME_CODE));
        params.putString("device", getDevice());
        return params;
    }

    /** What the game's init callback gets: the game code, the product and the device id. */
    public Map<String, String> getInitParams() {
        Map<String, String> params = new HashMap<>();
        params.put("gameCode", config.getStringData(SDKConfigKey.GAME_CODE));
        params.put("productId", config.getStringData(SDKConfigKey.PRODUCT_ID));
        params.put("device", getDevice());
        return params;
    }

    /** What a purchase-failure track carries of the SDK: the game, the device, the store and the SDK version. */
    public Map<String, String> getTrackInfo() {
        Map<String, String> info = getInitParams();
        info.put("platform", getPlatform());
        info.put("sdkVersion", getSdkInfo());
        return info;
    }

    public DataMap getConfigData() {
        return config;
    }

    public DataMap getGameConfig() {
        return config;
    }

    public DataMap getConfig() {
        return config;
    }

    public DataMap getSdkConfig() {
        return config;
    }

    public DataMap getManifestConfig() {
        return config;
    }

    public DataMap getMetaConfig() {
        return config;
    }

    public DataMap getMetaData() {
        return config;
    }

    public DataMap getLocalConfig() {
        return config;
    }

    public DataMap getExtraData() {
        return config;
    }

    public DataMap getGameData() {
        return config;
    }

    public String getPackageName() {
        Context context = RiverSDKApplicationProxy.getContext();
        return context == null ? "" : context.getPackageName();
    }

    /** The cloud settings as last stored (CloudSettingsPrefUtils); "" where the server sent none. */
    public RiverSDKSettings getRiverSDKSettings(Context context) {
        CloudSettingsPrefUtils prefs = new CloudSettingsPrefUtils();
        return new RiverSDKSettings(
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_ALLOW_CLOSE_LOGIN_VIEW, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_SHOW_SDK_LOGIN_CLOSE_BTN, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_SHOW_SDK_LOGO, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_SHOW_BILLING_ERROR_DIALOG, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_OPEN_SDK_UPDATE, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_SHOW_NOTIFICATION_DIALOG, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_USER_MODE, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_APP_LANGUAGE, ""),
                toList(prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_THIRD_LOGIN_LIST, "")),
                toList(prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_PHONE_AREA_CODE_LIST, "")),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_SHOW_PRE_LOGIN_VIEW, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_SHOW_WELCOME_DIALOG, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_PLAYPOINTS_PRODUCTIDS, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_GIFTCARD_PRODUCTIDS, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_PREREGISTER_PRODUCTID, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_KOREA_AGE_LEVEL, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_BRAND_TLD, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_BRAND_SLD, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_USERCENTER_TAG, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_EVENT_REPORT_BLOCK_URL_PATHS, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_EVENT_REPORT_ALLOW_URL_PATHS, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_COLLECT_PPACTION, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_SECURITY_LEVEL, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_PURCHASE_MODE, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_OPEN_PRODUCT_CACHE, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_PRODUCT_CACHE_MEMO_EXPIRED_TIME, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_PRODUCT_CACHE_FILE_EXPIRED_TIME, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_SDK_USE_PARAMS_ENCRYPT, ""),
                prefs.getString(context, CloudSettingsSharePreKey.RIVERSDK_SDK_IAA_CONFIG, ""));
    }

    /** A list setting is kept as the JSON array the server sent; an absent list is an empty one. */
    private static List<String> toList(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
            return list;
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }
}
