package com.lanrato.riversdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;

import java.util.List;

/**
 * The SDK's calls as the game makes them; global.GlobalSDKApi implements them.
 */
public abstract class BaseSDKApi {

    public abstract void sqSDKInit(Activity activity, SDKCallback callback);

    public abstract void sqSDKAutoLogin(Activity activity, SDKCallback callback);

    public abstract void sqSDKSetSwitchAccountCallback(SDKCallback callback);

    public abstract void sqSDKSetAccountBindCallback(SDKCallback callback);

    public abstract void sqSDKSetLocalLanguage(Activity activity, int iso);

    public abstract void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback);

    public abstract void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback);

    public abstract void sqSDKOpenLink(Activity activity, String url, ShowViewCallback callback);

    public abstract void sqSDKLogout(Context context, SDKCallback callback);

    public abstract void sqSDKReportServerCode(Activity activity, Bundle paramsBundle);

    public abstract void sqSDKReportCreateCharacterCode(Activity activity, String serverId, String roleId, String roleName);

    public abstract void sqSDKTrackGameEvent(String eventType, String eventName, String eventValue);

    public abstract void sqSDKGetButtonList(Activity activity, SDKCallback callback);

    public abstract void sqSDKInAppPurchase(Activity activity, Bundle bundle, SDKCallback callback);

    public abstract void sqSDKRequestGoogleSkuDetail(Activity activity, int type, List<String> productIds, SDKCallback callback);

    public abstract void onCreate(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);
}
