package com.lanrato.riversdk.playgames;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.standin.SignInStandIn;

/**
 * Signs in to Play Games and gives the player id and the server auth code.
 */
public class PlayGamesHelper {

    private static final String TAG = "PlayGamesHelper";

    public interface SignInCallback {
        /** playerId is null when the sign-in failed or was cancelled */
        void onResult(String playerId, String serverAuthToken);
    }

    public void signIn(Activity activity, final SignInCallback callback) {
        SignInStandIn.signIn(activity, UserType.GOOGLE_GAME_TYPE.getName(), new SignInStandIn.Callback() {
            @Override
            public void onSuccess(Bundle account) {
                callback.onResult(account.getString("id"), account.getString("token"));
            }

            @Override
            public void onCancel() {
                callback.onResult(null, null);
            }

            @Override
            public void onError(int code, String msg) {
                LogHelper.w(TAG, "Play Games sign-in error " + code + ":" + msg);
                callback.onResult(null, null);
            }
        });
    }
}
