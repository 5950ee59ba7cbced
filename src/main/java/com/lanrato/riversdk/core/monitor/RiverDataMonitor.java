/*
 * Builds analytics events as small maps and hands them to two lists of trackers, one for the SDK's
 * events and one for the game's. Most track methods assemble a content map with details, failure,
 * roleFailure or fieldsOf and then go through trackEvent, which wraps it as {eventName, content}
 * and calls dispatch. Until init has run, dispatch only queues each event together with the
 * tracker list it was meant for. init installs the trackers and replays that queue. After init,
 * dispatch cleans each map with the filter and passes it to every tracker in the list.
 * trackEventInSingleAnalytics skips the queue and sends to one tracker, with retries.
 */
package com.lanrato.riversdk.core.monitor;

import android.content.res.Resources;
import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.constants.EventName;
import com.lanrato.riversdk.core.monitor.constants.ReportParams;
import com.lanrato.riversdk.core.monitor.filters.InvalidValueDataFilter;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.globaltca.GlobalTcaCoreManager;
import com.lanrato.riversdk.monitor.EventDataFilter;
import com.lanrato.riversdk.tracker.AnalyticsTracker;
import com.lanrato.riversdk.tracker.EventTrackCallback;
import com.lanrato.riversdk.utils.GsonHolder;
import com.google.gson.JsonElement;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The SDK's event monitor. SDK events go out under their type (custom_sdk_func, custom_sdk_ui,
 * custom_sdk_failed ...) as {eventName: name, content: {details}}; game events under the game's
 * type as {eventName: name, eventValue: value (a map when the value is a JSON object)}. The data
 * is cleaned by InvalidValueDataFilter, then handed to each tracker that AnalyticsInitializer
 * registered: the SDK trackers for SDK events, the game trackers for game events.
 */
public class RiverDataMonitor {
    public static final String TAG = "RiverDataMonitor";

    public static final String TYPE_FUNC = "custom_sdk_func";
    public static final String TYPE_UI = "custom_sdk_ui";
    public static final String TYPE_FAILED = "custom_sdk_failed";

    private static final RiverDataMonitor INSTANCE = new RiverDataMonitor();

    /**
     * The collections are copy-on-write, so the loop in dispatch works on a snapshot even if init
     * or an add call changes the list at the same moment.
     */
    private final List<AnalyticsTracker> sdkTrackers = new CopyOnWriteArrayList<>();
    private final List<AnalyticsTracker> gameTrackers = new CopyOnWriteArrayList<>();
    /**
     * Holds full class names as returned by getName; trackUIShow compares against these, while the
     * event itself reports the simple name.
     */
    private final Set<String> ignoreUIShowList = new CopyOnWriteArraySet<>();
    private final List<TrackNetworkInterceptor> networkInterceptors = new CopyOnWriteArrayList<>();
    /** Events tracked before init: trackers list, type, data. */
    private final List<Object[]> pending = new ArrayList<>();
    /**
     * Read and written only while holding the pending lock; only init sets it, so once true it
     * stays true.
     */
    private boolean initialized;
    // Special characters are replaced only in the SDK's own events; in game events they are logged.
    private final EventDataFilter filter = new InvalidValueDataFilter(
            new HashSet<>(Arrays.asList(TYPE_FUNC, TYPE_UI, TYPE_FAILED)));

    private RiverDataMonitor() {
    }

    public static RiverDataMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the trackers; events tracked before the first init (the launch event races the init
     * tasks) are kept and handed to them now.
     */
    @SuppressWarnings("unchecked")
    public void init(Collection<AnalyticsTracker> sdkTrackers, Collection<AnalyticsTracker> gameTrackers) {
        // The lists are cleared and refilled rather than replaced, because queued events hold
        // references to these same list objects; on replay they therefore reach the trackers
        // installed here. A second init swaps the trackers but finds the queue already empty.
        this.sdkTrackers.clear();
        this.sdkTrackers.addAll(sdkTrackers);
        this.gameTrackers.clear();
        this.gameTrackers.addAll(gameTrackers);
        List<Object[]> early;
        // Copying and clearing the queue and setting the flag happen in one locked step, so any
        // dispatch after this point sends directly instead of queueing. The replay runs outside
        // the lock, so trackers are never called while it is held.
        synchronized (pending) {
            early = new ArrayList<>(pending);
            pending.clear();
            initialized = true;
        }
        for (Object[] event : early) {
            dispatch((List<AnalyticsTracker>) event[0], (String) event[1], (Map<String, Object>) event[2]);
        }
    }

