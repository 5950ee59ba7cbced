/*
 * A lazily created singleton that hands each game call, unchanged, to one GlobalSDKApi held as a
 * BaseSDKApi, and adds no checks, threading or state of its own. The sq* methods cover init,
 * login, account callbacks, views, reporting, events and purchases. The on* methods pass the host
 * Activity's lifecycle events to the same implementation.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.api.BaseSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.global.GlobalSDKApi;

import java.util.List;

/**
 * What the game calls: each call goes to the SDK's implementation, GlobalSDKApi.
 */
public class RiverSDKApi {
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static RiverSDKApi instance;

    private final BaseSDKApi sdkApi;

    /**
     * Every method below goes to this one instance, so the implementation chosen here is the one
     * the whole game talks to.
     */
    private RiverSDKApi() {
        sdkApi = new GlobalSDKApi();
    }

    /**
     * Synchronized so that two threads asking for the first time at once cannot build two
     * instances, each with its own GlobalSDKApi.
     */
    public static synchronized RiverSDKApi getInstance() {
        if (instance == null) {
            instance = new RiverSDKApi();
        }
        return instance;
    }

    /**
     * No null checks are made here: the activity and callback reach the implementation exactly as
     * given.
     */
    public void sqSDKInit(Activity activity, SDKCallback callback) {
        sdkApi.sqSDKInit(activity, callback);
    }

    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        sdkApi.sqSDKAutoLogin(activity, callback);
    }

    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        sdkApi.sqSDKSetSwitchAccountCallback(callback);
    }

    public void sqSDKSetAccountBindCallback(SDKCallback callback) {
        sdkApi.sqSDKSetAccountBindCallback(callback);
    }

    public void sqSDKSetLocalLanguage(Activity activity, int iso) {
        sdkApi.sqSDKSetLocalLanguage(activity, iso);
    }

    public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback) {
        sdkApi.sqSDKPresentUserCenterView(activity, callback);
    }

    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
        sdkApi.sqSDKPresentFAQView(activity, callback);
    }

    public void sqSDKOpenLink(Activity activity, String url, ShowViewCallback callback) {
        sdkApi.sqSDKOpenLink(activity, url, callback);
    }

    public void sqSDKLogout(Context context, SDKCallback callback) {
        sdkApi.sqSDKLogout(context, callback);
    }

    public void sqSDKReportServerCode(Activity activity, Bundle paramsBundle) {
        sdkApi.sqSDKReportServerCode(activity, paramsBundle);
    }

    public void sqSDKReportCreateCharacterCode(Activity activity, String serverId, String roleId, String roleName) {
        sdkApi.sqSDKReportCreateCharacterCode(activity, serverId, roleId, roleName);
    }

    public void sqSDKTrackGameEvent(String eventType, String eventName, String eventValue) {
        sdkApi.sqSDKTrackGameEvent(eventType, eventName, eventValue);
    }

    public void sqSDKGetButtonList(Activity activity, SDKCallback callback) {
        sdkApi.sqSDKGetButtonList(activity, callback);
    }

    public void sqSDKInAppPurchase(Activity activity, Bundle bundle, SDKCallback callback) {
        sdkApi.sqSDKInAppPurchase(activity, bundle, callback);
    }

    /**
     * The type, the product ids and the callback are passed through untouched.
     */
    public void sqSDKRequestGoogleSkuDetail(Activity activity, int type, List<String> productIds, SDKCallback callback) {
        sdkApi.sqSDKRequestGoogleSkuDetail(activity, type, productIds, callback);
    }

    /**
     * The lifecycle methods below pass the game's Activity on without filtering or reordering.
     */
    public void onCreate(Activity activity) {
        sdkApi.onCreate(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        sdkApi.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        sdkApi.onActivityResult(activity, requestCode, resultCode, intent);
    }

    public void onResume(Activity activity) {
        sdkApi.onResume(activity);
    }

    public void onPause(Activity activity) {
        sdkApi.onPause(activity);
    }

    public void onStop(Activity activity) {
        sdkApi.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        sdkApi.onDestroy(activity);
    }
}
