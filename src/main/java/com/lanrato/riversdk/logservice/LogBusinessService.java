/*
 * Uploads the SDK log section of a JSON payload as a business service. prepareData pulls the
 * "SDK_LOG" part out of the JSON, caches it in logData and reports whether a result was found.
 * execute reuses that cache, or parses again when prepareData was not run or found nothing, then
 * passes upload parameters built by LogRequests to LogUploadStrategy. Parse exceptions are logged
 * and turned into null.
 */
package com.lanrato.riversdk.logservice;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.apiunion.BaseBusinessService;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.logupload.LogRequests;
import com.lanrato.riversdk.logupload.LogUploadStrategy;

import org.json.JSONObject;

/**
 * @describe log上传业务类
 */

public class LogBusinessService extends BaseBusinessService<Object> {

    private static final String TAG = "LogBusinessService";

    private JSONObject logData;

    /**
     * Any exception from parseJSON is caught and logged, so callers see a failed parse only as a
     * null return.
     */
    private JSONObject parseData(JSONObject jsonData) {
        JSONObject parseResult = null;
        try {
            parseResult = parseJSON("SDK_LOG", jsonData);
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
        logData = parseData(jsonData);
        // True only when the "SDK_LOG" part was parsed to a non-null object; a null payload is
        // refused before parsing.
        return null != logData;
    }

    @Override
    public void execute(Context ctx, JSONObject jsonData, Object param) {
        if(null == logData){
            // Parses again only when the cache is empty; a cache filled by an earlier prepareData
            // is used as is, even if jsonData differs.
            logData = parseData(jsonData);
        }
        LogUploadStrategy.upload(ctx, LogRequests.buildUploadParams(logData));
    }

    @Override
    public Bundle getRequestParams() {
        return  LogRequests.buildRequestParams("");
    }

    @Override
    public String getName() {
        return TAG;
    }
}
