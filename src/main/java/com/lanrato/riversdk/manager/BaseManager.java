/*
 * Shared sign-in plumbing for the login and bind managers. auth runs the platform sign-in through
 * SignInStandIn, repacks the account into a Bundle with userId, token and userName, and routes it
 * by UserType to a requestServerForX hook. Each hook here fails with code 0 until a subclass
 * overrides it. Sign-out runs platformLogout, then delAuth, which split the single success answer
 * between them by type. Static helpers classify user types, show login errors and send tracking
 * stages to RiverDataMonitor.
 */
package com.lanrato.riversdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.lanrato.riversdk.auth.AuthCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.eventbus.RiverEventBus;
import com.lanrato.riversdk.core.eventbus.model.EventMessage;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.login.LoginAuthListener;
import com.lanrato.riversdk.standin.SignInStandIn;
import com.lanrato.riversdk.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the login and bind managers: signs in with a platform (auth), then hands the
 * platform's account to the subclass's requestServerForX, which sends it to the SDK's server;
 * signs out of platforms; tracks the steps.
 */
public abstract class BaseManager {

    private static final String TAG = "BaseManager";

    /** The social platforms, whose accounts come from a sign-in service. */
    public static boolean isThirdPlatLogin(UserType userType) {
        // A null type returns false instead of reaching the switch, where a null enum would throw
        // a NullPointerException.
        if (userType == null) {
            return false;
        }
        // Nine types count. Any type not listed falls to default and returns false, so a new
        // social platform must be added here as well as in auth's switch.
        switch (userType) {
            case FACEBOOK_TYPE:
            case GOOGLE_TYPE:
            case GOOGLE_GAME_TYPE:
            case TWITTER_TYPE:
            case LINE_TYPE:
            case NAVER_TYPE:
            case VK_TYPE:
            case HUAWEI_TYPE:
            case DMM_TYPE:
                return true;
            default:
                return false;
        }
    }

    /** Shows the error text of a failed login (centred when center). */
    public static void toastMsgOrShowGuideDialog(Activity activity, int code, String msg, boolean center) {
        LogHelper.w(TAG, "login error code=" + code + " msg=" + msg);
        // The warning is logged even when there is no live Activity; a null or finishing Activity
        // skips only the toast.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // center picks Gravity.CENTER; otherwise the toast sits at the bottom.
        ToastUtil.toastByData(activity, msg, center ? Gravity.CENTER : Gravity.BOTTOM);
    }

    protected void auth(Activity activity, UserType userType, ResultCallback<Map<String, String>> callback) {
        // Defaults to a non-auto login and an empty permission Bundle.
        auth(activity, userType, false, new Bundle(), callback);
    }

    protected void auth(Activity activity, UserType userType, Bundle readPermissionBundle,
                        ResultCallback<Map<String, String>> callback) {
        auth(activity, userType, false, readPermissionBundle, callback);
    }

    /**
     * Signs in with the platform, then sends its account to the server through requestServerForX.
     * A cancelled sign-in fails with -1 and the cancel text.
     */
    protected void auth(final Activity activity, final UserType userType, final boolean isAutoLogin,
                        Bundle readPermissionBundle, final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "auth userType=" + userType + " isAutoLogin=" + isAutoLogin);
        // The callback below runs once the platform answers. Which requestServerForX is called is
        // chosen by the outer userType, not by anything in the account.
        platformAuth(activity, userType, new AuthCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle account) {
                // The keys are the ones platformAuth writes; a missing key gives null, which is
                // passed on as it is.
                String id = account.getString("userId");
                String token = account.getString("token");
                switch (userType) {
                    case FACEBOOK_TYPE:
                        // Facebook passes the user id twice, as userId and as businessToken.
                        requestServerForFacebook(activity, id, token, id, isAutoLogin, callback);
                        break;
                    case GOOGLE_TYPE:
                        // Google passes the one token as both authCode and idToken.
                        requestServerForGoogle(activity, id, token, token, isAutoLogin, callback);
                        break;
                    case GOOGLE_GAME_TYPE:
                        // Play Games gets userId=id, authCode=token and idToken=token, then the
                        // same id and token again as pgsId and serverAuthToken.
                        requestServerForPlayGames(activity, id, token, token, isAutoLogin, id, token, callback);
                        break;
                    case TWITTER_TYPE:
                        // Twitter is the only platform that also reads userName; the token fills
                        // both token and secret.
                        requestServerForTwitter(activity, id, account.getString("userName"), token, token, isAutoLogin, callback);
                        break;
                    case LINE_TYPE:
                        requestServerForLine(activity, id, token, isAutoLogin, callback);
                        break;
                    case NAVER_TYPE:
                        // Naver sends only the token; VK, below, takes the token first and the id
                        // second.
                        requestServerForNaver(activity, token, isAutoLogin, callback);
                        break;
                    case VK_TYPE:
                        requestServerForVK(activity, token, id, isAutoLogin, callback);
                        break;
                    case HUAWEI_TYPE:
                        // Huawei gets the current timestamp as ts and a fixed player level "1",
                        // with the token as playerSign.
                        requestServerForHuawei(activity, TimeUtils.getTimeStamp(), id, "1", token, isAutoLogin, callback);
                        break;
                    case DMM_TYPE:
                        requestServerForDMM(activity, id, token, isAutoLogin, callback);
                        break;
                    default:
                        // Reached only for a type outside the nine listed; by then the platform
                        // sign-in has already completed.
                        callback.onFailure(0, userType.getName() + " auth Unsupported!!!");
                        break;
                }
            }

