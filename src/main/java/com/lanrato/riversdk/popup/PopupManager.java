/*
 * A single shared instance keeps the popup config from setup and the popup chosen last. showPopup
 * picks one entry, stores a copy for the page, marks it shown in the popup preferences file and
 * opens its url in a dialog web view. Through the bridge object the page can read that copy back
 * and call setHideWithinDays, which writes or removes per-event hide deadlines that showPopup
 * compares with the clock. Call setup before showPopup; until then, or when the config has no
 * list, showPopup only logs.
 */
package com.lanrato.riversdk.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.riversdk.globalconfig.GlobalConfig;
import com.lanrato.riversdk.utils.PrefsHelper;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server popups (the "sdkPopup" node): a "list" of popups, each {popupId, tcaActionId, url,
 * once}. A TCA trigger shows the first popup of its action id that is neither hidden nor, when
 * "once" is "1", already shown. The popup page reads its data through initPopupInfo
 * (getPopupJsParams) and may hide popups for some days (hideWindowWithinDays).
 */
public class PopupManager {

    private static final String TAG = "PopupManager";
    private static final String SP_NAME = "RIVERSDK_POPUP_SP";
    private static final String SHOWN_PREFIX = "shown_";
    private static final String HIDE_PREFIX = "hide_";
    /**
     * One day in milliseconds (86,400,000); the L makes the product long, so days times this does
     * not overflow int.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final PopupManager INSTANCE = new PopupManager();

    /**
     * The last config given to setup; null until then.
     */
    private JSONObject popInfo;
    /**
     * A copy of the popup chosen last, with eventName and eventValue added; this is what the page
     * gets as its popup data, and it stays set after the dialog closes.
     */
    private JSONObject currentPopup;
    /**
     * The dialog opened last, dismissed before a new one is shown so only one popup is on screen.
     */
    private BaseDialog dialog;

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setup(Activity activity, JSONObject popInfo) {
        LogHelper.d(TAG, "setup activity=" + activity + " popInfo=" + popInfo);
        this.popInfo = popInfo;
    }

    /** A fresh bundle for the popup request; PopupAction adds the role to it. */
    public Bundle getRequestParams() {
        return new Bundle();
    }

    public synchronized String getPopupJsParams() {
        // An empty object before any popup was chosen, so the page always gets JSON it can parse.
        return currentPopup == null ? "{}" : currentPopup.toString();
    }

    public synchronized void showPopup(Activity activity, String tcaActionId, String eventName, String eventValue) {
        JSONArray list = popInfo == null ? null : popInfo.optJSONArray("list");
        if (list == null || !TimeUtils.isActivityValid(activity)) {
            LogHelper.w(TAG, "showPopup no popup config or no activity");
            return;
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < list.length(); i++) {
            JSONObject popup = list.optJSONObject(i);
            // Entries that are not objects or belong to another trigger are passed over; list
            // order decides which popup wins.
            if (popup == null || !tcaActionId.equals(popup.optString("tcaActionId"))) {
                continue;
            }
            String popupId = popup.optString("popupId");
            // Only the string "1" counts; any other value, or none, lets the popup show again.
            boolean once = "1".equals(popup.optString("once"));
            if (once && PrefsHelper.get(activity, SP_NAME, SHOWN_PREFIX + popupId, false)) {
                continue;
            }
            // The hide key joins event and popup id, e.g. hide_levelUp_p7 for event levelUp and
            // popup p7; a stored deadline later than now skips it, and a missing key reads 0,
            // which never is.
            if (PrefsHelper.get(activity, SP_NAME, HIDE_PREFIX + eventName + "_" + popupId, 0L) > now) {
                continue;
            }
            try {
                // Copied through its text so the added eventName and eventValue do not change the
                // entry in the config list.
                currentPopup = new JSONObject(popup.toString()).put("eventName", eventName).put("eventValue", eventValue);
            } catch (JSONException e) {
                LogHelper.e(TAG, "showPopup " + e.getMessage());
                return;
            }
            // Marked shown even when once is off; only once popups ever read the flag.
            PrefsHelper.put(activity, SP_NAME, SHOWN_PREFIX + popupId, true);
            show(activity, popup.optString("url"));
            return;
        }
        LogHelper.i(TAG, "showPopup nothing to show for tcaActionId=" + tcaActionId);
    }

    /** Hides (checked) or shows again (unchecked) the popups of popupIds for the event popupEvent. */
    public void setHideWithinDays(Activity activity, boolean checked, int days, String popupIds, String popupEvent) {
        if (StringUtils.isEmpty(popupIds)) {
            return;
        }
        // E.g. days 3 gives a deadline 259,200,000 ms after now; days 0 stores now itself, which
        // showPopup's strict comparison already treats as expired.
        long until = System.currentTimeMillis() + days * DAY_MILLIS;
        // popupIds is comma separated and each id is trimmed, so "p1, p2" gives the keys
        // hide_<event>_p1 and hide_<event>_p2.
        for (String id : popupIds.split(",")) {
            String key = HIDE_PREFIX + popupEvent + "_" + id.trim();
            if (checked) {
                PrefsHelper.put(activity, SP_NAME, key, until);
            } else {
                // Unchecking deletes the deadline, so the popup can show on the next trigger.
                PrefsHelper.remove(activity, SP_NAME, key);
            }
        }
    }

    private void show(Activity activity, String url) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // A new web view per popup; the bridge is registered under GlobalConfig.CONTROL_TAG before
        // loadUrl, so the loaded page can reach it.
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new GlobalJSMethod(activity, webView), GlobalConfig.CONTROL_TAG);
        webView.loadUrl(url);
        dialog = new BaseDialog(activity).setTag(TAG);
        dialog.setContentView(webView);
        dialog.show();
    }
}
