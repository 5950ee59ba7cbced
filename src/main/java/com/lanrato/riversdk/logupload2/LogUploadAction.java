/*
 * Uploads the SDK log as a trigger action. parseParams takes the "SDK_LOG" part of the triggers
 * JSON into logData, and isActivated turns true once that part exists. The upload happens only in
 * init, and init skips it when the "RiverSDK.DebugMode" setting is on, so parseParams must run
 * before init for anything to be sent. process is empty, so later triggers never cause an upload.
 */
package com.lanrato.riversdk.logupload2;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.action.AbstractAction;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.logupload.LogRequests;
import com.lanrato.riversdk.logupload.LogUploadStrategy;
import com.lanrato.riversdk.utils.StringUtils;

import org.json.JSONObject;

public class LogUploadAction extends AbstractAction {

    private static final String TAG = "LogUploadAction";

    private JSONObject logData;

    public LogUploadAction(String actionKey) {
        super(actionKey);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int getStage() {
        return 1;
    }

    @Override
    public void parseParams(int actionId, JSONObject triggersJson, Object param) {
        // A null triggers object returns early and leaves any logData from an earlier call in
        // place.
        if (null == triggersJson) return;
        logData = parseJSON("SDK_LOG", triggersJson);
        LogHelper.i(getTag(), "logResult :" + StringUtils.jsonToString(logData));
    }

    @Override
    public boolean isActivated() {
        return null != logData;
    }

    @Override
    public void init(Context ctx) {
        // The debug flag defaults to false when the setting is absent, so uploads happen unless
        // debug mode is set explicitly.
        boolean isDebugMode = SDKInformation.getInstance().getSdkSettings().getBoolData("RiverSDK.DebugMode", false);

        //打开debug后，不上传sdk log
        if (null != logData && !isDebugMode) {
            LogUploadStrategy.upload(ctx, LogRequests.buildUploadParams(logData));
        }
    }

    @Override
    public void process(Context ctx, Trigger trigger) {

    }

    @Override
    public Bundle getRequestParams(Object param) {
        return LogRequests.buildRequestParams("");
    }
}