            @Override
            public void onCancel() {
                callback.onFailure(-1, ResourceUtils.getString(activity, "r1_user_cancel"));
            }

            @Override
            public void onError(int code, String msg, Map<String, String> params) {
                // Platform errors keep their code and message; the extra params map is dropped.
                callback.onError(code, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /** Signs in with Facebook only (no server request); the account comes as "userId", "token". */
    protected void requestAuthFacebookApi(Activity activity, int requestCode, Bundle readPermissionBundle,
                                          AuthCallback<Bundle> callback) {
        // Uses the same platformAuth path as auth, so repacking and listener tracking are the
        // same, but the account goes straight to the caller.
        platformAuth(activity, UserType.FACEBOOK_TYPE, callback);
    }

    /** Signs in with Google only (no server request). */
    protected void requestAuthGoogleApi(Activity activity, int requestCode, AuthCallback<Bundle> callback) {
        platformAuth(activity, UserType.GOOGLE_TYPE, callback);
    }

    /** The platform's sign-in, its cancel and errors tracked by LoginAuthListener. */
    private void platformAuth(Activity activity, UserType userType, AuthCallback<Bundle> callback) {
        // A fresh listener is made for each sign-in, and every outcome below goes through it,
        // never to callback directly.
        final LoginAuthListener listener = new LoginAuthListener(userType, callback);
        SignInStandIn.signIn(activity, userType.getName(), new SignInStandIn.Callback() {
            @Override
            public void onSuccess(Bundle account) {
                // The service's keys id, token and name are renamed to userId, token and userName,
                // the names that auth and the requestAuth*Api callers read.
                Bundle result = new Bundle();
                result.putString("userId", account.getString("id"));
                result.putString("token", account.getString("token"));
                result.putString("userName", account.getString("name"));
                listener.onSuccess(result);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(int code, String msg) {
                // The service supplies no params, so an empty map fills the listener's third
                // argument.
                listener.onError(code, msg, new HashMap<>());
            }
        });
    }

    /**
     * The default of each requestServerForX hook fails through unsupported; a subclass overrides
     * the ones for the platforms it serves.
     */
    protected void requestServerForFacebook(Activity activity, String userId, String accessToken,
                                                     String businessToken, boolean isAutoLogin,
                                                     ResultCallback<Map<String, String>> callback) {
        unsupported("requestServerForFacebook", callback);
    }

    protected void requestServerForTwitter(Activity activity, String userId, String userName, String token,
                                                    String secret, boolean isAutoLogin,
                                                    ResultCallback<Map<String, String>> callback) {
        unsupported("requestServerForTwitter", callback);
    }

    protected void requestServerForGoogle(Activity activity, String userId, String authCode, String idToken,
                                                   boolean isAutoLogin, ResultCallback<Map<String, String>> callback) {
        unsupported("requestServerForGoogle", callback);
    }

    protected void requestServerForPlayGames(Activity activity, String userId, String authCode, String idToken,
                                                      boolean isAutoLogin, String pgsId, String serverAuthToken,
                                                      ResultCallback<Map<String, String>> callback) {
        unsupported("requestServerForPlayGames", callback);
    }

    protected void requestServerForLine(Activity activity, String userId, String accessToken,
                                                 boolean isAutoLogin, ResultCallback<Map<String, String>> callback) {
        unsupported("requestServerForLine", callback);
    }

    protected void requestServerForVK(Activity activity, String accessToken, String vkUserId,
                                               boolean isAutoLogin, ResultCallback<Map<String, String>> callback) {
        unsupported("requestServerForVK", callback);
    }

    protected void requestServerForHuawei(Activity activity, String ts, String playerId, String playerLevel,
                                                   String playerSign, boolean isAutoLogin,
                                                   ResultCallback<Map<String, String>> callback) {
        unsupported("requestServerForHuawei", callback);
    }

    protected void requestServerForNaver(Activity activity, String accessToken, boolean isAutoLogin,
                                                  ResultCallback<Map<String, String>> callback) {
        unsupported("requestServerForNaver", callback);
    }

    /** DMM Games' account: its id and the id's signature. */
    protected void requestServerForDMM(Activity activity, String dmmGamesId, String dmmGamesIdSignature,
                                       boolean isAutoLogin, ResultCallback<Map<String, String>> callback) {
        unsupported("requestServerForDMM", callback);
    }

    /** A manager without this platform's server request fails the login. */
    private static void unsupported(String what, ResultCallback<Map<String, String>> callback) {
        LogHelper.e(TAG, what + " Unsupported!!!");
        // Reported as onFailure, not onError, with code 0 and the method's name in the text, e.g.
        // "requestServerForVK Unsupported!!!".
        callback.onFailure(0, what + " Unsupported!!!");
    }

    /** Signs out of the platform; the sign-outs other than Google's and Line's answer here, once. */
    public void platformLogout(Context context, UserType type, ResultCallback<Map<String, String>> callback) {
        // delAuth runs first, so Google's and Line's answer arrives before this method returns;
        // the check below then keeps them from being answered twice.
        delAuth(context, type, callback);
        if (callback != null && type != UserType.GOOGLE_TYPE && type != UserType.LINE_TYPE) {
            // These types get an empty map, unlike the USERTYPE map that Google and Line receive.
            callback.onSuccess(1, new HashMap<>());
        }
    }

    /**
     * Signs out of the platform. Only Google's and Line's sign-outs answer (with the type); the
     * callers (platformLogout) answer the others right after, as GlobalBaseLoginManager does.
     */
    protected void delAuth(Context context, UserType type, ResultCallback<Map<String, String>> callback) {
        // Every type is signed out of the service before any answer is sent.
        SignInStandIn.signOut(type.getName());
        if (type == UserType.FACEBOOK_TYPE && context instanceof Activity) {
            // Facebook with an Activity context goes to requestServerLogoutFacebook with a null
            // callback, so that call sends nothing and platformLogout's answer is the only one.
            // Without an Activity it falls through, and again nothing is answered here.
            requestServerLogoutFacebook((Activity) context, null);
            return;
        }
        if (callback != null && (type == UserType.GOOGLE_TYPE || type == UserType.LINE_TYPE)) {
            Map<String, String> result = new HashMap<>();
            result.put("USERTYPE", type.getName());
            callback.onSuccess(1, result);
        }
    }

    /** Tells the server of a Facebook logout (leisure mode); here it only answers success. */
    protected void requestServerLogoutFacebook(Activity activity, ResultCallback<Map<String, String>> callback) {
        // With a null callback, as delAuth passes, this does nothing.
        if (callback != null) {
            Map<String, String> result = new HashMap<>();
            result.put("USERTYPE", UserType.FACEBOOK_TYPE.getName());
            callback.onSuccess(1, result);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void dispose(Context context) {
    }

    /** Tells the SDK's modules (event "LOGIN_SUCCESS", the user id) that a login succeeded. */
    public void notifyLoginSuccess(Activity activity) {
        // The user id is read at posting time, so this must run after UserInformation holds the
        // newly logged-in user.
        RiverEventBus.INSTANCE.post(new EventMessage("LOGIN_SUCCESS", UserInformation.getInstance().getUserId()));
    }

    protected void trackAuth(UserType userType) {
        track("auth_start", userType);
    }

    protected void trackRequestLogin(UserType userType) {
        track("request_login_api", userType);
    }

    /**
     * Each stage sends loginType as the type's name, or "" for a null type, under the stage name
     * given.
     */
    private static void track(String stage, UserType userType) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginType", userType == null ? "" : userType.getName());
        RiverDataMonitor.getInstance().trackLoginStatus(stage, params);
    }
}
