/*
 * Action for the "riverSdk" entry. parseParams keeps the node when its result is 1 and records the
 * latest RoleData. Once both are present, init shows the node through FloatViewManager on a live
 * activity. getRequestParams adds the role fields to the SdkActions bundle, and process does
 * nothing, so display happens only from init.
 */
package com.lanrato.riversdk.globalaction;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.action.AbstractAction;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.floatview.FloatViewManager;
import com.lanrato.riversdk.request.action.SdkActions;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.utils.TimeUtils;

import org.json.JSONObject;

public class FloatViewAction extends AbstractAction {

    private static final String TAG = "FloatViewAction";

    // 解析工作浮标需要的数据
    private JSONObject functionInfo;

    // 记录的最后一次角色登入的信息
    private RoleData roleData;

    public FloatViewAction(String key) {
        super(key);
    }

    @Override
    public int getStage() {
        return StageMode.STAGE_ENTER;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void init(Context context) {
        Activity activity = null;
        // Both the config and a role are required, so calling init before any parseParams call
        // does nothing.
        if (functionInfo == null || roleData == null) {
            return;
        }

        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            // Falls back to the activity tracked by RiverSDKApplicationProxy when the caller
            // passes a non-Activity context.
            activity = RiverSDKApplicationProxy.getCurrentActivity();
        }
        // 判断当前游戏是否可以展现一些相关tca业务
        if (!TimeUtils.isActivityAlive(activity)) {
            return;
        }

        // The manager is initialised with the application context before saveInfoAndShow receives
        // the activity, role and config.
        FloatViewManager.getInstance().init(activity.getApplicationContext());
        FloatViewManager.getInstance().saveInfoAndShow(activity, roleData, functionInfo);
    }

    @Override
    public boolean isActivated() {
        return functionInfo != null;
    }

    @Override
    public void parseParams(int mode, JSONObject jsonValues, Object modelData) {
        if (jsonValues == null) {
            return;
        }
        if (modelData instanceof RoleData) {
            roleData = (RoleData) modelData;
        }

        // Uses the base helper, so a node whose result is not 1 yields null.
        functionInfo = parseJSON("riverSdk", jsonValues);

        LogHelper.i(getTag(), "functionInfo :" + StringUtils.toJsonString(functionInfo));
    }

    @Override
    public void process(Context context, Trigger trigger) {
        // 这里无需触发
    }

    @Override
    public Bundle getRequestParams(Object modelData) {
        if (modelData instanceof RoleData) {
            roleData = (RoleData) modelData;
        }

        Bundle bundle = SdkActions.buildParamsBundle();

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
}
