package com.lanrato.riversdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanrato.riversdk.api.BaseSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;

import java.util.List;

/**
 * What the game calls: each call goes to the SDK's implementation, named by IMPLEMENTATION.
 * While that class is not in the build, the calls are logged and dropped.
 */
public class RiverSDKApi {
    private static final String TAG = "RiverSDKApi";
    private static final String IMPLEMENTATION = "com.lanrato.riversdk.global.GlobalSDKApi";
    private static RiverSDKApi instance;

    private final BaseSDKApi sdkApi;

    private RiverSDKApi() {
        BaseSDKApi api = null;
        try {
            api = (BaseSDKApi) Class.forName(IMPLEMENTATION).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "no SDK implementation: " + e);
        }
        sdkApi = api;
    }

    public static synchronized RiverSDKApi getInstance() {
        if (instance == null) {
            instance = new RiverSDKApi();
        }
        return instance;
    }

    public void sqSDKInit(Activity activity, SDKCallback callback) {
        if (sdkApi != null) {
            sdkApi.sqSDKInit(activity, callback);
        }
    }

    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        if (sdkApi != null) {
            sdkApi.sqSDKAutoLogin(activity, callback);
        }
    }

    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        if (sdkApi != null) {
            sdkApi.sqSDKSetSwitchAccountCallback(callback);
        }
    }

    public void sqSDKSetAccountBindCallback(SDKCallback callback) {
        if (sdkApi != null) {
            sdkApi.sqSDKSetAccountBindCallback(callback);
        }
    }

    public void sqSDKSetLocalLanguage(Activity activity, int iso) {
        if (sdkApi != null) {
            sdkApi.sqSDKSetLocalLanguage(activity, iso);
        }
    }

    public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback) {
        if (sdkApi != null) {
            sdkApi.sqSDKPresentUserCenterView(activity, callback);
        }
    }

    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
        if (sdkApi != null) {
            sdkApi.sqSDKPresentFAQView(activity, callback);
        }
    }

    public void sqSDKOpenLink(Activity activity, String url, ShowViewCallback callback) {
        if (sdkApi != null) {
            sdkApi.sqSDKOpenLink(activity, url, callback);
        }
    }

    public void sqSDKLogout(Context context, SDKCallback callback) {
        if (sdkApi != null) {
            sdkApi.sqSDKLogout(context, callback);
        }
    }

    public void sqSDKReportServerCode(Activity activity, Bundle paramsBundle) {
        if (sdkApi != null) {
            sdkApi.sqSDKReportServerCode(activity, paramsBundle);
        }
    }

    public void sqSDKReportCreateCharacterCode(Activity activity, String serverId, String roleId, String roleName) {
        if (sdkApi != null) {
            sdkApi.sqSDKReportCreateCharacterCode(activity, serverId, roleId, roleName);
        }
    }

    public void sqSDKTrackGameEvent(String eventType, String eventName, String eventValue) {
        if (sdkApi != null) {
            sdkApi.sqSDKTrackGameEvent(eventType, eventName, eventValue);
        }
    }

    public void sqSDKGetButtonList(Activity activity, SDKCallback callback) {
        if (sdkApi != null) {
            sdkApi.sqSDKGetButtonList(activity, callback);
        }
    }

    public void sqSDKInAppPurchase(Activity activity, Bundle bundle, SDKCallback callback) {
        if (sdkApi != null) {
            sdkApi.sqSDKInAppPurchase(activity, bundle, callback);
        }
    }

    public void sqSDKRequestGoogleSkuDetail(Activity activity, int type, List<String> productIds, SDKCallback callback) {
        if (sdkApi != null) {
            sdkApi.sqSDKRequestGoogleSkuDetail(activity, type, productIds, callback);
        }
    }

    public void onCreate(Activity activity) {
        if (sdkApi != null) {
            sdkApi.onCreate(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (sdkApi != null) {
            sdkApi.onNewIntent(activity, intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (sdkApi != null) {
            sdkApi.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    public void onResume(Activity activity) {
        if (sdkApi != null) {
            sdkApi.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (sdkApi != null) {
            sdkApi.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (sdkApi != null) {
            sdkApi.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (sdkApi != null) {
            sdkApi.onDestroy(activity);
        }
    }
}
