/*
 * Keeps a registry of ad platforms, each created by a PlatformFactory and keyed by that factory's
 * class, with a matching config map under the same key. The main platform is registered through
 * registerMainPlatform, which also wraps its attribution listener so that conversion data reaches
 * the conversion and campaign callbacks. Other platforms can only be added after that. init stores
 * the application context and initializes every enabled platform. The lifecycle, event and
 * uninstall-token methods then reach enabled platforms only, while getUniqueId answers from the
 * main platform.
 */
package com.lanrato.riversdk.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.adplatform.AdAttributionListener;
import com.lanrato.riversdk.adplatform.AdEventCallback;
import com.lanrato.riversdk.adplatform.AdPlatform;
import com.lanrato.riversdk.adplatform.AdPlatformConfig;
import com.lanrato.riversdk.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 广告平台中台管理类
 */
public class AdPlatformManager {
    public static final String TAG = "ADPlatformManager";

    public static final String CAMPAIGN_KEY = "campaign";

    public static final String ORIGINAL_CAMPAIGN_KEY = "originalCampaign";
    /**
     * Keyed by factory class, so registering a second factory of the same class replaces the
     * earlier platform and config. HashMap has no fixed order, so the loops below reach platforms
     * in no set sequence.
     */
    private Map<Class<? extends PlatformFactory>, AdPlatform> platforms = new HashMap<>();

    private Map<Class<? extends PlatformFactory>, AdPlatformConfig> platformConfigs = new HashMap<>();

    /**
     * 主要广告平台
     */
    private AdPlatform currentPlatform;

    /**
     * 是否初始化主广告平台
     */
    private boolean initialized;

    /**
     * Application context saved by init. getUniqueId passes it to the main platform, so an id
     * asked for before init gets a null context.
     */
    private Context appContext;

    /**
     * Receives every conversion result of the main platform, with values turned into strings.
     */
    private ResultCallback<Map<String, String>> dataCallback;

    /**
     * Receives conversion results with the campaign shortened, and conversion failures.
     */
    private ResultCallback<Map<String, String>> campaignCallback;

    private AdPlatformManager(){}

    private static class InstanceHolder{
        private static final AdPlatformManager INSTANCE = new AdPlatformManager();
    }

    public static final AdPlatformManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * 注册主要广告平台
     *
     * @param apiKey 注册平台对应的key
     * @param platformFactory 广告平台的创建工厂类
     */
    public void registerMainPlatform(String apiKey, PlatformFactory platformFactory){
        // The config's listener is wrapped before the config is stored, so the platform later
        // receives the wrapper.
        AdPlatform platform = platformFactory.build();
        AdPlatformConfig config = platformFactory.createConfig(apiKey, true);
        bindAttributionListener(config);
        // Calling this again replaces the main platform and its entries; initialized stays true.
        this.currentPlatform = platform;
        platforms.put(platformFactory.getClass(), platform);
        platformConfigs.put(platformFactory.getClass(), config);
        initialized = true;
    }

    public AdPlatform getMainPlatform(){
        return currentPlatform;
    }

    /**
     * 默认注册广告平台
     * <p>
     *     在主要广告平台初始化之后才可以进行操作<br/>
     *     apiKey为空 或者 PlatformFactory为空时，直接返回
     * </p>
     *
     * @param apiKey 平台对应的key
     * @param enable 是否启用改广告平台的事件上报事件
     * @param platformFactory 广告平台创建工厂
     */
    public void registerPlatform(String apiKey, boolean enable, PlatformFactory platformFactory){
        // Until registerMainPlatform has run, every other platform is dropped silently, as is any
        // call with an empty key or a null factory.
        if(!initialized){
            return;
        }
        if(TextUtils.isEmpty(apiKey)||platformFactory == null){
            return;
        }
        AdPlatform platform = platformFactory.build();
        AdPlatformConfig config = platformFactory.createConfig(apiKey, enable);
        // When a factory's reflective creation failed, the platform is null and is left out of
        // both maps, so no lookup finds it.
        if(platform!=null && config!=null){
            platformConfigs.put(platformFactory.getClass(), config);
            platforms.put(platformFactory.getClass(), platform);
        }else{
            LogHelper.w("add ADPlatftorm failed!");
        }
    }

