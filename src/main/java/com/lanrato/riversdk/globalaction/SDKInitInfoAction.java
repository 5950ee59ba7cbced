package com.lanrato.riversdk.globalaction;

import android.content.Context;

import com.lanrato.riversdk.action.AbstractAction;
import com.lanrato.riversdk.businesscall.GlobalSDKManager;
import com.lanrato.riversdk.core.tca.model.Trigger;

import org.json.JSONObject;

/**
 * The init config of the sdkInit reply (RULE_STYLE, CUSTOM_DIALOG) handed to the SDK once per
 * init, as the API union's SDKInitBusinessService did with the same reply.
 */
public class SDKInitInfoAction extends AbstractAction {

    private static final String TAG = "SDKInitInfoAction";

    private JSONObject initInfo;

    public SDKInitInfoAction(String key) {
        super(key);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int getStage() {
        return StageMode.STAGE_INIT;
    }

    @Override
    public void parseParams(int triggerMode, JSONObject jsonValues, Object modelData) {
        initInfo = jsonValues;
    }

    @Override
    public boolean isActivated() {
        return initInfo != null;
    }

    @Override
    public void init(Context context) {
        GlobalSDKManager.getInstance().applySDKInitInfo(context, initInfo);
    }

    @Override
    public void process(Context context, Trigger trigger) {
    }
}
