/*
 * Runs a one-shot update check. show posts the game id, package name and installed version code to
 * the given URL, and the reply callback decides whether to call prompt. prompt builds a
 * non-cancellable dialog on whichever Activity is current when the reply arrives. A failed request
 * or a negative reply only logs and shows nothing.
 */
package com.lanrato.riversdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.utils.TimeUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK update prompt: asks the server (startup_login_cv) whether this game version must update,
 * and if it must ("update" 1 in the reply's data) shows the message on the current Activity; the
 * button opens the update link ("url").
 */
public class SdkUpdateDialog {

    private static final String TAG = "SdkUpdateDialog";

    public static void show(Context context, String checkUrl, final String message, final String title,
                            final String buttonText) {
        Map<String, String> params = new HashMap<>();
        params.put("gameId", SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID"));
        params.put("packageName", context.getPackageName());
        // A version code that can't be read is sent as "0"; see versionCode.
        params.put("versionCode", String.valueOf(versionCode(context)));
        RequestManager2.getInstance().request(context, checkUrl, params, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject reply) {
                JSONObject data = reply.optJSONObject("data");
                // All three must hold to prompt: result 1, a data object, and update 1 inside it.
                // For example, {"result":1,"data":{"update":0}} only logs. optInt turns a missing
                // key into 0, so an absent flag counts as no update.
                if (reply.optInt("result") != 1 || data == null || data.optInt("update") != 1) {
                    LogHelper.i(TAG, "no update: " + reply);
                    return;
                }
                // A missing url becomes the empty string here, which leaves the button without an
                // action below.
                prompt(data.optString("url"), message, title, buttonText);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "update check failed: " + error);
            }
        });
    }

    private static void prompt(final String url, String message, String title, String buttonText) {
        // The Activity is looked up when the reply comes, not taken from show's context, so the
        // dialog lands on the screen current at that time; when TimeUtils rejects it, the prompt
        // is dropped without a log.
        final Activity activity = RiverSDKApplicationProxy.getCurrentActivity();
        if (!TimeUtils.isActivityValid(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button closes the dialog either way; with an empty url nothing is
                        // opened.
                        if (StringUtils.isNotEmpty(url)) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                })
                .show();
    }

    private static long versionCode(Context context) {
        try {
            // The int versionCode is widened to long; any lookup failure, such as the package not
            // being found, yields 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
