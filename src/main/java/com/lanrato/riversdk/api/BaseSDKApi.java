/*
 * Declares the SDK's entry points as the game calls them, most of them abstract. A few shared
 * steps are concrete. Purchase calls build a PurchaseInfo from the game's bundle and the current
 * user and pass it to a purchase business made on first use. Finishing init reports code 1 with a
 * copy of the params. The web cache interceptor is built by reflection and registered before its
 * page list is fetched. The ad SDK is started through AdInitializer, and errors go through
 * CallbackDispatcher. Several optional and lifecycle calls only log here, so a subclass overrides
 * them to act.
 */
package com.lanrato.riversdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.callback.CallbackBase;
import com.lanrato.riversdk.callback.CallbackDispatcher;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptorInst;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.platform.AdInitializer;
import com.lanrato.riversdk.purchase.InAppMessageDisplay;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's calls as the game makes them; global.GlobalSDKApi implements them. The base holds
 * what the implementation and the init tasks share: the purchase business (made once, for the
 * purchase mode of the cloud settings), the ad SDK, the init result, Facebook, the web cache
 * interceptor and the error result.
 */
public abstract class BaseSDKApi {
    private static final String TAG = "BaseSDKApi";

    /**
     * Stays null until the first getPurchaseBusiness call, and is then kept for this object's
     * life.
     */
    private InAppMessageDisplay purchaseBusiness;

    public abstract void sqSDKInit(Activity activity, SDKCallback callback);

    public abstract void sqSDKAutoLogin(Activity activity, SDKCallback callback);

    public abstract void sqSDKPresentLoginView(Activity activity, SDKCallback callback);

    public abstract void sqSDKPlatformLogin(Activity activity, UserType type, SDKCallback callback);

    public abstract void sqSDKBindPlatform(Activity activity, UserType type, SDKCallback callback);

    public abstract void sqSDKUnbindPlatform(Activity activity, UserType userType, SDKCallback callback);

    public abstract void sqSDKOpenGameHelper(Activity activity);

    public abstract void sqSDKSetLocalLanguage(Activity activity, int iso);

