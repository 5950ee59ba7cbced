/*
 * Action for the "appScore" TCA entry. parseParams keeps the appScore node from the server config,
 * tagged with the trigger mode, and remembers the latest RoleData. init pushes that node and a
 * web-opening listener into GameReviewManager, getRequestParams merges the review config
 * parameters with the role fields, and process shows the review dialog for a trigger. It only
 * activates on Google Play and ONE store, runs in the enter stage and is not repeatable.
 */
package com.lanrato.riversdk.globalaction;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.action.AbstractAction;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.review.GameReviewManager;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.globalweb.GlobalWebLauncher;
import com.lanrato.riversdk.globalweb.GlobalWebUrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class AppScoreAction extends AbstractAction {

    private static final String TAG = "AppScoreAction";

    // 解析的评分数据
    private JSONObject scoreInfo;

    // 记录的最后一次角色登入的信息
    private RoleData roleData;

    public AppScoreAction(String actionName) {
        super(actionName);
    }

    @Override
    public Bundle getRequestParams(Object modelData) {
        if (modelData instanceof RoleData) {
            roleData = (RoleData) modelData;
        }
        Bundle bundle = GameReviewManager.getInstance().getSDKReviewConfigParams();

        // GameReviewManager may return null here, and a fresh Bundle lets the role fields still be
        // added.
        if (bundle == null) {
            bundle = new Bundle();
        }

        // Role fields that are null are stored as null values under these keys.
        if (roleData != null) {
            String roleId = roleData.getRoleId();
            String world = roleData.getServerId();
            String roleLevel = roleData.getRoleLevel();
            String roleName = roleData.getRoleName();
            String castleLevel = roleData.getCastleLevel();
            String vipLevel = roleData.getVipLevel();
            String diamonds = roleData.getDiamonds();//钻石数量

            bundle.putString("roleId", roleId);
            bundle.putString("roleLevel", roleLevel);
            bundle.putString("serverId", world);
            bundle.putString("roleName", roleName);
            bundle.putString("castleLevel", castleLevel);
            bundle.putString("vipLevel", vipLevel);
            bundle.putString("diamonds", diamonds);
        }

        return bundle;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void init(Context context) {
        // Does nothing until parseParams has stored a config.
        if (scoreInfo != null) {
            GameReviewManager.getInstance().setSDKReviewConfig(context, scoreInfo);
            // 设置回调
            GameReviewManager.getInstance().setReviewDialogListener(new GameReviewManager.ReviewDialogListener() {

                @Override
                public void openBrowserWithSession(Activity activity, String url) {
                    GlobalWebLauncher.openUrl(activity, GlobalWebUrlBuilder.buildDirLoginUrl(url));
                }

            });
        }
    }

    @Override
    public boolean isActivated() {
        // The platform comes from SDKInformation's w(). The config must also exist, so without an
        // appScore node the action stays inactive on every platform.
        PlatformInfo.Platform platform = SDKInformation.getInstance().w();
        // 只在google play和onestore渠道生效
        return scoreInfo != null && (platform == PlatformInfo.Platform.GOOGLEPLAY || platform == PlatformInfo.Platform.ONESTORE);
    }

    @Override
    protected JSONObject parseJSON(String key, JSONObject jo) {
        // Overrides the base helper. The child node is returned as is, without the result == 1
        // check, and a null root or empty key gives null instead of the root.
        if (jo != null && !StringUtils.isEmpty(key)) {
            JSONObject jsonObject = null;
            try {
                // 根据key得到
                jsonObject = jo.optJSONObject(key);
            } catch (Exception e) {
                LogHelper.e(getTag(), "parseJSON e:" + e.getMessage());
            }
            return jsonObject;
        }
        return null;
    }

    @Override
    public void parseParams(int mode, JSONObject jsonValues, Object modelData) {
        if (jsonValues == null) {
            return;
        }
        if (modelData instanceof RoleData) {
            roleData = (RoleData) modelData;
        }

        try {
            JSONObject infoObj = parseJSON("appScore", jsonValues);
            if (infoObj != null && infoObj.length() > 0) {
                // The child object belongs to jsonValues, so adding triggerMode also changes the
                // caller's config tree.
                infoObj.put(TRIGGER_MODE, mode);
                scoreInfo = infoObj;
            }
        } catch (JSONException e) {
            LogHelper.w(getTag(), "parseJSON error:" + e.getLocalizedMessage());
        }

        LogHelper.i(getTag(), "mode = " + mode + " scoreInfo:" + StringUtils.toJsonString(scoreInfo));
    }

    @Override
    public void process(Context context, Trigger trigger) {
        // Skips the trigger when TimeUtils reports the context is not a valid activity.
        if (!isValidActivity(context)) {
            return;
        }

        // The trigger's event name and value go to GameReviewManager, with the context cast to
        // Activity.
        GameReviewManager.getInstance().tcaShowReviewDialog((Activity) context, trigger.getEventName(),
                trigger.getEventValue());
    }

    @Override
    public int getStage() {
        return StageMode.STAGE_ENTER;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }
}
