/*
 * Action for the "sdkPopup" entry. parseParams stores the popup node, tagged with the trigger
 * mode, and records the latest RoleData. init hands the node to PopupManager for the current
 * activity, and process asks PopupManager to show a popup for each trigger. getRequestParams
 * extends PopupManager's parameters with the role fields. It runs in the enter stage and keeps the
 * inherited repeatable default.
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
import com.lanrato.riversdk.popup.PopupManager;
import com.lanrato.riversdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupAction extends AbstractAction {

    private static final String TAG = "PopupAction";

    // 解析的popup配置数据
    private JSONObject popInfo;

    // 记录的最后一次角色登入的信息
    private RoleData roleData;

    public PopupAction(String key) {
        super(key);
    }

    @Override
    public Bundle getRequestParams(Object modelData) {
        if (modelData instanceof RoleData) {
            roleData = (RoleData) modelData;
        }
        // Role fields are written straight into the Bundle that PopupManager returns.
        Bundle bundle = PopupManager.getInstance().getRequestParams();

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
    public int getStage() {
        return StageMode.STAGE_ENTER;
    }

    @Override
    public void init(Context context) {
        // 将解析的数据交给当前页面的弹窗管理
        PopupManager.getInstance().setup(RiverSDKApplicationProxy.getCurrentActivity(), popInfo);
    }

    @Override
    public boolean isActivated() {
        return popInfo != null;
    }

    @Override
    protected JSONObject parseJSON(String key, JSONObject jo) {
        // Returns the child node directly without the base class's result == 1 check, and returns
        // null for a null root or an empty key.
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
            JSONObject infoObj = parseJSON("sdkPopup", jsonValues);
            // An empty or missing node leaves the previous popInfo in place.
            if (infoObj != null && infoObj.length() > 0) {
                infoObj.put(TRIGGER_MODE, mode);
                popInfo = infoObj;
            }
        } catch (JSONException e) {
            LogHelper.w(getTag(), "parseJSON error:" + e.getLocalizedMessage());
        }

        LogHelper.i(getTag(), "mode = " + mode + " popInfo :" + StringUtils.toJsonString(popInfo));
    }

    @Override
    public void process(Context context, Trigger trigger) {
        // The popup is keyed by the trigger's TCA action id turned into a string, plus its event
        // name and value; invalid activities are skipped.
        if (isValidActivity(context)) {
            PopupManager.getInstance().showPopup((Activity) context, String.valueOf(trigger.getTcaActionId()),
                    trigger.getEventName(), trigger.getEventValue());
        }
    }

}