    public void setConversionCallback(ResultCallback<Map<String, String>> dataCallback){
        this.dataCallback = dataCallback;
    }

    public void setCampaignCallback(ResultCallback<Map<String, String>> campaignCallback){
        this.campaignCallback = campaignCallback;
    }

    public void init(Context context){
        LogHelper.d(TAG, "initADSDK context="+context);
        // The context must be non-null. appContext is stored before the loop because
        // addPlatformPublicData calls getUniqueId, which needs it.
        this.appContext = context.getApplicationContext();
        Set<Class<? extends PlatformFactory>> factoryClasses = platforms.keySet();
        for(Class<? extends PlatformFactory> factoryClass: factoryClasses){
            AdPlatformConfig config = platformConfigs.get(factoryClass);
            AdPlatform platform = platforms.get(factoryClass);
            if(config == null){
                continue;
            }
            // Disabled platforms stay registered, but neither this loop nor the other fan-out
            // methods ever call them.
            if(config.isEnabled()){
                addPlatformPublicData(factoryClass, config, platform);
                platform.init(context, config);
            }
        }
    }

    public void onCreate(Activity activity){
        Set<Class<? extends PlatformFactory>> factoryClasses = platforms.keySet();
        for(Class<? extends PlatformFactory> factoryClass: factoryClasses){
            AdPlatformConfig config = platformConfigs.get(factoryClass);
            AdPlatform platform = platforms.get(factoryClass);
            if(config == null){
                continue;
            }
            if(config.isEnabled()){
                platform.onCreate(activity);
            }
        }
    }

    public void onResume(Activity activity){
        Set<Class<? extends PlatformFactory>> factoryClasses = platforms.keySet();
        for(Class<? extends PlatformFactory> factoryClass: factoryClasses){
            AdPlatformConfig config = platformConfigs.get(factoryClass);
            AdPlatform platform = platforms.get(factoryClass);
            if(config == null){
                continue;
            }
            if(config.isEnabled()){
                platform.onResume(activity);
            }
        }
    }

    public void onPause(Activity activity){
        Set<Class<? extends PlatformFactory>> factoryClasses = platforms.keySet();
        for(Class<? extends PlatformFactory> factoryClass: factoryClasses){
            AdPlatformConfig config = platformConfigs.get(factoryClass);
            AdPlatform platform = platforms.get(factoryClass);
            if(config == null){
                continue;
            }
            if(config.isEnabled()){
                platform.onPause(activity);
            }
        }
    }

    /**
     * Same as the four-argument form, with no result callback.
     */
    public void trackEvent(Class<? extends PlatformFactory> platformClass, String eventName, Map<String, Object> data){
        trackEvent(platformClass, eventName, data, null);
    }

    public void trackEvent(Class<? extends PlatformFactory> platformClass, String eventName, Map<String, Object> data, AdEventCallback adEventCallback){
        AdPlatform adPlatform = platforms.get(platformClass);
        AdPlatformConfig adPlatformConfig = platformConfigs.get(platformClass);
        // For an unregistered or disabled platform the call is a silent no-op, and the event is
        // not queued.
        if(adPlatform == null||adPlatformConfig == null){
            return;
        }
        if(adPlatformConfig.isEnabled()){
            LogHelper.i(TAG, adPlatform.getClass().getSimpleName()+" eventName="+eventName+" data="+(data==null?"":data.toString()));
            adPlatform.trackEvent(eventName, data, adEventCallback);
        }
    }

    /**
     * 更新服务器推送的Token
     *
     * @param context 系统相关的Context
     * @param serverTokenStr 服务器推送的Token
     */
    public void updateServerUninstallToken(Context context, String serverTokenStr){
        Set<Class<? extends PlatformFactory>> factoryClasses = platforms.keySet();
        for(Class<? extends PlatformFactory> factoryClass: factoryClasses){
            AdPlatformConfig config = platformConfigs.get(factoryClass);
            AdPlatform platform = platforms.get(factoryClass);
            if(config == null){
                continue;
            }
            if(config.isEnabled()){
                // A null context means no platform receives the token.
                if(context!=null){
                    platform.updateServerUninstallToken(context, serverTokenStr);
                }
            }
        }
    }

