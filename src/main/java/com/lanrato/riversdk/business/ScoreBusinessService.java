/*
 * Business service that extracts the "appScore" node and passes it to GameReviewManager as the
 * review config. It also installs a listener that opens review links through GlobalWebLauncher
 * using a direct-login URL. checkConfig refuses the config on the Huawei platform and otherwise
 * caches the parsed node for execute.
 */
package com.lanrato.riversdk.business;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.apiunion.BaseBusinessService;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.review.GameReviewManager;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.globalweb.GlobalWebLauncher;
import com.lanrato.riversdk.globalweb.GlobalWebUrlBuilder;

import org.json.JSONObject;

/**
 * 说明：评分相关的业务
 */

public class ScoreBusinessService extends BaseBusinessService<RoleData> {

    private static final String TAG = "ScoreBusinessService";

    private JSONObject cachedData;

    @Override
    public String getName() {
        return TAG;
    }

    private JSONObject parseData(JSONObject jo) {
        try {
            return parseJSON("appScore", jo);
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
        // 华为渠道不配置此配置
        if (SDKInformation.getInstance().w() == PlatformInfo.Platform.HUAWEI) {
            return false;
        }

        cachedData = parseData(jo);

        return cachedData != null;
    }

    @Override
    public int getPosition() {
        return 2;
    }

    @Override
    public Bundle getRequestParams() {
        return GameReviewManager.getInstance().getSDKReviewConfigParams();
    }

    @Override
    public void execute(Context context, JSONObject jo, RoleData data) {
        if (cachedData == null) {
            cachedData = parseData(jo);
        }

        // There is no Activity check here, unlike the other services; the config (possibly null)
        // and a fresh listener are set on every execute call.
        GameReviewManager.getInstance().setSDKReviewConfig(context, cachedData);
        // 设置回调
        GameReviewManager.getInstance().setReviewDialogListener(new GameReviewManager.ReviewDialogListener() {

            @Override
            public void openBrowserWithSession(Activity activity, String url) {
                // The URL from the review dialog is wrapped by buildDirLoginUrl before
                // GlobalWebLauncher opens it on the given activity.
                GlobalWebLauncher.openUrl(activity, GlobalWebUrlBuilder.buildDirLoginUrl(url));
            }

        });
    }

}
