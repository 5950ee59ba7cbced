/*
 * Maps event names to Adjust event tokens read from the event_types.json asset and sends events to
 * the Adjust platform under those tokens. init saves the application context, starts loading the
 * tokens in the background and starts a dedicated HandlerThread. The track methods post their work
 * to that thread, so events are resolved and sent one at a time in posting order. A token lookup
 * loads the asset on demand if the map is still empty, guarded by the same lock as the background
 * load.
 */
package com.lanrato.riversdk.platform;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.utils.AssetUtils;
import com.lanrato.riversdk.utils.BackgroundExecutor;
import com.lanrato.riversdk.adplatform.AdEventCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  the advertisement event manager
 */
public class AdjustEventManager {

    public static final String TAG = "AdjustEventManager";

    public static final String EVENT_TYPES_FILE = "event_types.json";

    public static final String EVENTS_KEY = "events";

    public static final String NAME_KEY = "name";

    public static final String TOKEN_KEY = "token";

    public static final String SDK_EVENT_TYPE = "sdk_event";

    public static final String GAME_EVENT_TYPE = "game_event";

    /**
     * Guards the loading of eventTokens. Java monitors are reentrant, so getTransformedEventName
     * can hold this lock while loadEventTokens takes it again.
     */
    private Object lock = new Object();

    /**
     * Event name to token, filled from the asset's "events" array of objects with name and token
     * fields.
     */
    private final Map<String, String> eventTokens = new HashMap<>();

    private Context appContext;

    private HandlerThread handlerThread;

    private Handler handler;

    private static volatile AdjustEventManager instance;

    private AdjustEventManager(){}

    private void loadEventTokens(Context context) {
        synchronized (lock){
            // Loads only while the map is empty. A missing or empty asset leaves the map empty, so
            // each later lookup tries again.
            if(eventTokens.keySet().isEmpty()){
                String content = AssetUtils.readAsset(EVENT_TYPES_FILE, context);
                if(TextUtils.isEmpty(content)){
                    return;
                }

                try {
                    JSONObject rootJSONObject = new JSONObject(content);
                    JSONArray eventArray = rootJSONObject.getJSONArray(EVENTS_KEY);
                    for(int i=0;i<eventArray.length();i++){
                        JSONObject event = eventArray.getJSONObject(i);
                        // A missing token becomes an empty string through optString and is still
                        // stored; lookups then find no usable token. Entries with an empty name
                        // are skipped, and a repeated name keeps the later token.
                        String eventName = event.optString(NAME_KEY);
                        String token = event.optString(TOKEN_KEY);
                        if(TextUtils.isEmpty(eventName)){
                            continue;
                        }
                        eventTokens.put(eventName, token);
                    }

                } catch (JSONException e) {
                    // Parse errors are only printed. Entries put before the error remain, and a
                    // map that is no longer empty is not reloaded.
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadEventTokensAsync(final Context context){
        BackgroundExecutor.getInstance().executeOnBackground(new Runnable() {
            @Override
            public void run() {
                loadEventTokens(context);
            }
        });
    }

    public static AdjustEventManager getInstance(){
        if(instance == null){
            synchronized (AdjustEventManager.class){
                if(instance == null){
                    instance = new AdjustEventManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context){

        this.appContext = context.getApplicationContext();
        loadEventTokensAsync(appContext);

        // Events are sent on this thread; handler stays null until this runs.
        handlerThread = new HandlerThread("track-adjust-event-thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * 返回给定事件类型的AdJust Event 的token
     *
     * @param eventType 事件类型
     * @return 相应事件类型的 authToken
     */
    public String getTransformedEventName(String eventType){
        // An empty type returns null without touching the map.
        if(TextUtils.isEmpty(eventType)){
            return null;
        }
        synchronized (lock){
            if(eventTokens.isEmpty()){
                loadEventTokens(appContext);
            }
        }
        String token = eventTokens.get(eventType);
        LogHelper.i(TAG, "getTransformedEventName token="+token);
        return token;
    }

    /**
     * 发送SDK事件到广告平台
     *
     * @param eventName 事件类型
     * @param eventData 事件内容
     */
    public void trackSdkEvent(final String eventName, final Map<String, Object> eventData) {
        trackSdkEvent(eventName, eventData, null);
    }

    /**
     * 发送SDK事件到广告平台
     *
     * @param eventName 事件名称
     * @param eventData 事件内容
     * @param adEventCallback 事件发送结果的回调
     */
    public void trackSdkEvent(final String eventName, final Map<String, Object> eventData, final AdEventCallback adEventCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Every SDK event goes out under the single sdk_event token; eventName plays no
                // part in the lookup.
                String token = getTransformedEventName(SDK_EVENT_TYPE);
                if(!TextUtils.isEmpty(token)){
                    AdPlatformManager.getInstance().trackEvent(AdjustPlatformFactory.class, token, eventData, adEventCallback);
                }else{
                    LogHelper.e(TAG, SDK_EVENT_TYPE+" token has not been config on the adjust platform! ");
                }
            }
        });
    }

    /**
     * 发送游戏事件到广告平台
     *
     * @param eventName 事件名称
     * @param eventData 事件内容
     */
    public void trackGameEvent(final String eventType, final String eventName, final Map<String, Object> eventData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The event's own token is used when present, otherwise the generic game_event
                // token. Example: "level_up" with no entry of its own is sent under the game_event
                // token. eventType is not used.
                String token = getTransformedEventName(eventName);
                if(TextUtils.isEmpty(token)){
                    token = getTransformedEventName(GAME_EVENT_TYPE);
                }
                if(!TextUtils.isEmpty(token)){
                    AdPlatformManager.getInstance().trackEvent(AdjustPlatformFactory.class, token, eventData);
                }else{
                    LogHelper.e(TAG, String.format("%s or %s could not macth any adjust event token",eventName, GAME_EVENT_TYPE));
                }
            }
        });
    }
}
