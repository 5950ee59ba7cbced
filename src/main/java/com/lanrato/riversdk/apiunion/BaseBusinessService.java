package com.lanrato.riversdk.apiunion;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.utils.StringUtils;

import org.json.JSONObject;

/**
 * A business of the API union (the older route of the server's init configs): it adds its
 * parameters to the request of its position (1 init, 2 enter game), takes its part of the reply,
 * and runs with it.
 */
public abstract class BaseBusinessService<T> {

    public abstract String getName();

    /** 1: the init request, 2: the enter-game request. */
    public abstract int getPosition();

    public abstract void execute(Context context, JSONObject jo, T param);

    public Bundle getRequestParams() {
        return null;
    }

    public Bundle getExtraParams() {
        return null;
    }

    public boolean isEnabled() {
        return true;
    }

    /** True when the reply holds this business's config. */
    public boolean checkConfig(JSONObject jo) {
        return jo != null;
    }

    /** Takes this business's part of the reply; true when there is one to run with. */
    public boolean prepareData(JSONObject jo) {
        return checkConfig(jo);
    }

    /**
     * The child named key when its "result" is 1, else null; jo itself for an empty key.
     */
    protected JSONObject parseJSON(String key, JSONObject jo) {
        if (jo == null || StringUtils.isEmpty(key)) {
            return jo;
        }
        JSONObject child = jo.optJSONObject(key);
        if (child == null || child.optInt("result") != 1) {
            LogHelper.i(getName(), "no config under " + key);
            return null;
        }
        return child;
    }
}
