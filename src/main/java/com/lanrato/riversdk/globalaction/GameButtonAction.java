/*
 * Action for the "gameButton" entry. parseParams stores the node tagged with the trigger mode,
 * init passes it to GameButtonManager.setup, and process shows the button for a trigger on a valid
 * activity. It runs in the enter stage and is not repeatable.
 */
package com.lanrato.riversdk.globalaction;

import android.content.Context;

import com.lanrato.riversdk.action.AbstractAction;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.gamebutton.GameButtonManager;
import com.lanrato.riversdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameButtonAction extends AbstractAction {

    private static final String TAG = "GameButtonAction";

    // 记录解析的信息
    private JSONObject gameButtonInfo;

    // 记录的最后一次角色登入的信息
    private RoleData roleData;

    public GameButtonAction(String key) {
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
        if (gameButtonInfo != null) {
            // Runs only after a config was stored; the second argument is passed through as 1.
            GameButtonManager.getInstance().setup(context, 1, gameButtonInfo);
        }
    }

    @Override
    public boolean isActivated() {
        return gameButtonInfo != null;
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
            JSONObject infoObj = parseJSON("gameButton", jsonValues);
            if (infoObj != null && infoObj.length() > 0) {
                // Adding triggerMode also modifies the node inside jsonValues, since it is the
                // same object.
                infoObj.put(TRIGGER_MODE, mode);
                gameButtonInfo = infoObj;
            }
        } catch (JSONException e) {
            LogHelper.w(getTag(), "parseJSON error:" + e.getLocalizedMessage());
        }

        LogHelper.i(getTag(), "mode = " + mode + " gameBtnInfo:" + StringUtils.toJsonString(gameButtonInfo));
    }

    @Override
    public void process(Context context, Trigger trigger) {
        if (!isValidActivity(context)) {
            return;
        }

        // 进行展现
        GameButtonManager.getInstance().show(context);
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }
}
