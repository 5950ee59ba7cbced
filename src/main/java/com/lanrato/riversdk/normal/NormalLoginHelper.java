package com.lanrato.riversdk.normal;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.bind.GlobalLoginManager;

/** Reacts to a normal (account) login the server refused for too many failures. */
public class NormalLoginHelper {

    private static final String TAG = "NormalLoginHelper";

    private static final NormalLoginHelper INSTANCE = new NormalLoginHelper();

    public static NormalLoginHelper getInstance() {
        return INSTANCE;
    }

    public void handleLoginFailed(Activity activity) {
        LogHelper.d(TAG, "handleLoginFailed");
        GlobalLoginManager.getInstance().showDialogWhenLoginFailTooMany(activity);
    }
}