    public String getUniqueId(){
        AdPlatform adPlatform = currentPlatform;
        if(adPlatform != null){
            // An empty string is returned when no main platform is registered.
            return adPlatform.getUniqueId(appContext);
        }
        return "";
    }

    private void addPlatformPublicData(Class<? extends PlatformFactory> factoryClass, AdPlatformConfig config, AdPlatform adPlatform){
        // Only the Adjust platform gets the main platform's id, added as public data under the
        // apps key; other platforms get nothing here.
        if(factoryClass == AdjustPlatformFactory.class){
            adPlatform.addPublicData(PublicDataKeys.APPS, getUniqueId());
        }
    }

    private void bindAttributionListener(AdPlatformConfig adPlatformConfig){
        // The factory's own listener is kept and is called first in every method, so its logging
        // still happens.
        final AdAttributionListener originalListener = adPlatformConfig.getAttributionListener();
        AdAttributionListener customAttributionListener = new AdAttributionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                originalListener.onConversionDataSuccess(conversionData);

                Map<String, String> stringMap = new HashMap<>();
                // Map<String, Object> -> Map<String, String>
                for(String key: conversionData.keySet()){
                    Object obj = conversionData.get(key);
                    // Null values become empty strings; other values use toString.
                    stringMap.put(key, obj==null?"":obj.toString());
                }
                if(dataCallback != null){
                    // The data callback runs before the campaign value is rewritten.
                    dataCallback.onSuccess(1, stringMap);
                }
                if(campaignCallback != null){
                    if(stringMap.containsKey(CAMPAIGN_KEY) && stringMap.get(CAMPAIGN_KEY)!=null){
                        String campaign = stringMap.get(CAMPAIGN_KEY);
                        if(campaign.contains("_")){
                            // The part after the last underscore becomes the campaign. Example: in
                            // "summer_sale_42" the last underscore is at index 11 and the length
                            // is 14, so the campaign becomes "42". An underscore at index 0, as in
                            // "_abc", or at the end, as in "abc_", leaves the value unchanged.
                            int firstIndex = campaign.lastIndexOf("_");
                            if(firstIndex>0&&((firstIndex+1)<campaign.length())){
                                stringMap.put(CAMPAIGN_KEY, campaign.substring(firstIndex+1));
                                // The untouched value is added under originalCampaign only when
                                // the RiverSDK.ADCampaignCB config flag is true.
                                if(SDKInformation.getInstance().getConfigData().getBoolData("RiverSDK.ADCampaignCB", false)){
                                    stringMap.put(ORIGINAL_CAMPAIGN_KEY, campaign);
                                }
                            }
                        }
                    }
                    campaignCallback.onSuccess(1, stringMap);
                    // The first-launch monitor event is sent only while a campaign callback is
                    // set. Both a Boolean true and the string "true" match.
                    Object isFirstLaunchObj = conversionData.get("is_first_launch");
                    if(null != isFirstLaunchObj && "true".equals(isFirstLaunchObj.toString()))  //是第一次打开
                    {
                        LogHelper.d(TAG, "AppsFlyer:首次启动app");
                        RiverDataMonitor.getInstance().trackEvent("custom_sdk_func","conversion", conversionData);
                    }
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                originalListener.onConversionDataFail(errorMessage);
                // Failures go only to the campaign callback; the data callback hears nothing.
                if(campaignCallback != null){
                    campaignCallback.onFailure(0, errorMessage);
                }
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                originalListener.onAppOpenAttribution(attributionData);
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                originalListener.onAttributionFailure(errorMessage);
            }
        };
        // Putting the wrapper on the config is what routes the platform's attribution results
        // through it.
        adPlatformConfig.setAttributionListener(customAttributionListener);
    }
}
