/*
 * Business service that extracts the "riverSdk" node from a config reply. On an Activity, it
 * passes that node with the role data to the UI adapter's privacy dialog provider for saving and
 * display. checkConfig caches the node and reports whether one was found, and execute reuses that
 * cache or parses again if it is still null. Request parameters come from SdkActions and extra
 * parameters carry the product id.
 */
package com.lanrato.riversdk.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.apiunion.BaseBusinessService;
import com.lanrato.riversdk.businesscall.AdapterRegistry;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.request.action.SdkActions;

import org.json.JSONObject;

/**
 * 说明：工作浮标功能
 */

public class FloatViewBusinessService extends BaseBusinessService<RoleData> {

    private static final String TAG = "FloatViewBusisService";

    /**
     * Node kept from checkConfig; it stays null when parsing produced nothing.
     */
    private JSONObject cachedData;

    @Override
    public String getName() {
        return TAG;
    }

    private JSONObject parseData(JSONObject jo) {
        try {
            return parseJSON("riverSdk", jo);
        } catch (Exception e) {
            // Any exception from parsing is logged and reported as null, which checkConfig treats
            // as no config.
            LogHelper.w(TAG, "parse jsonData error!!");
        }
        return null;
    }

    @Override
    public boolean checkConfig(JSONObject jo) {
        if (jo == null) {
            return false;
        }

        cachedData = parseData(jo);

        return cachedData != null;
    }

    @Override
    public void execute(Context context, JSONObject jo, RoleData roleData) {
        if (context instanceof Activity) {

            // The provider is initialised with the application context before saveInfoAndShow
            // runs; a non-Activity context skips both calls and the parse.
            AdapterRegistry.getUIAdapter().getPrivacyDialogProvider().init(context.getApplicationContext());

            Activity activity = (Activity) context;
            if (cachedData == null) {
                cachedData = parseData(jo);
            }

            AdapterRegistry.getUIAdapter().getPrivacyDialogProvider().saveInfoAndShow(activity, roleData, cachedData);
        }
    }

    @Override
    public Bundle getExtraParams() {
        // gameId is the PRODUCTID string read through SDKInformation.
        String gameId = SDKInformation.getInstance().z().getStringData("PRODUCTID");
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        return bundle;
    }

    @Override
    public Bundle getRequestParams() {
        return SdkActions.buildParamsBundle();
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
