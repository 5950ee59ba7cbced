/*
 * Copies SDK settings from the app's string resources into a DataMap: each value in the
 * SDKConfigKey field map names a resource, and any non-empty resource text is stored under that
 * name.
 */
package com.lanrato.riversdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.utils.ReflectUtils;

import java.util.Map;

public class SdkConfigInitializer {
    private static final String TAG = "SDKParamsIniter";

    /**
     * Synchronized, so concurrent calls fill saveData one after another.
     */
    public synchronized static void initConfig(DataMap saveData) {
        LogHelper.d(TAG, "initSDKConfig");
        Context context = RiverSDKApplicationProxy.getApplication();
        if (context == null) {
            context = RiverSDKApplicationProxy.getCurrentActivity();
        }

        Map<String, String> keyMap = ReflectUtils.getStaticFieldMap("com.lanrato.riversdk.core.model.SDKConfigKey");
        for (String key : keyMap.keySet()) {
            String id = keyMap.get(key);

            String value = getStringResource(context, id);
            // Missing or empty resources are skipped, leaving any existing entry for that id in
            // saveData unchanged.
            if (!TextUtils.isEmpty(value)) {
                LogHelper.i("SDKConfig", key + "=" + value);
                saveData.putData(id, value);
            }
        }
    }

    /**
     * Any exception, such as a null context or an unknown resource name, yields an empty string,
     * which initConfig then skips.
     */
    private static String getStringResource(Context context, String key) {
        try {
            return context.getString(ResourceUtils.getStringId(context, key));
        } catch (Exception e) {
            //ignore
            return "";
        }
    }
}
