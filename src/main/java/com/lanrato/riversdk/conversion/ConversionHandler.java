package com.lanrato.riversdk.conversion;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.configcache.RemoteConfigCache;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.constants.EventName;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.global.penetrate.PenetrateThirdManager;
import com.lanrato.riversdk.utils.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Conversions: the ad platform's conversion data goes to the backend (PenetrateThirdManager), and
 * the conversion events of remote config ({"event": lowest role level, ...}) are tracked once each,
 * when a role of that level enters a server or the game comes back with such a role.
 */
public class ConversionHandler {
    public static final String TAG = "ConversionHandler";
    private static final String SP_NAME = "RIVERSDK_CONVERSION";

    private static final ConversionHandler INSTANCE = new ConversionHandler();

    private RoleData lastRole;

    private ConversionHandler() {
    }

    public static ConversionHandler getInstance() {
        return INSTANCE;
    }

    public void handleConversion(Context context, Map<String, String> data) {
        PenetrateThirdManager.INSTANCE.saveData(context, PenetrateThirdManager.PenetrateType.CONVERSION,
                new JSONObject(data).toString());
    }

    public void onEnterServer(Activity activity, RoleData roleData) {
        lastRole = roleData;
        trackReachedEvents(activity.getApplicationContext(), roleData);
    }

    /**
     * The rules may have come after the role entered: they are checked again.
     */
    public void onResume(Activity activity) {
        if (lastRole != null) {
            trackReachedEvents(activity.getApplicationContext(), lastRole);
        }
    }

    private void trackReachedEvents(Context context, RoleData roleData) {
        String rules = RemoteConfigCache.getInstance().getConversionValue(context);
        if (rules.isEmpty()) {
            return;
        }
        int level;
        try {
            level = Integer.parseInt(roleData.getRoleLevel());
            JSONObject levels = new JSONObject(rules);
            for (Iterator<String> events = levels.keys(); events.hasNext(); ) {
                String event = events.next();
                if (level >= levels.optInt(event, Integer.MAX_VALUE)
                        && !PrefsHelper.get(context, SP_NAME, event, false)) {
                    PrefsHelper.put(context, SP_NAME, event, true);
                    RiverDataMonitor.getInstance().trackGameEvent(EventName.CONVERSION, event, roleData.getRoleLevel());
                }
            }
        } catch (NumberFormatException | JSONException e) {
            LogHelper.w(TAG, "no conversion for level " + roleData.getRoleLevel() + " with " + rules);
        }
    }
}
