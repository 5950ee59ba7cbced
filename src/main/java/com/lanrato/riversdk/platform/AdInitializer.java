/*
 * Sets up the ad attribution layer for the SDK and keeps the main platform's unique id at hand.
 * init(Context, DataMap, Bundle) checks the config and the request bundle. It then registers
 * AppsFlyer as the main platform and TikTok and Adjust as optional ones with AdPlatformManager,
 * and initializes them. init(Context) later starts the Adjust event tokens and the channel
 * listener. The unique id is cached in the static apps field and refreshed on resume; getApps
 * falls back from memory to the stored value to a fresh platform query. On application start, the
 * AppsFlyer lifecycle callback found on the Application is replayed for the current activity.
 */
package com.lanrato.riversdk.platform;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.lanrato.riversdk.appinstance.FirebaseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.utils.BackgroundExecutor;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.dao.BaseLoginDao;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdInitializer {

    public static final String TAG = "ADPlugin";

    public static final String FIRST_RUN_FLAG = "FirstRunFlag";

    public static final String INSTALL_TIME = "install_time";

    public static final String CURRENT_TIME = "current_time";

    public static final String IS_FIRST_LAUNCH = "is_first_launch";

    public static final String NON_ORGANIC = "Non-organic";

    public static final String AF_STATUS = "af_status";


    /**
     * Held in a volatile field so that the double-checked lock in getInstance gives other threads
     * a fully built instance.
     */
    private static volatile AdInitializer instance;

    public static AdInitializer getInstance() {
        if (instance == null) {
            synchronized (AdInitializer.class) {
                if (instance == null) {
                    instance = new AdInitializer();
                }
            }
        }
        return instance;
    }

    private DataMap sdkConfig;

    /**
     * Store that persistApps and getApps use to save and load the apps id; it is set in the
     * constructor and not reassigned afterwards.
     */
    private BaseLoginDao loginDao;


    private AdInitializer(){
        loginDao = new BaseLoginDao();
    }

    /**
     * Request bundle from the last init that passed its checks. It is static, and onResume hands
     * it to the launch tracker; it stays null until init has run.
     */
    private static Bundle savedRequestBundle;

    /**
     * Cached unique id of the main platform, static and shared by every caller;
     * refreshRefreshApps, persistApps, onResume and getApps all overwrite it.
     */
    private static String apps;

    public void init(Context context, DataMap sdkConfigMap, Bundle requestBundle) {
        LogHelper.d(TAG, "initAdSdk context=" + context
                + " sdkConfigMap=" + sdkConfigMap + " requestBundle=" + requestBundle);

        // Both inputs must be non-empty. An empty map or bundle throws before any field is
        // written, so a rejected call leaves the previous config and bundle in place.
        if (sdkConfigMap == null || sdkConfigMap.size() == 0) {
            throw new IllegalArgumentException("the sdk config map is null!");
        }

        if (requestBundle == null || requestBundle.size() == 0) {
            throw new IllegalArgumentException("the request bundle is null!");
        }

        savedRequestBundle = requestBundle;
        // 将配置数据保存
        sdkConfig = sdkConfigMap;

        // init the main ads platform AppsFlyer
        String appsFlyerKey = sdkConfigMap.getStringData("APPFLYER_KEY");
        // The main platform must be registered first. registerPlatform returns at once until
        // registerMainPlatform has set the manager's initialized flag, so reordering these calls
        // would silently drop TikTok and Adjust.
        AdPlatformManager.getInstance().registerMainPlatform(appsFlyerKey, new AppsFlyerConfigFactory());

        // optional config if is not default platform
        String tikTokAppId = sdkConfigMap.getStringData("TIKTOK_APP_ID");
        // registerPlatform already ignores an empty id, so any TikTok entry that does get
        // registered is enabled; an absent TIKTOK_APP_ID simply leaves TikTok out.
        boolean enable = StringUtils.isNotEmpty(tikTokAppId);
        AdPlatformManager.getInstance().registerPlatform(tikTokAppId, enable, new TikTokPlatformFactory());
        // Adjust, which the Adjust trackers send to, likewise only with its app token.
        String adjustAppToken = sdkConfigMap.getStringData("ADJUST_APP_TOKEN");
        AdPlatformManager.getInstance().registerPlatform(adjustAppToken, StringUtils.isNotEmpty(adjustAppToken), new AdjustPlatformFactory());

        // init the ad platforms
        AdPlatformManager.getInstance().init(context);

    }

    /**
     * Starts what the registered platforms need: the Adjust event tokens and the listener of the
     * channel data.
     */
    public void init(Context context) {
        // Token loading runs in the background, but the Adjust tracking thread is created here.
        // This must therefore run before any trackSdkEvent or trackGameEvent call.
        AdjustEventManager.getInstance().init(context);
        AdChannelManager.getInstance().init();
    }

    /**
     * 获取最新的apps id
     *
     * @param context Android Context
     */
    public void refreshApps(Context context){
        // A null context is replaced by the current activity. The id itself comes from the main
        // platform, which uses the context the manager stored at its init.
        if(context == null){
            context = RiverSDKApplicationProxy.getCurrentActivity();
        }
        apps = AdPlatformManager.getInstance().getUniqueId();
    }

    /**
     * 将apps id 持久化
     *
     * @param context Android Context
     */
    public void persistApps(Context context){
        // The id is refreshed first, and getApps then returns it from memory when it is non-empty.
        // Only an empty result makes getApps fall back to storage or another platform query. The
        // context must be non-null.
        apps = AdPlatformManager.getInstance().getUniqueId();
        if(loginDao!=null){
            loginDao.saveApps(context.getApplicationContext(), getApps());
        }
    }

    /**
     * A non-null context must be an Activity or the cast throws. Called with an Activity-typed
     * argument, Java picks the empty onResume(Activity) overload instead. This forwards to the
     * manager's onResume.
     */
    public void onResume(Context context){
        Activity activity = null;
        if(context == null){
            activity = RiverSDKApplicationProxy.getCurrentActivity();
        }else{
            activity = (Activity)context;
        }
        AdPlatformManager.getInstance().onResume(activity);

        // refresh the value of AppsFlyer ID
        apps = AdPlatformManager.getInstance().getUniqueId();

        // Sends launch info with the bundle saved by init, which is null if init has not run.
        AdLaunchTracker.sendLaunchInfo(activity.getApplicationContext(), savedRequestBundle);
    }

    public void onApplicationCreate(Application application){
        // The AppsFlyer callback replay and the manager's onResume are both handed to
        // BackgroundExecutor. Each reads the current activity when it runs, not at this call.
        findAppsFlyerCallbacks(application);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AdPlatformManager.getInstance().onResume(RiverSDKApplicationProxy.getCurrentActivity());
            }
        });
    }

    /**
     * These Activity overloads do nothing. In this class the platforms get resume calls only
     * through onResume(Context) and onApplicationCreate.
     */
    public void onResume(Activity activity){

    }

    public void onPause(Activity activity){

    }

    public void onDestroy(Activity activity){

    }

    public void onCreate(Activity activity){

    }

    public String getApps(){

        // Lookup order is the memory cache, then the value saved by loginDao, then the main
        // platform. Example: after a restart with a saved id, the second step answers without
        // querying the platform.
        if(StringUtils.isNotEmpty(apps)){
            LogHelper.i(TAG, "getApps use memory mApps="+apps);
            return apps;
        }
        Context context = RiverSDKApplicationProxy.getContext();
        // Without an application context nothing can be loaded, so the cached value is returned as
        // it is, which may be null or empty.
        if(context == null){
            return apps;
        }
        // The loaded value overwrites the cache even when it is empty; in that case the platform
        // query below replaces it.
        if(loginDao != null && StringUtils.isNotEmpty((apps = loginDao.loadApps(context)))){
            LogHelper.i(TAG, "getApps use sp mApps="+apps);
            return apps;
        }
        apps = AdPlatformManager.getInstance().getUniqueId();
        LogHelper.i(TAG, "getApps use api mApps="+apps);
        // A null id from the platform reaches callers as an empty string, while the cache itself
        // keeps null.
        return apps == null ? "" : apps ;
    }

    /**
     * Looks up the AppsFlyer activity lifecycle callback registered on the application
     * and replays onActivityResumed on it.
     */

    private void findAppsFlyerCallbacks(Application application){

        // The guard is the API level at which ActivityLifecycleCallbacks were added to
        // Application.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            if (application == null) return;
            try {
                // Reads the Application's private callback list by reflection. A missing or
                // inaccessible field, or a list of another type, throws into the catch below, and
                // no callback is replayed.
                Field mActivityLifecycleCallbacks=Application.class.getDeclaredField("mActivityLifecycleCallbacks");
                mActivityLifecycleCallbacks.setAccessible(true);
                Object object=mActivityLifecycleCallbacks.get(application);
                if (object==null) return;

                @SuppressWarnings("unchecked")
                ArrayList<ActivityLifecycleCallbacks> list=(ArrayList<ActivityLifecycleCallbacks>) object;
                // Iterates over a copy so that callbacks added to or removed from the live list
                // meanwhile cannot disturb the loop.
                CopyOnWriteArrayList<ActivityLifecycleCallbacks> lifecycleCallbacks = new CopyOnWriteArrayList<>();
                lifecycleCallbacks.addAll(list);
                if (!lifecycleCallbacks.isEmpty()){
                    for (ActivityLifecycleCallbacks lifecycleCallback : lifecycleCallbacks) {
                        // getPackage can return null; such callbacks are logged and skipped.
                        Package pack = lifecycleCallback.getClass().getPackage();
                        if(pack == null){
                            LogHelper.d(TAG, "Current Package Class:"+lifecycleCallback.getClass());
                            continue;
                        }
                        String packageName = pack.getName();
                        LogHelper.d(TAG, "ActivityLifecycleCallbacks packageName:"+packageName);
                        // Matching is by substring of the package name, and only the first match
                        // is replayed.
                        if(packageName.contains("appsflyer")){
                            resumeAppsFlyerCallback(lifecycleCallback);
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void resumeAppsFlyerCallback(final ActivityLifecycleCallbacks activityLifecycleCallback){
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Calls onActivityResumed with whatever activity is current when the task runs.
                activityLifecycleCallback.onActivityResumed(RiverSDKApplicationProxy.getCurrentActivity());
            }
        });
    }

    /**
     * get Firebase ID, used to set UninstallToken
     *
     * @param context Android Context
     */
    public void fetchFirebaseToken(final Context context){
        // On success the token goes to every enabled platform. A failure is ignored, so no
        // uninstall token is set.
        FirebaseWrapper.getInstance().getInstanceId(context, new FirebaseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogHelper.d(TAG, "Firebase token="+s);
                AdPlatformManager.getInstance().updateServerUninstallToken(context, s);
            }

            @Override
            public void onFailed(int i, String s) {

            }
        });
    }

}
