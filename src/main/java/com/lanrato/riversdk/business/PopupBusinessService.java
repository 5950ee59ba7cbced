/*
 * Business service that extracts the "sdkPopup" node from a config reply and hands it to the
 * PopupManager singleton for the current Activity. Its request parameters also come from
 * PopupManager.
 */
package com.lanrato.riversdk.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.apiunion.BaseBusinessService;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.popup.PopupManager;

import org.json.JSONObject;

/**
 * 说明：弹出框相关的业务
 */

public class PopupBusinessService extends BaseBusinessService<Object> {

    private static final String TAG = "PopupBusinessService";

    private JSONObject cachedData;

    @Override
    public String getName() {
        return TAG;
    }

    private JSONObject parseData(JSONObject jo) {
        try {
            return parseJSON("sdkPopup", jo);
        } catch (Exception e) {
            LogHelper.w(TAG, "parse jsonData error!!");
        }
        return null;
    }

    @Override
    public boolean checkConfig(JSONObject jo) {
        if (jo == null) {
            return false;
        }

        // The parsed node is cached so execute can reuse it without parsing again; a null result
        // marks the service as not configured.
        cachedData = parseData(jo);

        return cachedData != null;
    }

    @Override
    public void execute(Context context, JSONObject jo, Object roleData) {
        // Parsing happens even for a non-Activity context, but setup below only runs for an
        // Activity.
        if (cachedData == null) {
            cachedData = parseData(jo);
        }
        if (context instanceof Activity) {
            PopupManager.getInstance().setup((Activity) context, cachedData);
        }
    }

    @Override
    public Bundle getRequestParams() {
        return PopupManager.getInstance().getRequestParams();
    }

    @Override
    public int getPosition() {
        return 2;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
