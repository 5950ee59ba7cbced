/*
 * An action that reads a rule URL from the trigger config and opens it with an ACTION_VIEW intent
 * at the enter stage. parseParams stores the url, and isActivated becomes true once the url is
 * non-empty. process launches the intent only for a valid activity context that is activated.
 */
package com.lanrato.riversdk.globalaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.action.AbstractAction;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.utils.StringUtils;

import org.json.JSONObject;

/**
 * Opens the rule page that the server names in the "openRule" node (result 1, "url") when its
 * trigger fires.
 */
public class OpenRuleAction extends AbstractAction {

    private static final String TAG = "OpenRuleAction";

    private String ruleUrl;

    public OpenRuleAction(String key) {
        super(key);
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
    }

    @Override
    public boolean isActivated() {
        // optString returns "" when the url is missing, and an empty url leaves the action
        // inactive.
        return !StringUtils.isEmpty(ruleUrl);
    }

    @Override
    public void parseParams(int triggerMode, JSONObject jsonValues, Object modelData) {
        JSONObject infoObj = parseJSON("openRule", jsonValues);
        // The url is read only when parseJSON returned a separate node. If it returned the input
        // object itself, ruleUrl keeps its earlier value.
        if (jsonValues != null && infoObj != null && infoObj != jsonValues) {
            ruleUrl = infoObj.optString("url");
        }
        LogHelper.i(TAG, "mode = " + triggerMode + " ruleUrl:" + ruleUrl);
    }

    @Override
    public void process(Context context, Trigger trigger) {
        if (!isValidActivity(context) || !isActivated()) {
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ruleUrl)));
    }
}
