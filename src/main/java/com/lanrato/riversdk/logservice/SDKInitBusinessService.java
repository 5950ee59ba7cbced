/*
 * Applies SDK start-up information from a JSON payload, with the same prepare-then-execute flow as
 * the log service. prepareData parses the payload with parseJSON under an empty key and caches the
 * result in logData. execute parses again if nothing is cached, then hands the result to
 * GlobalSDKManager.applySDKInitInfo. Parse exceptions are logged and become null.
 */
package com.lanrato.riversdk.logservice;

import android.content.Context;

import com.lanrato.riversdk.apiunion.BaseBusinessService;
import com.lanrato.riversdk.businesscall.GlobalSDKManager;
import com.lanrato.riversdk.common.log.LogHelper;

import org.json.JSONObject;

/**
 * @describe 获取sdk初始信息业务类
 */

public class SDKInitBusinessService extends BaseBusinessService<Object> {

    private static final String TAG = "SDKInitBusinessService";

    private JSONObject logData;

    private JSONObject parseData(JSONObject jsonData) {
        JSONObject parseResult = null;
        try {
            parseResult = parseJSON("", jsonData);
        } catch (Exception e) {
            LogHelper.w(TAG, "parse jsonData error!!");
        }
        return parseResult;
    }

    @Override
    public int getPosition() {
        return 1;
    }

    @Override
    public boolean prepareData(JSONObject jsonData) {
        if(null == jsonData){
            return false;
        }
        // The cached result is what execute applies, so a successful prepareData decides the data
        // even if execute gets a different jsonData.
        logData = parseData(jsonData);
        return null != logData;
    }

    @Override
    public void execute(Context ctx, JSONObject jsonData, Object param) {
        if(null == logData){
            logData = parseData(jsonData);
        }
        GlobalSDKManager.getInstance().applySDKInitInfo(ctx, logData);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
