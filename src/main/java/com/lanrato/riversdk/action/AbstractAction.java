/*
 * Base for the Action implementations. It supplies default behaviour: no request Bundle, running
 * on a thread, and being repeatable. It also gives identity by action name, an activity check
 * delegated to TimeUtils, and a JSON helper that picks a child node out of the server reply.
 * Subclasses still supply the tag, stage, init, activation, parsing and processing logic.
 */
package com.lanrato.riversdk.action;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.utils.TimeUtils;

import java.util.Arrays;
import java.util.Objects;

import org.json.JSONObject;

public abstract class AbstractAction implements Action {

    /**
     * Key that subclasses add to their parsed config node to record the trigger mode passed to
     * parseParams.
     */
    protected static final String TRIGGER_MODE = "triggerMode";

    private String actionName;

    public AbstractAction(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public Bundle getRequestParams(Object modelData) {
        return null;
    }

    @Override
    public boolean runOnThread() {
        return true;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof AbstractAction)) {
            return false;
        } else {
            AbstractAction other = (AbstractAction) obj;
            // Two actions are equal when their names match, even if they are different subclasses.
            return Objects.equals(this.getActionName(), other.getActionName());
        }
    }

    public String getActionName() {
        return actionName;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode over one element gives 31 plus the name's hash, or 31 for a null name,
        // which keeps it consistent with equals.
        return Arrays.hashCode(new Object[]{this.getActionName()});
    }

    /**
     * 检测当前的游戏的状态环境是否能够进行一些相关的业务
     *
     * @param context 上下文
     * @return boolean
     */
    protected boolean isValidActivity(Context context) {
        return TimeUtils.isActivityValid(context);
    }

    /**
     * 根据key进行解析，只有result为1时返回该节点
     *
     * @param key 键
     * @param jo  根数据节点
     * @return JSONObject
     */
    protected JSONObject parseJSON(String key, JSONObject jo) {
        // With a null root or an empty key the root is returned unchanged, so a null root yields
        // null.
        if (jo != null && !StringUtils.isEmpty(key)) {
            JSONObject jsonObject = null;
            try {
                // 根据key得到
                JSONObject dataObj = jo.optJSONObject(key);
                // A missing child makes dataObj null, so this call throws and the catch turns that
                // into a null result.
                int result = dataObj.optInt("result");
                // Only a node whose "result" is 1 is returned. For example, {"x":{"result":0}}
                // with key "x" gives null, and a missing result reads as 0.
                if (result == 1) {
                    jsonObject = dataObj;
                }
            } catch (Exception e) {
                LogHelper.e(getTag(), "parseJSON e:" + e.getMessage());
            }
            return jsonObject;
        }
        return jo;
    }
}