    public abstract void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback);

    /**
     * Only logs; the callback is not stored by this base.
     */
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKSetSwitchAccountCallback callback=" + callback);
    }

    public void sqSDKSetAccountBindCallback(SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKSetAccountBindCallback callback=" + callback);
    }

    public abstract void sqSDKSetAdChannelDataCallback(Activity activity, SDKCallback callback);

    public abstract void sqSDKShareToSocialAPP(Activity activity, SocialType socialType, String awardId,
                                               Uri localImageUri, String serverCode, String roleId,
                                               String roleName, SDKCallback callback);

    public abstract void sqSDKLogout(Context context, SDKCallback callback);

    public abstract void sqSDKLogout(Context context, UserType userType, SDKCallback callback);

    public abstract void sqSDKPresentLocalFAQView(Activity activity, ShowViewCallback callback);

    public abstract void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback);

    public abstract void sqSDKOpenLink(Activity activity, String url, ShowViewCallback callback);

    public abstract void sqSDKOpenLink(Activity activity, String url, Bundle ext, ShowViewCallback callback);

    public abstract void sqSDKReportServerCode(Activity activity, Bundle paramsBundle);

    public abstract void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName);

    public void sqSDKReportCreateCharacterCode(Activity activity, String serverId, String roleId, String roleName) {
        LogHelper.d(TAG, "sqSDKReportCreateCharacterCode serverId=" + serverId + " roleId=" + roleId);
    }

    public abstract void sqSDKTrackGameEvent(String eventType, String eventName, String eventValue);

    @Deprecated
    public void sqSDKReportGoogleEvent(Context context, String label, String value) {
        LogHelper.d(TAG, "sqSDKReportGoogleEvent label=" + label + " value=" + value);
    }

    public void sqSDKGetButtonList(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKGetButtonList callback=" + callback);
    }

    /**
     * The game's purchase bundle (productId, cpOrderId, role and server ...) for the logged-in
     * account, on the store the config names (RiverSDK.PublishPlatform).
     */
    public void sqSDKInAppPurchase(Activity activity, Bundle bundle, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKInAppPurchase bundle=" + bundle);
        // The user id and login account are read at purchase time, so they are whatever
        // UserInformation holds at that moment.
        UserInformation user = UserInformation.getInstance();
        PurchaseInfo purchaseInfo = PurchaseInfo.fromBundle(bundle, user.getUserId(), user.getLoginAccount(),
                SDKInformation.getInstance().w());
        // Goes through getPurchaseBusiness, so the first purchase or product query creates the
        // business.
        getPurchaseBusiness().inAppPurchase(activity, purchaseInfo, callback);
    }

    /** The store's details of the product ids, as JSON under each id (type 1: in-app products). */
    public void sqSDKRequestGoogleSkuDetail(Activity activity, int type, List<String> productIds, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKRequestGoogleSkuDetail type=" + type + " productIds=" + productIds);
        // type is only logged; the business receives just the ids and the callback.
        getPurchaseBusiness().requestProductDetails(productIds, callback);
    }

    /**
     * Receives the purchase mode from the cloud settings, or null when no application context was
     * available.
     */
    public abstract InAppMessageDisplay createPurchaseBusiness(String purchaseMode);

    protected abstract int getPurchaseErrDialogThemeColorRes(Context context);

    /** The purchase business of the purchase mode the server set, made on first use. */
    public synchronized InAppMessageDisplay getPurchaseBusiness() {
        if (purchaseBusiness == null) {
            Context context = RiverSDKApplicationProxy.getContext();
            // With no application context, the mode passed on is null, so createPurchaseBusiness
            // must accept null.
            String purchaseMode = context == null ? null
                    : SDKInformation.getInstance().getRiverSDKSettings(context).getPurchaseMode();
            purchaseBusiness = createPurchaseBusiness(purchaseMode);
        }
        return purchaseBusiness;
    }

    /** Init has finished: the game's INIT callback gets code 1 and the init params. */
    public void handleInit(Context context, Map<String, String> initParams, SDKCallback callback) {
        LogHelper.i(TAG, "handleInit initParams=" + initParams);
        if (callback != null) {
            // Copies initParams, so later changes to the caller's map don't reach the game.
            // initParams must not be null, as the HashMap copy constructor throws on null.
            callback.onResult(1, new HashMap<>(initParams));
        }
    }

    /** Facebook needs no start of its own here: its login and share classes read the app id when used. */
    public void facebookInit(Context context) {
        // Only logs the app id read from the config data; nothing is started.
        LogHelper.d(TAG, "facebookInit app id=" + SDKInformation.getInstance().getConfigData().getStringData("FACEBOOK_APP_ID"));
    }

    /**
     * Makes the web cache interceptor of the given class, with its cache under the given name, and
     * fetches the list of pages it serves.
     */
    public void initWebInterceptor(Context context, String name, Class<? extends WebViewCacheInterceptor> interceptorClass) {
        // The cache goes in a subfolder of the app's cache dir. For example, name "web" gives
        // <cacheDir>/web.
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(context)
                .setCachePath(new File(context.getCacheDir(), name).getPath());
        final WebViewCacheInterceptor interceptor;
        try {
            // The class needs a public constructor taking a Builder. Otherwise the reflective
            // failure is logged and the method returns before anything is registered.
            interceptor = interceptorClass.getConstructor(WebViewCacheInterceptor.Builder.class).newInstance(builder);
        } catch (ReflectiveOperationException e) {
            LogHelper.e(TAG, "initWebInterceptor " + interceptorClass, e);
            return;
        }
        // Registered before the list is fetched, so the interceptor is in place while the list
        // request is still pending.
        WebViewCacheInterceptorInst.getInstance().init(interceptor);
        interceptor.getStaticResourceList(new ResultCallback<CacheEntryData>() {
            @Override
            public void onSuccess(int code, CacheEntryData data) {
                // On success the html list is replaced. On error or failure it is only logged, and
                // the interceptor keeps the list it had.
                interceptor.setHtmlList(data.getHtmls());
            }

            @Override
            public void onError(int code, String msg) {
                LogHelper.w(TAG, "web cache list error " + code + " " + msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.w(TAG, "web cache list failed " + code + " " + msg);
            }
        });
    }

    /** A failure goes to the game as its code and {"msg": msg}. */
    protected void errorCallback(int code, String msg, CallbackBase callback) {
        LogHelper.w(TAG, "errorCallback code=" + code + " msg=" + msg);
        CallbackDispatcher.notifyError(code, msg, callback);
    }

    public abstract void onCreate(Activity activity);

    /**
     * Only logs; the implementation overrides this to hand the intent on.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        LogHelper.d(TAG, "onNewIntent intent=" + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        LogHelper.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    public abstract void onResume(Activity activity);

    /**
     * The default pause, stop and destroy hooks below only log.
     */
    public void onPause(Activity activity) {
        LogHelper.d(TAG, "onPause activity=" + activity);
    }

    public void onStop(Activity activity) {
        LogHelper.d(TAG, "onStop activity=" + activity);
    }

    public void onDestroy(Activity activity) {
        LogHelper.d(TAG, "onDestroy activity=" + activity);
    }

    /** Starts the ad platforms with the SDK config; the install report goes to serverUrl. */
    public void initAdSdk(String serverUrl, Context context, Bundle adParams) {
        LogHelper.d(TAG, "initAdSdk serverUrl=" + serverUrl);
        // Copies adParams, so adding "url" leaves the caller's bundle unchanged.
        Bundle requestBundle = new Bundle(adParams);
        requestBundle.putString("url", serverUrl);
        // AdInitializer receives the SDK config data and the copied bundle carrying the install
        // report URL.
        AdInitializer.getInstance().init(context, SDKInformation.getInstance().getConfigData(), requestBundle);
    }
}
