/*
 * Chooses how an automatic login proceeds. When PgsManager reports a signed-in player with a
 * stored login result, that result goes straight to the inherited success handling. Otherwise, if
 * the phone login type is switched on, the phone-login entrance config is fetched first. In every
 * other case the work goes to the wrapped base login manager, which the constructor supplies and
 * which performs the non-PGS auto login.
 */
package com.lanrato.riversdk.pgs;

import android.app.Activity;

import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.businesscall.LoginButtonFactory;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.login.manager.PhoneEntranceManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.manager.GlobalBaseLoginManager;
import com.lanrato.riversdk.login.GlobalLoginDao;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.server.ServerUrlManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PgsAutoLoginManager extends GlobalBaseLoginManager {

    /**
     * Receives every auto login that does not use the stored PGS result.
     */
    private final GlobalBaseLoginManager baseLoginManager;

    public PgsAutoLoginManager(GlobalBaseLoginManager baseLoginManager) {
        this.baseLoginManager = baseLoginManager;
    }

    @Override
    public void autoLogin(final Activity activity, final ResultCallback<Map<String, String>> callback) {
        List<String> switchList = LoginButtonFactory.getThirdLoginList2(activity);
        // PGS is checked before the phone switch, so a signed-in player skips the entrance config
        // request entirely.
        if (PgsManager.getInstance().isAvailable()) {
            loginWithPgs(activity, callback);
        } else if (switchList.contains(UserType.PHONE_TYPE.name())) {
            int action = 12;
            String uri = ServerUrlManager.getInstance().buildUrl(action, "sdk/phone_login/check");
            // The wrapped auto login runs from the lambda, so it starts only when
            // getEntranceConfig invokes it; the enabled flag is not read here.
            PhoneEntranceManager.INSTANCE.getEntranceConfig(activity, uri,
                    enabled -> baseLoginManager.autoLogin(activity, callback));
        } else {
            baseLoginManager.autoLogin(activity, callback);
        }
    }

    private void loginWithPgs(Activity activity, ResultCallback<Map<String, String>> callback) {
        // 登录
        JSONObject result = PgsManager.getInstance().getLoginResult();

        String lastLoginUserType = GlobalLoginDao.getInstance().getUserType(activity);
        // Falls back to NULL_TYPE when no earlier login type is stored, so toUserType is never
        // called with an empty value.
        UserType userType = UserType.NULL_TYPE;
        if (StringUtils.isNotEmpty(lastLoginUserType)) {
            userType = UserType.toUserType(lastLoginUserType);
        }

        String msg = null;
        LogHelper.i("GlobalBaseLoginManager", "PGSManager LOGIN userType:" + lastLoginUserType);

        // msg is always null on this path, and result is the JSON object PgsManager kept from its
        // login.
        handleCallbackSuccess(activity, userType, msg, result, callback);
    }
}
