/*
 * Keeps the app-score config and shows at most one review dialog per device for each matching
 * event and value. setSDKReviewConfig stores the JSON. tcaShowReviewDialog takes the first list
 * entry matching the event, records a shown flag in preferences, then has CommonDialogManager show
 * the dialog. The review listener is kept here for GameReviewDialog.
 */
package com.lanrato.riversdk.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.dialog.CommonDialogManager;
import com.lanrato.riversdk.core.review.view.DialogParams;
import com.lanrato.riversdk.utils.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The old app score (the "appScore" config): a "list" of {eventName, eventValue, title, content,
 * confirmText, url}; the first entry meeting a tracked event is shown once per device.
 */
public class GameReviewManager {

    private static final String TAG = "GameReviewManager";
    private static final String SP_NAME = "RIVERSDK_GAME_REVIEW_SP";
    private static final GameReviewManager INSTANCE = new GameReviewManager();

    public interface ReviewDialogListener {
        void openBrowserWithSession(Activity activity, String url);
    }

    private JSONObject config;
    private ReviewDialogListener reviewDialogListener;

    public static GameReviewManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context is unused; the config is stored as given and read under the same lock as
     * tcaShowReviewDialog.
     */
    public synchronized void setSDKReviewConfig(Context context, JSONObject config) {
        this.config = config;
    }

    /** A fresh bundle for the score request; the callers add the role to it. */
    public Bundle getSDKReviewConfigParams() {
        return new Bundle();
    }

    public void setReviewDialogListener(ReviewDialogListener listener) {
        this.reviewDialogListener = listener;
    }

    public ReviewDialogListener getReviewDialogListener() {
        return reviewDialogListener;
    }

    public synchronized void tcaShowReviewDialog(Activity activity, String eventName, String eventValue) {
        JSONArray list = config == null ? null : config.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // An empty eventValue in an entry matches any value. For eventName "level", an entry
            // with eventValue "" matches "5" and "10", while one with "5" matches only "5".
            if (item == null || !item.optString("eventName").equals(eventName)
                    || !(item.optString("eventValue").isEmpty() || item.optString("eventValue").equals(eventValue))) {
                continue;
            }
            // The key takes the entry's eventValue, not the caller's, so a wildcard entry gives
            // "shown_level_" and is shown once for all values.
            String key = "shown_" + eventName + "_" + item.optString("eventValue");
            // An already-shown first match ends the scan, so a later entry for the same event is
            // never tried.
            if (PrefsHelper.get(activity, SP_NAME, key, false)) {
                LogHelper.i(TAG, "already shown for " + eventName);
                return;
            }
            PrefsHelper.put(activity, SP_NAME, key, true);
            CommonDialogManager.INSTANCE.showReviewDialog(activity, new DialogParams(item.optString("title"),
                    item.optString("content"), item.optString("confirmText"), item.optString("url")));
            return;
        }
    }
}
