/*
 * Stores request entities as JSON strings in the RIVERSDK_DATA_TRACKER prefs: failed reports under
 * "pending_" plus the report name, the tracking cache under "cache_" plus a name.
 * handleFailedRequest and saveCache write through the application context from
 * RiverSDKApplicationProxy. init reads the pending entry of each name in PATHS, rebuilds the
 * request and posts it to that name's server-type-1 URL. It removes the entry only when the reply
 * has result 1. The listener given to init hears each resend outcome.
 */
package com.lanrato.riversdk.tracker;

import android.content.Context;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.event.EventListener2;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.utils.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the reports the backend did not get (entering a server, creating a role) and sends them
 * again at the next start; keeps the last login request as the tracking cache.
 */
public class DataTracker {
    public static final String TAG = "DataTracker";
    private static final String SP_NAME = "RIVERSDK_DATA_TRACKER";
    /**
     * Keys are prefix plus report name, for example "pending_enterServer".
     */
    private static final String PENDING = "pending_";
    private static final String CACHE = "cache_";
    /** The report name -> its backend path (server type 1). */
    private static final Map<String, String> PATHS = new LinkedHashMap<>();

    static {
        // The LinkedHashMap keeps insertion order, so init issues the enterServer resend before
        // createCharacter.
        PATHS.put("enterServer", "add_server");
        PATHS.put("createCharacter", "create_character");
    }

    private static final DataTracker INSTANCE = new DataTracker();

    private EventListener2 listener;

    private DataTracker() {
    }

    public static DataTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the reports kept from earlier runs; the listener hears how each went.
     */
    public void init(Context context, EventListener2 listener) {
        this.listener = listener;
        for (Map.Entry<String, String> entry : PATHS.entrySet()) {
            // A missing key reads as the default "", and that name is skipped.
            String saved = PrefsHelper.get(context, SP_NAME, PENDING + entry.getKey(), "");
            if (!saved.isEmpty()) {
                // The application context is passed on, and the success callback later uses it to
                // remove the pending entry.
                resend(context.getApplicationContext(), entry.getKey(), entry.getValue(), toEntity(saved));
            }
        }
    }

    /**
     * Keeps the request (the last one per name) to send it again at the next start.
     */
    public void handleFailedRequest(String name, RequestEntity entity) {
        Context context = RiverSDKApplicationProxy.getContext();
        // Nothing is kept when no context is available yet or the entity is null.
        if (context != null && entity != null) {
            PrefsHelper.put(context, SP_NAME, PENDING + name, new JSONObject(entity).toString());
        }
    }

    public void saveCache(String name, RequestEntity entity) {
        Context context = RiverSDKApplicationProxy.getContext();
        if (context != null && entity != null) {
            // Cache entries are only written in this class; nothing here reads or resends them.
            PrefsHelper.put(context, SP_NAME, CACHE + name, new JSONObject(entity).toString());
        }
    }

    private void resend(final Context context, final String name, String path, RequestEntity entity) {
        String url = ServerUrlManager.getInstance().getUrl(1, path);
        RequestManager2.getInstance().request(context, url, entity, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // A null reply or any result other than 1 leaves the pending entry in place, so it
                // is tried again at the next init.
                boolean delivered = result != null && result.optInt("result") == 1;
                if (delivered) {
                    PrefsHelper.remove(context, SP_NAME, PENDING + name);
                }
                // listener is whatever init was given and may be null, in which case the outcome
                // goes unreported.
                if (listener != null) {
                    listener.onRequestResent(name, delivered, result == null ? "" : result.optString("msg"));
                }
            }

            @Override
            public void callbackError(String error) {
                if (listener != null) {
                    listener.onRequestResent(name, false, error);
                }
            }
        });
    }

    /**
     * Each value is read back with optString, so it returns as a string. A saved string that fails
     * to parse is logged and yields an empty entity, which resend still posts.
     */
    private static RequestEntity toEntity(String saved) {
        RequestEntity entity = new RequestEntity();
        try {
            JSONObject json = new JSONObject(saved);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                entity.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            LogHelper.e(TAG, "bad saved request " + saved, e);
        }
        return entity;
    }
}