    public void addIgnoreUIShowList(Set<String> classNames) {
        ignoreUIShowList.addAll(classNames);
    }

    public void addTrackNetworkInterceptor(TrackNetworkInterceptor interceptor) {
        networkInterceptors.add(interceptor);
    }

    public void trackEvent(String eventType, String eventName) {
        trackEvent(eventType, eventName, null);
    }

    public void trackEvent(String eventType, String eventName, Map<String, ?> params) {
        Map<String, Object> data = new HashMap<>();
        data.put(ReportParams.EVENT_NAME, eventName);
        // A null params gives an empty content map; otherwise params is copied, so the map handed
        // to the filter and trackers is a fresh one and not the caller's.
        data.put(ReportParams.CONTENT, params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params));
        dispatch(sdkTrackers, eventType, data);
    }

    /**
     * A game event: eventType is the event, eventName its key, eventValue its value. It also goes
     * to the server-driven rules (TCA), whose actions it may trigger.
     */
    public void trackGameEvent(String eventType, String eventName, String eventValue) {
        Map<String, Object> data = new HashMap<>();
        data.put(ReportParams.EVENT_NAME, eventName);
        data.put(ReportParams.EVENT_VALUE, toValue(eventValue));
        dispatch(gameTrackers, eventType, data);
        // TCA gets the raw string, not the parsed map, and is called right away even when dispatch
        // has only queued the event.
        GlobalTcaCoreManager.getInstance().onEvent(RiverSDKApplicationProxy.getContext(), eventType, eventName, eventValue);
    }

    /**
     * Sends one event to one tracker only, trying up to attempts times until it goes through.
     */
    public void trackEventInSingleAnalytics(final AnalyticsTracker tracker, final String eventName,
                                            final Map<String, Object> params, final int attempts,
                                            final EventTrackCallback callback) {
        // Here the filter is keyed by the event name rather than an event type. No queue applies,
        // so this sends whether or not init has run. Each retry filters the same params map again.
        filter.filter(eventName, params);
        tracker.trackEventWithCallback(eventName, params, new EventTrackCallback() {
            @Override
            public void onEventTrackSuccess(Map<String, String> resultMap) {
                callback.onEventTrackSuccess(resultMap);
            }

            @Override
            public void onEventTrackFailure(Map<String, String> resultMap) {
                // Example: with attempts 3, the first failure retries with 2 and the second with
                // 1; a third failure reaches callback.onEventTrackFailure. With attempts 1 or
                // less, the first failure goes straight to the callback.
                if (attempts > 1) {
                    trackEventInSingleAnalytics(tracker, eventName, params, attempts - 1, callback);
                } else {
                    callback.onEventTrackFailure(resultMap);
                }
            }
        });
    }

    public void trackSDKInit(String sdkVersion) {
        trackEvent(TYPE_FUNC, EventName.SDK_INIT, details(EventName.SDK_VERSION, sdkVersion));
    }

    public void trackSDKRegister(UserType userType) {
        trackEvent(TYPE_FUNC, EventName.SDK_REGISTER, details(ReportParams.USER_TYPE, String.valueOf(userType)));
    }

    public void trackLoginStatus(String stage, Map<String, ?> params) {
        Map<String, Object> content = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        // Stage is put after the copy, so it overrides any STAGE key already in params.
        content.put(ReportParams.STAGE, stage);
        trackEvent(TYPE_FUNC, EventName.LOGIN, content);
    }

    public void trackLoginFailed(UserType userType, int errorCode, String msg) {
        trackEvent(TYPE_FAILED, EventName.LOGIN_FAILED, failure(userType, errorCode, msg));
    }

    public void trackLoginFailed(UserType userType, String stage, int errorCode, String msg) {
        trackLoginFailed(userType, stage, errorCode, msg, null);
    }

    /**
     * The failure as a stage of the login flow, with its extra details.
     */
    public void trackLoginFailed(UserType userType, String stage, int errorCode, String msg, Map<String, ?> ext) {
        // Reported under TYPE_FUNC as a LOGIN event rather than under TYPE_FAILED. Because ext is
        // added last, its keys override errorcode, msg and stage.
        Map<String, Object> content = failure(userType, errorCode, msg);
        content.put(ReportParams.STAGE, stage);
        if (ext != null) {
            content.putAll(ext);
        }
        trackEvent(TYPE_FUNC, EventName.LOGIN, content);
    }

    public void trackRegisterFailed(int errorCode, String msg) {
        trackRegisterFailed(errorCode, msg, null);
    }

    public void trackRegisterFailed(int errorCode, String msg, Map<String, ?> ext) {
        // No user type is passed, so the content holds only the error code, the message and ext.
        Map<String, Object> content = failure(null, errorCode, msg);
        if (ext != null) {
            content.putAll(ext);
        }
        trackEvent(TYPE_FAILED, EventName.REGISTER, content);
    }

    public void trackCallLogin(String loginType) {
        trackEvent(TYPE_FUNC, EventName.CALL_LOGIN, details(ReportParams.CACHE_LOGIN_TYPE, loginType));
    }

    public void trackLoginCallback(String loginType) {
        trackEvent(TYPE_FUNC, EventName.LOGIN_CALLBACK, details(ReportParams.CACHE_LOGIN_TYPE, loginType));
    }

    public void trackCallBind(String loginType) {
        trackEvent(TYPE_FUNC, EventName.CALL_BIND, details(ReportParams.CACHE_LOGIN_TYPE, loginType));
    }

    public void trackBindCallback(String loginType) {
        trackEvent(TYPE_FUNC, EventName.BIND_CALLBACK, details(ReportParams.CACHE_LOGIN_TYPE, loginType));
    }

    public void trackCaptchaVerifyCancel(String appId) {
        trackEvent(TYPE_FAILED, EventName.CAPTCHA_VERIFY_CANCEL, details(ReportParams.CAPTCHA_APP_ID, appId));
    }

    public void trackCaptchaVerifyFailed(String appId, String errorCode, String msg) {
        Map<String, Object> content = details(ReportParams.CAPTCHA_APP_ID, appId);
        content.put(ReportParams.ERRORCODE, errorCode);
        content.put(ReportParams.MSG, msg);
        trackEvent(TYPE_FAILED, EventName.CAPTCHA_VERIFY_FAILED, content);
    }

    /**
     * A purchase started through a channel (google, third_part), with the purchase's fields.
     */
    public void trackConcretePurchase(Object purchaseInfo, String channel) {
        Map<String, Object> content = fieldsOf(purchaseInfo);
        // The channel is put after the bean's fields, so it overrides a field serialized under the
        // same key.
        content.put(ReportParams.TYPE, channel);
        trackEvent(TYPE_FUNC, EventName.PURCHASE, content);
    }

    public void trackPurchaseFailed(Object purchaseInfo, Map<String, ?> extra) {
        Map<String, Object> content = fieldsOf(purchaseInfo);
        // extra must not be null, since putAll throws on a null map; its keys override the
        // purchase fields.
        content.putAll(extra);
        trackEvent(TYPE_FAILED, EventName.PURCHASE_FAILED, content);
    }

    /**
     * The failure as a stage of the purchase flow, with the SDK's track info.
     */
    public void trackPurchaseFailed(Object purchaseInfo, Object trackInfo, Map<String, ?> extra) {
        Map<String, Object> content = fieldsOf(purchaseInfo);
        // Later maps override earlier ones on equal keys: purchase fields first, then the track
        // info, then extra.
        content.putAll(fieldsOf(trackInfo));
        content.putAll(extra);
        trackEvent(TYPE_FUNC, EventName.PURCHASE, content);
    }

    public void trackAddServerFailed(RoleData roleData, int errorCode, String msg) {
        trackEvent(TYPE_FAILED, EventName.ADD_SERVER, roleFailure(roleData, errorCode, msg));
    }

    public void trackCreateCharacterFailed(RoleData roleData, int errorCode, String msg) {
        trackEvent(TYPE_FAILED, EventName.CREATE_CHARACTER, roleFailure(roleData, errorCode, msg));
    }

    public void trackShare(Object socialType, String status) {
        Map<String, Object> content = details(ReportParams.TYPE, String.valueOf(socialType));
        content.put(ReportParams.STATUS, status);
        trackEvent(TYPE_FUNC, EventName.SHARE, content);
    }

    public void trackShowPrivacy() {
        trackEvent(TYPE_UI, EventName.SHOW_PPRIVACY);
    }

    public void trackUserCenter(String action) {
        trackEvent(TYPE_UI, EventName.USER_CENTER, details(ReportParams.ACTION_TYPE, action));
    }

    /**
     * A window of the SDK shown, unless its class was put on the ignore list.
     */
    public void trackUIShow(Object window) {
        // window must not be null; the check uses the full class name, so two windows with the
        // same simple name in different packages are told apart.
        if (ignoreUIShowList.contains(window.getClass().getName())) {
            return;
        }
        trackEvent(TYPE_UI, EventName.SHOW_WINDOW, details(ReportParams.NAME, window.getClass().getSimpleName()));
    }

    /**
     * A click in a window of the SDK: the window's class and the clicked view's id name.
     */
    public void trackViewClick(Object window, View view) {
        // The button name is worked out in steps. A view with no id is named by its class, such as
        // "Button". A view with an id is named by its resource entry name, such as "btn_ok". If
        // the id has no resource entry, the number itself is used as text.
        String button = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                button = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                button = String.valueOf(view.getId());
            }
        }
        Map<String, Object> content = details(ReportParams.NAME, window.getClass().getSimpleName());
        content.put(ReportParams.BUTTON, button);
        trackEvent(TYPE_UI, EventName.BUTTON, content);
    }

    /**
     * The lock guards only the check and the enqueue; filtering and sending happen outside it. A
     * queued event is therefore filtered only when it is replayed.
     */
    private void dispatch(List<AnalyticsTracker> trackers, String eventType, Map<String, Object> data) {
        synchronized (pending) {
            if (!initialized) {
                pending.add(new Object[]{trackers, eventType, data});
                return;
            }
        }
        filter.filter(eventType, data);
        // Logs the whole map after filtering, together with how many trackers receive it.
        LogHelper.d(TAG, eventType + " " + data + " -> " + trackers.size() + " trackers");
        for (AnalyticsTracker tracker : trackers) {
            tracker.trackEvent(eventType, data);
        }
    }

    private static Map<String, Object> details(String key, Object value) {
        Map<String, Object> content = new HashMap<>();
        content.put(key, value);
        return content;
    }

    private static Map<String, Object> failure(UserType userType, int errorCode, String msg) {
        // The code is stored as text, for example -1 becomes "-1". A null userType simply leaves
        // the USER_TYPE key out.
        Map<String, Object> content = details(ReportParams.ERRORCODE, String.valueOf(errorCode));
        content.put(ReportParams.MSG, msg);
        if (userType != null) {
            content.put(ReportParams.USER_TYPE, userType.toString());
        }
        return content;
    }

    private static Map<String, Object> roleFailure(RoleData roleData, int errorCode, String msg) {
        Map<String, Object> content = failure(null, errorCode, msg);
        // roleData must not be null; its three getters are read directly.
        content.put("serverId", roleData.getServerId());
        content.put("roleId", roleData.getRoleId());
        content.put("roleName", roleData.getRoleName());
        return content;
    }

    /**
     * A bean's fields as strings, by their serialized names.
     */
    private static Map<String, Object> fieldsOf(Object bean) {
        Map<String, Object> fields = new HashMap<>();
        if (bean == null) {
            return fields;
        }
        // The bean goes through the shared Gson instance, so keys follow its serialized names. A
        // null bean, or one that does not serialize to a JSON object, yields an empty map.
        JsonElement tree = GsonHolder.getGson().toJsonTree(bean);
        if (tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                // Primitives become their plain text, for example 9.99 gives "9.99". Objects and
                // arrays become JSON text, for example "[1,2]".
                fields.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return fields;
    }

    /**
     * A JSON object value becomes a map of its members, so its fields are filtered one by one.
     */
    private static Object toValue(String eventValue) {
        // Only a string whose trimmed form starts with "{" is parsed; null, plain text or a JSON
        // array is returned unchanged. Text that fails to parse is also returned as it came.
        if (eventValue == null || !eventValue.trim().startsWith("{")) {
            return eventValue;
        }
        try {
            JSONObject json = new JSONObject(eventValue);
            Map<String, Object> value = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Example: {"a":1,"b":null,"c":{"d":2}} becomes a with "1", b with null and c with
                // the text {"d":2}. Nested values stay as text, so only the top-level members are
                // filtered one by one.
                value.put(key, json.isNull(key) ? null : json.get(key).toString());
            }
            return value;
        } catch (org.json.JSONException e) {
            return eventValue;
        }
    }
}
