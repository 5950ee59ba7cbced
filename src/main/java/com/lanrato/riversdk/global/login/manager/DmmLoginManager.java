/*
 * Handles login for the DMM type. autoLogin resolves the stored type, falling back to DMM_TYPE,
 * and always goes through doLoginAction, without the parent's server cache route.
 * requestServerForDMM signs either the DMM id pair it is given or the pair stored in
 * AccountManager, and posts it to the emulator login endpoint. It routes the reply to the
 * inherited handleCallbackSuccess or handleCallbackNetError, tagged as DMM_TYPE.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.global.net.BusinessRequestUtil;
import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.login.GlobalLoginDao;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.utils.TimeUtils;
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.login.LoginRequestCallback;
import com.lanrato.riversdk.server.ServerUrlManager;

import java.util.Map;

import org.json.JSONObject;

public class DmmLoginManager extends CacheAwareLoginManager {

    @Override
    public void autoLogin(Activity activity, ResultCallback<Map<String, String>> callback) {
        String userTypeStr = GlobalLoginDao.getInstance().getUserType(activity);

        // An empty value or NULL_TYPE keeps DMM_TYPE. Unlike the parent, a MIGRATE_CODE type is
        // not converted here.
        UserType userType = UserType.DMM_TYPE;
        if (!StringUtils.isEmpty(userTypeStr) && !UserType.NULL_TYPE.toString().equals(userTypeStr)) {
            userType = UserType.toUserType(userTypeStr);
        }
        doLoginAction(activity, userType, null, callback);
    }

    protected void requestServerForDMM(final Activity activity, final String dmmGamesId, final String dmmGamesIdSignature, final boolean isAutoLogin, final ResultCallback<Map<String, String>> callback) {
        UserInformation.getInstance().setThirdPlatform("dmm");

        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String apiSecret = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String signature = dmmGamesIdSignature;
        String userId = dmmGamesId;
        // If either argument is empty, both are replaced by the stored pair, so a given value is
        // never mixed with a stored one. A complete pair is saved for later calls.
        if (StringUtils.isEmpty(dmmGamesIdSignature) || StringUtils.isEmpty(dmmGamesId)) {
            // 未传入时使用本地保存的 DMM 账号
            signature = AccountManager.getInstance().getDmmGamesIdSignature();
            userId = AccountManager.getInstance().getDmmGamesId();
        } else {
            AccountManager.getInstance().saveDmmAccount(dmmGamesId, signature);
        }
        // The signature input is signature, userId, gameCode, timeStamp and apiSecret joined in
        // that order, and must match what the server computes.
        String sign = SignUtils.sign(signature + userId + gameCode + timeStamp + apiSecret);

        Bundle searchParams = new Bundle();
        searchParams.putString("dmmUserId", userId);
        searchParams.putString("dmmGamesIdSignature", signature);
        searchParams.putString("timeStamp", timeStamp);
        searchParams.putString("gameCode", gameCode);
        searchParams.putString("gameId", gameId);
        searchParams.putString("sign", sign);

        final RequestEntity requestEntity = RequestEntity.obtain(searchParams);

        String actUrl = ServerUrlManager.getInstance().buildUrl(1, "dmm_emulator_login/emulator_login");

        // A final copy is needed because userId may be reassigned above, and the anonymous
        // callback can only capture final values.
        final String finalUserId = userId;
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // Both outcomes are reported as DMM_TYPE, whatever type autoLogin resolved.
                handleCallbackSuccess(activity, UserType.DMM_TYPE, finalUserId, result, callback);
            }

            @Override
            public void callbackError(String errorMsg) {
                handleCallbackNetError(activity, UserType.DMM_TYPE, finalUserId, requestEntity, 10001, errorMsg, callback);
            }
        };
        BusinessRequestUtil.INSTANCE.doPostRequest(activity, actUrl, requestEntity, true, new LoginRequestCallback(UserType.DMM_TYPE, netCallback));
    }
}
