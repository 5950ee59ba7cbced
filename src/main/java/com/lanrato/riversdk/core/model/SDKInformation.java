package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.data.SdkConfigInitializer;
import com.lanrato.riversdk.utils.ReflectUtils;

import java.util.Map;

/**
 * The SDK config: the game's string resources named in SDKConfigKey (PRODUCTID, GAMECODE,
 * SECRETKEY ...) and the meta-data of its manifest (GAME_ID, RiverSDK.SLD, RiverSDK.DeepLink ...),
 * in one map under their own names.
 */
public class SDKInformation {
    private static final String TAG = "SDKInformation";
    private static final SDKInformation instance = new SDKInformation();

    private final DataMap config = new DataMap();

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

    public DataMap getConfigData() {
        return config;
    }

    public DataMap getGameConfig() {
        return config;
    }

    public DataMap getConfig() {
        return config;
    }
}
