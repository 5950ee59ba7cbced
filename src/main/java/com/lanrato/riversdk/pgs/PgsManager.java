/*
 * Singleton over the base Play Games manager that routes PGS server calls and records whether the
 * signed-in player is bound to the current account. Login requests go to PgsLoginManager and bind
 * requests go to GlobalBindManager. bindFromParams starts a bind only when a player id and a
 * server auth token are present, the account's bind status is "0", and the player is not already
 * stored as bound. Results are written back through saveBindState: true on success with
 * IS_BIND_PGS "1" or on failure code 301, and false on status 300 in handleStatusCode.
 */
package com.lanrato.riversdk.pgs;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.bind.GlobalBindManager;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.playgames.BasePgsManager;

import java.util.Map;
import java.util.Set;

/**
 * PGS管理类
 *
 */
public class PgsManager extends BasePgsManager {

    public static PgsManager getInstance() {
        return PgsManagerHolder.INSTANCE;
    }

    public boolean isAvailable() {
        // Both conditions are required, so a signed-in player with no stored login result does not
        // count; PgsAutoLoginManager uses this to decide whether to reuse the stored result.
        return getInstance().isSignedIn() && getInstance().getLoginResult() != null;
    }

    public void handleStatusCode(Context context, int statusCode) {
        // Only 300 changes stored state; every other code is just logged.
        if (300 == statusCode) {
            // 绑定失败false
            saveBindState(context, playerId, false);
        }

        LogHelper.d("PGSManager", "PGS Id登录失败，statusCode:" + statusCode);
    }

    private PgsManager() {
    }

    @Override
    public void requestLogin(
            Activity activity,
            String userId,
            String authCode,
            String idToken,
            boolean isAutoLogin,
            String pgsId,
            String serverAuthToken,
            ResultCallback<Map<String, String>> callback) {
        // Passes every argument unchanged to the login manager singleton, which delivers the
        // outcome to callback.
        PgsLoginManager.getInstance().requestServerForPlayGames(activity, userId, authCode, idToken,
                isAutoLogin, pgsId, serverAuthToken, callback);
    }

    @Override
    public void requestBind(
            Activity activity,
            String userId,
            String authCode,
            String idToken,
            boolean isAutoLogin,
            String pgsId,
            String serverAuthToken,
            ResultCallback<Map<String, String>> callback) {
        // Takes the same argument list as requestLogin but sends it through the bind manager.
        GlobalBindManager.getInstance().requestServerForPlayGames(activity, userId, authCode, idToken,
                isAutoLogin, pgsId, serverAuthToken, callback);
    }

    /**
     * 绑定PGS玩法服务信息
     *
     * @param activity 上下文
     */
    public void bindFromParams(Activity activity, Map<String, String> params) {

        // 是否需要绑定
        if (needsBinding(activity)) {
            // 绑定PGS信息到服务端
            bindPgsInfo(activity, params.get("UID"), "", "", false, playerId, serverAuthToken);
        }

    }

    /**
     * Returns true only when all of these hold: playerId is non-empty, serverAuthToken is
     * non-empty, the account bind status equals "0", and the player is not stored as bound. For
     * example, bind status "1" gives false, so an account that is already bound is never rebound
     * here.
     */
    private boolean needsBinding(Activity activity) {
        boolean ret = false;
        if (TextUtils.isEmpty(playerId)) {
            // PGS没有登录
            ret = false;
        } else {
            if (!TextUtils.isEmpty(serverAuthToken)) {
                // 当前账号是否绑定
                LogHelper.d("PGSManager", "当前账号是否绑定：" + (AccountManager.getInstance().getBindStatus().equals("1")));
                // PGSId是否绑定
                LogHelper.d("PGSManager", "PGSId是否绑定：" + getInstance().isPlayerBound(activity, playerId) + ",playId:" + playerId);
                // 当前账号未绑定 && PGSID未绑定
                if (AccountManager.getInstance().getBindStatus().equals("0") && !getInstance().isPlayerBound(activity, playerId)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * 绑定PGS信息
     */
    private void bindPgsInfo(Activity activity, String userId, String authCode, String idToken,
                             boolean isAutoLogin, String pgsId, String serverAuthToken) {
        // bindFromParams supplies empty authCode and idToken. The callback only logs and updates
        // the stored bind state, so nothing is reported back to the caller.
        requestBind(activity, userId, authCode, idToken, isAutoLogin, pgsId, serverAuthToken, new ResultCallback<Map<String, String>>() {
            @Override
            public void onError(int statusCode, String arg1) {
                LogHelper.e("PGSManager", "bindPGSInfo onError,statusCode:" + statusCode + ",errorMsg:" + arg1);

            }

            @Override
            public void onFailure(int statusCode, String arg1) {
                LogHelper.e("PGSManager", "bindPGSInfo onFailure,statusCode:" + statusCode + ",errorMsg:" + arg1);
                // A failure with code 301 is still stored as bound (true).
                if (301 == statusCode) {
                    // 绑定成功true
                    saveBindState(activity, playerId, true);
                }
            }

            @Override
            public void onSuccess(int statusCode, Map<String, String> result) {

                // Every returned entry is logged before the bind flag is checked.
                Set<Map.Entry<String, String>> set = result.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    LogHelper.i("PGSManager", "bindPGSInfo success key=" + key + "---value=" + value);
                }

                // The "1".equals form means a missing IS_BIND_PGS key leaves the stored state
                // unchanged.
                if ("1".equals(result.get("IS_BIND_PGS"))) {
                    // 绑定成功true
                    saveBindState(activity, playerId, true);
                }
            }
        });
    }

    private static final class PgsManagerHolder {

        /**
         * Created once, when the holder class is first initialized through getInstance.
         */
        private static final PgsManager INSTANCE = new PgsManager();

    }
}
