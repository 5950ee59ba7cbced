/*
 * Binds and unbinds third-party sign-in accounts (Facebook, Google, Play Games, Twitter, LINE,
 * Naver, Huawei, VK) to the SDK account that is currently logged in, using signed server requests.
 * Binding starts in auth, which picks either a platform web flow or the BaseBindManager flow. The
 * requestServerForX overrides then take the platform credentials, add the game config and
 * UserInformation session fields, sign them and post them to a bind endpoint, and the reply goes
 * through handleBindResult. Unbinding runs logoutAndUnbind, then platform logout, dispatchUnbind,
 * requestUnbind and handleUnbindResult. One shared instance from getInstance holds the two
 * web-login helpers, and each request writes to the global UserInformation and GlobalLoginDao
 * singletons.
 */
package com.lanrato.riversdk.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.base.BaseBindManager;
import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.utils.TimeUtils;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.global.login.thirdplat.facebook.weblogin.FBWebLoginImpl;
import com.lanrato.riversdk.global.login.thirdplat.twitter.weblogin.TwitterWebLoginImpl;
import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.login.GlobalLoginDao;
import com.lanrato.riversdk.server.ServerUrlManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton bind manager. It overrides BaseBindManager's server hooks so that each platform's
 * credentials go to that platform's sdk_bind endpoint, and it adds the unbind and re-auth entry
 * points.
 */
public class GlobalBindManager extends BaseBindManager {


    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile GlobalBindManager instance;
    public static final String LOG_TAG = "GlobalBindManagerImpl";
    /**
     * Consulted only when a GOOGLE_GAME_TYPE bind fails. It is compared as the string "301"
     * against data.ERROR_CODE in handleBindFailure.
     */
    public static final int GOOGLE_GAME_ERROR_CODE = 301;

    /**
     * Kept for the manager's lifetime so that the flow started in webBindTwitter and the Activity
     * result forwarded in onActivityResult reach the same helper object.
     */
    private final TwitterWebLoginImpl twitterWebLogin = new TwitterWebLoginImpl();
    /**
     * Web-bind helper used only by webBindFacebook. Like the Twitter helper, it is shared by every
     * call because the manager is a singleton.
     */
    private final FBWebLoginImpl facebookWebLogin = new FBWebLoginImpl();

    /**
     * Private so that callers must go through getInstance.
     */
    private GlobalBindManager() {

    }

    /**
     * Maps a platform type to its unbind endpoint method. It is reached only from logoutAndUnbind,
     * after platform logout has succeeded. A type with no case, such as GOOGLE_GAME_TYPE, falls to
     * default, so nothing calls callback.
     */
    private void dispatchUnbind(Activity activity, UserType type, ResultCallback<Map<String, String>> callback) {
        switch (type) {
            case FACEBOOK_TYPE:
                unbindFacebook(activity, callback);
                break;
            case GOOGLE_TYPE:
                unbindGoogle(activity, callback);
                break;
            case TWITTER_TYPE:
                unbindTwitter(activity, callback);
                break;
            case LINE_TYPE:
                unbindLine(activity, callback);
                break;
            case NAVER_TYPE:
                unbindNaver(activity, callback);
                break;
            case HUAWEI_TYPE:
                unbindHuawei(activity, callback);
            case VK_TYPE:
                unbindVk(activity, callback);
            default:
                break;
        }
    }

    private void unbindHuawei(Activity activity, ResultCallback<Map<String, String>> callback) {
        // Huawei paths use the hw_login prefix, the same prefix requestServerForHuawei uses for
        // binding.
        String url = ServerUrlManager.getInstance().buildUrl(1, "hw_login/sdk_unbind");
        requestUnbind(activity, url, UserType.HUAWEI_TYPE, callback);
    }

    private void unbindVk(Activity activity, ResultCallback<Map<String, String>> callback) {
        // VK unbinding is not implemented
    }

    private void unbindLine(Activity activity, ResultCallback<Map<String, String>> callback) {
        // Each unbind helper differs only in its endpoint path and the UserType passed on. The
        // request fields and signature come from requestUnbind.
        String url = ServerUrlManager.getInstance().buildUrl(1, "line/sdk_unbind");
        requestUnbind(activity, url, UserType.LINE_TYPE, callback);
    }

    private void unbindNaver(Activity activity, ResultCallback<Map<String, String>> callback) {
        String url = ServerUrlManager.getInstance().buildUrl(1, "naver/sdk_unbind");
        requestUnbind(activity, url, UserType.NAVER_TYPE, callback);
    }

    private void unbindTwitter(Activity activity, ResultCallback<Map<String, String>> callback) {
        String url = ServerUrlManager.getInstance().buildUrl(1, "twitter/sdk_unbind");
        requestUnbind(activity, url, UserType.TWITTER_TYPE, callback);

    }

    /**
     * Chooses how to obtain platform credentials for a bind. Facebook and Twitter can run a web
     * flow that posts straight to a web_* endpoint, and every other path goes to the base class.
     */
    @Override
    protected void auth(Activity act, UserType type, boolean isAutoLogin, Bundle param, ResultCallback<Map<String, String>> callback) {
        if (type == UserType.FACEBOOK_TYPE) {
            //判断当前FB登录是什么模式，若是web就不需要实现这个登录
            if (SDKInformation.getInstance().getFacebookLoginConfig(act).getFbLoginType() == 2) {
                webBindFacebook(act, callback);
            } else {
                super.auth(act, type, isAutoLogin, param,callback);
            }
        } else if (type == UserType.TWITTER_TYPE) {
            // Same rule as Facebook: a Twitter login type of 2 selects webBindTwitter, and any
            // other value uses the base flow.
            if (SDKInformation.getInstance().getTwitterLoginConfig(act).getTwLoginType() == 2) {
                webBindTwitter(act, callback);
            } else {
                super.auth(act, type, isAutoLogin, param,callback);
            }
        } else {
            // Types other than Facebook and Twitter have no web variant here.
            super.auth(act, type, isAutoLogin, param,callback);
        }

    }

    /**
     * Logs out of the platform first and sends the server unbind only if that logout succeeded.
     * The caller's callback receives either the logout error or the unbind outcome, never both.
     */
    public void logoutAndUnbind(Activity activity, UserType type, ResultCallback<Map<String, String>> callback) {

        this.platformLogout(activity, type, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int responseCode, Map<String, String> data) {
                // Runs only inside the logout success path, so a failed logout never reaches the
                // server unbind.
                dispatchUnbind(activity, type, callback);
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Logout errors and failures are forwarded with their original code and message.
                callback.onError(errorCode, msg);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFailure(errorCode, msg);
            }
        });
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        // The base class handles every result first. Twitter web login additionally gets the
        // results whose request code is 14139.
        super.onActivityResult(act, requestCode, resultCode, data);
        if (requestCode == 14139) {
            twitterWebLogin.onActivityResult(act, requestCode, resultCode, data);
        }
    }

    /**
     * Sends Facebook credentials to facebook/sdk_bind. The sign ties them to the current SDK uid
     * and login token, so a user must already be logged in for the server to link the account.
     */
    @Override
    protected void requestServerForFacebook(Activity activity,
                                            String userId,
                                            String accessToken,
                                            String businessToken,
                                            boolean isAutoLogin,
                                            final ResultCallback<Map<String, String>> callback) {

        final Activity act = activity;

        LogHelper.i(LOG_TAG,"requestServerFacebookBind");
        // The third-platform marker is set before the request is sent, so it stays set whether or
        // not the bind succeeds.
        UserInformation.getInstance().setThirdPlatform("fb");

        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKeyValue = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String appId = SDKInformation.getInstance().getGameConfig().getStringData("FACEBOOK_APP_ID");

        String innerUid = UserInformation.getInstance().getUserId();
        String token = UserInformation.getInstance().getLoginToken();
        // The sign input is a plain concatenation in a fixed order. For example, appId "a",
        // businessToken "b", accessToken "c", uid "u", token "t", gameCode "g", timestamp "9" and
        // secret "s" give "abcutg9s". A null field becomes the text "null" through Java string
        // concatenation.
        String signValue = appId + businessToken + accessToken + innerUid + token + gameCode + timeStamp + secretKeyValue;

        String sign = SignUtils.sign(signValue);

        Bundle requestParams = new Bundle();
        requestParams.putString("timeStamp",timeStamp);
        requestParams.putString("accessToken",accessToken);
        requestParams.putString("businessToken", businessToken);
        requestParams.putString("appId",appId);
        requestParams.putString("loginToken",token);
        requestParams.putString("uid",innerUid);
        requestParams.putString("sign",sign);
        // Every bind request here sends type "1", except the Huawei one.
        requestParams.putString("type","1");
        requestParams.putString("gameServerId",serverId);
        requestParams.putString("gameId",gameId);
        requestParams.putString("gameCode",gameCode);

        RequestEntity requestEntity = RequestEntity.obtain(requestParams);

        String serverUrl = ServerUrlManager.getInstance().buildUrl(1, "facebook/sdk_bind");


        // The callback keeps the final act and callback references because it runs after this
        // method has returned.
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleBindResult(act,paramObject, UserType.FACEBOOK_TYPE,callback);
            }

            @Override
            public void callbackError(String paramObject) {
                // Network or transport errors come back as onError with the fixed code 10001.
                // Server rejections are instead reported as onFailure by handleBindResult.
                callback.onError(10001,paramObject);
            }
        };
        RequestManager2.getInstance().request(act,
                              serverUrl,
                              requestEntity,
                              true,
                              netCallback);
    }

    /**
     * Sends a Google authorization code and ID token to google/sdk_bind. It uses the same session
     * fields and reply handling as the Facebook bind.
     */
    @Override
    protected void requestServerForGoogle(Activity activity,
                                          String id,
                                          String authCode,
                                          String idToken,
                                          boolean isAutoLogin,
                                          final ResultCallback<Map<String, String>> callback) {
        final Activity act = activity;
        LogHelper.d(LOG_TAG,"requestServerGoogleBind");
        UserInformation.getInstance().setThirdPlatform("google");

        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKeyValue = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String innerUid = UserInformation.getInstance().getUserId();
        String token = UserInformation.getInstance().getLoginToken();

        // Google signs authCode then idToken before the shared uid, token, gameCode, timestamp and
        // secret tail. For example, "c" and "i" with the tail "utg9s" give "ciutg9s".
        String value = authCode + idToken + innerUid + token + gameCode + timeStamp + secretKeyValue;
        String sign = SignUtils.sign(value);

        Bundle requestParams = new Bundle();
        requestParams.putString("timeStamp",timeStamp);
        requestParams.putString("idToken",idToken);
        requestParams.putString("code",authCode);
        requestParams.putString("uid",innerUid);
        requestParams.putString("loginToken",token);
        requestParams.putString("sign",sign);
        requestParams.putString("type","1");
        requestParams.putString("gameServerId",serverId);
        requestParams.putString("gameId",gameId);
        requestParams.putString("gameCode",gameCode);

        RequestEntity requestEntity = RequestEntity.obtain(requestParams);

        String serverUrl = ServerUrlManager.getInstance().buildUrl(1, "google/sdk_bind");

        NetCallback<JSONObject>netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleBindResult(act,paramObject, UserType.GOOGLE_TYPE,callback);
            }

            @Override
            public void callbackError(String paramObject) {
                callback.onError(10001,paramObject);
            }
        };
        RequestManager2.getInstance().request(act,
                              serverUrl,
                              requestEntity,
                              true,
                              netCallback);
    }



    /**
     * Sends Huawei player credentials to hw_login/sdk_bind. Unlike the other binds, it sends no
     * type or gameServerId field.
     */
    @Override
    protected void requestServerForHuawei(Activity activity, String ts, String playerId, String playerLevel, String playerSign, boolean isAutoLogin, ResultCallback<Map<String, String>> callback) {
        final Activity act = activity;

        LogHelper.i(LOG_TAG,"requestServerForHuawei");
        UserInformation.getInstance().setThirdPlatform("huawei");

        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String innerUid = UserInformation.getInstance().getUserId();
        String token = UserInformation.getInstance().getLoginToken();
        String secretKeyValue = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        // The Huawei appId is read from manifest meta-data rather than from the game config used
        // for the other keys.
        String appId = SDKInformation.getInstance().getMetaData().getStringData("com.huawei.hms.client.appid");

        LogHelper.d(LOG_TAG,"huawei appId: " + appId);
        // All four Huawei player values are signed in the order appId, ts, playerId, playerLevel,
        // playerSign, and only then comes the shared session tail.
        String signValue = appId + ts + playerId + playerLevel + playerSign + innerUid + token + gameCode + timeStamp + secretKeyValue;
        String sign = SignUtils.sign(signValue);

        Bundle requestParams = new Bundle();
        requestParams.putString("appId",appId);
        requestParams.putString("ts",ts);
        requestParams.putString("playerId",playerId);
        requestParams.putString("playerLevel", playerLevel);
        requestParams.putString("playerSign",playerSign);
        requestParams.putString("uid",innerUid);
        requestParams.putString("loginToken",token);
        requestParams.putString("timeStamp",timeStamp);
        requestParams.putString("gameCode",gameCode);
        requestParams.putString("gameId",gameId);
        requestParams.putString("sign",sign);

        RequestEntity requestEntity = RequestEntity.obtain(requestParams);

        String serverUrl = ServerUrlManager.getInstance().buildUrl(1, "hw_login/sdk_bind");

        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleBindResult(act,paramObject, UserType.HUAWEI_TYPE,callback);
            }
            @Override
            public void callbackError(String paramObject) {
                callback.onError(10001,paramObject);
            }
        };
        RequestManager2.getInstance().request(act, serverUrl,
                requestEntity, true,
                netCallback);
    }

    /**
     * Sends a LINE access token to line/sdk_bind. The sign covers only accessToken plus the shared
     * tail.
     */
    @Override
    protected void requestServerForLine(Activity activity,
                                        String userId,
                                        String accessToken,
                                        boolean isAutoLogin,
                                        final ResultCallback<Map<String, String>> callback) {
        LogHelper.i(LOG_TAG,"requestServerForLine");
        UserInformation.getInstance().setThirdPlatform("line");

        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKeyValue = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String innerUid = UserInformation.getInstance().getUserId();
        String token = UserInformation.getInstance().getLoginToken();

        // For example, accessToken "x" with uid "u", token "t", gameCode "g", timestamp "9" and
        // secret "s" gives "xutg9s".
        String value = accessToken + innerUid + token + gameCode + timeStamp + secretKeyValue;
        String sign = SignUtils.sign(value);

        Bundle requestParams = new Bundle();
        requestParams.putString("timeStamp",timeStamp);
        requestParams.putString("uid",innerUid);
        requestParams.putString("loginToken",token);
        requestParams.putString("accessToken",accessToken);
        requestParams.putString("sign",sign);
        requestParams.putString("type","1");
        requestParams.putString("gameServerId",serverId);
        requestParams.putString("gameId",gameId);
        requestParams.putString("gameCode",gameCode);

        RequestEntity requestEntity = RequestEntity.obtain(requestParams);

        String serverUrl = ServerUrlManager.getInstance().buildUrl(1, "line/sdk_bind");
        // act is the same object as activity. It is copied into a final local for the callback,
        // while the request itself is passed activity directly.
        final Activity act = activity;
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleBindResult(act,paramObject, UserType.LINE_TYPE,callback);
            }

            @Override
            public void callbackError(String paramObject) {
                callback.onError(10001,paramObject);
            }
        };
        RequestManager2.getInstance().request(activity,serverUrl,
                requestEntity, true,
                netCallback);
    }

    /**
     * Sends a Naver access token to naver/sdk_bind. The field set and signature layout are the
     * same as for LINE.
     */
    @Override
    protected void requestServerForNaver(Activity activity,
                                         String accessToken,
                                         boolean isAutoLogin,
                                         final ResultCallback<Map<String, String>> callback) {
        LogHelper.i(LOG_TAG,"requestSesrverForNaver");
        UserInformation.getInstance().setThirdPlatform("naver");

        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKeyValue = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String innerUid = UserInformation.getInstance().getUserId();
        String token = UserInformation.getInstance().getLoginToken();
        String value = accessToken + innerUid + token + gameCode + timeStamp + secretKeyValue;
        String sign = SignUtils.sign(value);

        Bundle requestParams = new Bundle();
        requestParams.putString("timeStamp",timeStamp);
        requestParams.putString("uid",innerUid);
        requestParams.putString("loginToken",token);
        requestParams.putString("accessToken",accessToken);
        requestParams.putString("sign",sign);
        requestParams.putString("type","1");
        requestParams.putString("gameServerId",serverId);
        requestParams.putString("gameId",gameId);
        requestParams.putString("gameCode",gameCode);

        RequestEntity requestEntity = RequestEntity.obtain(requestParams);

        String serverUrl = ServerUrlManager.getInstance().buildUrl(1, "naver/sdk_bind");
        final Activity act = activity;
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleBindResult(act,paramObject, UserType.NAVER_TYPE,callback);
            }

            @Override
            public void callbackError(String paramObject) {
                callback.onError(10001,paramObject);
            }
        };
        RequestManager2.getInstance().request(activity,serverUrl,
                requestEntity, true,
                netCallback);
    }

    /**
     * Binds Play Games to pgs/sdk_bind. The reply is tagged GOOGLE_GAME_TYPE, which lets
     * handleBindFailure pass through code 301.
     */
    @Override
    public void requestServerForPlayGames(Activity activity, String id, String authCode, String idToken, boolean isAutoLogin,String playerId,String pgsAuthToken,final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(LOG_TAG,"requestServer Bind play Games");
        UserInformation.getInstance().setThirdPlatform("google_game");

        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKeyValue = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String innerUid = UserInformation.getInstance().getUserId();
        String token = UserInformation.getInstance().getLoginToken();

        // For Play Games only the Play Games playerId is signed before the shared tail. For
        // example, playerId "p" with the tail "utg9s" gives "putg9s".
        String value = playerId + innerUid + token + gameCode + timeStamp + secretKeyValue;
        String sign = SignUtils.sign(value);

        Bundle requestParams = new Bundle();
        requestParams.putString("timeStamp",timeStamp);
        requestParams.putString("idToken",idToken);
        requestParams.putString("code",authCode);
        requestParams.putString("uid",innerUid);
        requestParams.putString("loginToken",token);
        requestParams.putString("sign",sign);
        requestParams.putString("type","1");
        requestParams.putString("gameServerId",serverId);
        requestParams.putString("gameId",gameId);
        requestParams.putString("gameCode",gameCode);
        // playerId is sent under the name pgsId, and pgsAuthToken under serverAuthToken.
        requestParams.putString("pgsId",playerId);
        requestParams.putString("serverAuthToken",pgsAuthToken);
        RequestEntity requestEntity = RequestEntity.obtain(requestParams);
        final Activity act = activity;

        String serverUrl = ServerUrlManager.getInstance().buildUrl(1, "pgs/sdk_bind");

        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleBindResult(act,paramObject, UserType.GOOGLE_GAME_TYPE,callback);
            }

            @Override
            public void callbackError(String paramObject) {
                callback.onError(10001,paramObject);
            }
        };
        RequestManager2.getInstance().request(act,
                              serverUrl,
                              requestEntity,
                              true,
                              netCallback);
    }

    /**
     * Sends Twitter OAuth credentials to twitter/sdk_bind. Its failures go through
     * handleTwitterError, which can restart authorization.
     */
    @Override
    protected void requestServerForTwitter(Activity activity,
                                           String userId,
                                           String nickName,
                                           String authToken,
                                           String authTokenSecret,
                                           boolean isAutoLogin,
                                           final ResultCallback<Map<String, String>> callback) {
        LogHelper.i(LOG_TAG,"requestServerTwitterBind");
        UserInformation.getInstance().setThirdPlatform("tw");

        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKeyValue = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String innerUid = UserInformation.getInstance().getUserId();
        String token = UserInformation.getInstance().getLoginToken();

        // Token and token secret are signed in that order before the shared tail, for example "k"
        // and "z" giving "kzutg9s".
        String value = authToken + authTokenSecret + innerUid + token + gameCode + timeStamp + secretKeyValue;
        String sign = SignUtils.sign(value);

        Bundle requestParams = new Bundle();
        requestParams.putString("timeStamp",timeStamp);
        requestParams.putString("uid",innerUid);
        requestParams.putString("loginToken",token);
        requestParams.putString("authToken",authToken);
        requestParams.putString("authSecret",authTokenSecret);
        requestParams.putString("sign",sign);
        requestParams.putString("type","1");
        requestParams.putString("gameServerId",serverId);
        requestParams.putString("gameId",gameId);
        requestParams.putString("gameCode",gameCode);

        RequestEntity requestEntity = RequestEntity.obtain(requestParams);

        String serverUrl = ServerUrlManager.getInstance().buildUrl(1, "twitter/sdk_bind");
        final Activity act = activity;
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleBindResult(act,paramObject, UserType.TWITTER_TYPE,callback);
            }

            @Override
            public void callbackError(String paramObject) {
                callback.onError(10001,paramObject);
            }
        };
        RequestManager2.getInstance().request(act,serverUrl,
                requestEntity, true,
                netCallback);
    }

    /**
     * Sends VK credentials to vk/sdk_bind, with the VK user id as the signed platform value.
     */
    @Override
    protected void requestServerForVK(Activity activity, String accessToken, String vkUserId, boolean isAutoLogin, ResultCallback<Map<String, String>> callback) {

        final Activity act = activity;
        LogHelper.i(LOG_TAG,"requestServerForVKBind");
        UserInformation.getInstance().setThirdPlatform("vk");

        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKeyValue = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");

        String innerUid = UserInformation.getInstance().getUserId();
        String token = UserInformation.getInstance().getLoginToken();
        // The sign starts with vkUserId, not accessToken. The server must therefore rebuild it
        // from the vkUid field.
        String signValue = vkUserId + innerUid + token + gameCode + timeStamp + secretKeyValue;

        String sign = SignUtils.sign(signValue);

        Bundle requestParams = new Bundle();
        requestParams.putString("timeStamp",timeStamp);
        requestParams.putString("uid",innerUid);
        requestParams.putString("loginToken",token);
        requestParams.putString("accessToken",accessToken);
        requestParams.putString("sign",sign);
        requestParams.putString("type","1");
        requestParams.putString("gameServerId",serverId);
        requestParams.putString("gameId",gameId);
        requestParams.putString("gameCode",gameCode);
        requestParams.putString("vkUid",vkUserId);

        RequestEntity requestEntity = RequestEntity.obtain(requestParams);

        String serverUrl = ServerUrlManager.getInstance().buildUrl(1, "vk/sdk_bind");

        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                handleBindResult(act,paramObject, UserType.VK_TYPE,callback);
            }
            @Override
            public void callbackError(String paramObject) {
                callback.onError(10001,paramObject);
            }
        };
        RequestManager2.getInstance().request(act, serverUrl,
                requestEntity, true,
                netCallback);
    }

    /**
     * Facebook unbind goes to facebook/sdk_unbind. It shares the field set and sign formula of
     * every unbind in requestUnbind.
     */
    private void unbindFacebook(Activity activity, ResultCallback<Map<String, String>> callback) {
        String url = ServerUrlManager.getInstance().buildUrl(1, "facebook/sdk_unbind");
        requestUnbind(activity, url, UserType.FACEBOOK_TYPE, callback);

    }

    /**
     * 注销并重新授权登录
     * @param type 需要重新授权登录的登录渠道类型
     * @param callback 回调
     */
    public void logoutAndAuth(Activity activity, UserType type, ResultCallback<Map<String,String>> callback) {
        // Same ordering as logoutAndUnbind. The platform session is cleared first, and only on
        // success does authorization restart.
        this.platformLogout(activity,type, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int responseCode, Map<String, String> data) {
                // authAgain goes back through this class's auth, so the web-or-native choice for
                // Facebook and Twitter is made again.
                authAgain(activity,type,callback);
            }

            @Override
            public void onError(int errorCode, String msg) {
                callback.onError(errorCode,msg);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFailure(errorCode,msg);
            }
        });

    }


    /**
     * Twitter web bind. The helper runs the web flow and posts buildWebBindParams to
     * web_twitter/sdk_bind, and its JSON reply is handled like a native bind reply.
     */
    private void webBindTwitter(Activity activity, ResultCallback<Map<String, String>> callback) {

        String url = ServerUrlManager.getInstance().buildUrl(1, "web_twitter/sdk_bind");

        // The deep link that returns the web flow to the app comes from manifest meta-data.
        String deeplink = SDKInformation.getInstance().getMetaData().getStringData("RiverSDK.DeepLink");

        // The lambda returns null because the outcome is delivered through callback, not through
        // its return value.
        twitterWebLogin.webBind(activity, deeplink, url, buildWebBindParams(), data -> {
            handleBindResult(activity, data,UserType.TWITTER_TYPE,callback);
            return null;
        });
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static GlobalBindManager getInstance() {
        if (instance == null) {
            synchronized (GlobalBindManager.class) {
                if (instance == null) {
                    instance = new GlobalBindManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the session-only parameters for the web bind flows. The platform credentials are
     * supplied by the web flow itself, so the sign covers only the account fields.
     */
    private Bundle buildWebBindParams() {
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKeyValue = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");

        String innerUid = UserInformation.getInstance().getUserId();
        String token = UserInformation.getInstance().getLoginToken();

        // Same sign input as requestUnbind: uid, token, gameCode, timestamp and secret, for
        // example "utg9s".
        String value = innerUid + token + gameCode + timeStamp + secretKeyValue;

        LogHelper.i("baseWebLogin","getWebBindParams sign = $sign");
        String sign = SignUtils.sign(value);

        // The capacity of 8 is only a sizing hint. Six entries are added.
        Bundle requestParams = new Bundle(8);
        requestParams.putString("timeStamp",timeStamp);
        requestParams.putString("loginToken",token);
        requestParams.putString("uid",innerUid);
        requestParams.putString("sign",sign);
        requestParams.putString("gameId",gameId);
        requestParams.putString("gameCode",gameCode);

        return requestParams;
    }

    /**
     * Restarts authorization with isAutoLogin false and an empty parameter Bundle, reusing the
     * caller's callback, so the caller gets the outcome of the new bind attempt.
     */
    private void authAgain(Activity activity, UserType type, ResultCallback<Map<String, String>> callback) {
        auth(activity,type,false,new Bundle(),callback);
    }


    private void webBindFacebook(Activity activity, ResultCallback<Map<String, String>> callback) {
        // The Facebook web bind posts to web_facebook/sdk_bind, which parallels the Twitter web
        // path.
        String url = ServerUrlManager.getInstance().buildUrl(1, "web_facebook/sdk_bind");
        // "riversdkproxy"常量
        facebookWebLogin.webBind(activity,"riversdkproxy", url, buildWebBindParams(), data -> {
            handleBindResult(activity, data,UserType.FACEBOOK_TYPE,callback);
            return null;
        });
    }

    /**
     * requestServer for unbind
     * @param type 渠道类型
     * @param url 服务端解绑接口
     * @param callback 回调
     */
    private void requestUnbind(Activity activity, String url, UserType type, ResultCallback<Map<String, String>> callback) {
        // Shared body of every unbind. The server endpoint is the only per-platform input, and
        // type is carried only to tag the stored result.
        LogHelper.i(LOG_TAG,"requestServerUnbind");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKeyValue = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String innerUid = UserInformation.getInstance().getUserId();
        String token = UserInformation.getInstance().getLoginToken();

        // For example, uid "u", token "t", gameCode "g", timestamp "9" and secret "s" give the
        // sign input "utg9s". Unlike binds, no platform credential is included.
        String value = innerUid + token + gameCode + timeStamp + secretKeyValue;
        String sign = SignUtils.sign(value);

        Bundle requestParams = new Bundle();
        requestParams.putString("timeStamp",timeStamp);
        requestParams.putString("uid",innerUid);
        requestParams.putString("sign",sign);
        requestParams.putString("loginToken",token);
        requestParams.putString("gameServerId",serverId);
        requestParams.putString("gameId",gameId);
        requestParams.putString("gameCode",gameCode);

        RequestEntity requestEntity = RequestEntity.obtain(requestParams);

        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                // The application Context is passed so that local storage does not depend on the
                // Activity that started the request.
                handleUnbindResult(activity.getApplicationContext(),paramObject,type,callback);
            }

            @Override
            public void callbackError(String paramObject) {
                // As with binds, transport errors become onError with code 10001.
                callback.onError(10001,paramObject);
            }
        };
        RequestManager2.getInstance().request(activity,url,
                requestEntity, true,
                netCallback);
    }

    /**
     * Google unbind goes to google/sdk_unbind through the same shared request.
     */
    private void unbindGoogle(Activity activity, ResultCallback<Map<String, String>> callback) {
        String url = ServerUrlManager.getInstance().buildUrl(1, "google/sdk_unbind");
        requestUnbind(activity, url, UserType.GOOGLE_TYPE, callback);
    }

    /**
     * Interprets a bind reply of the form {result, msg, data}. A result of 1 saves the returned
     * data locally and then reports success, and anything else goes to handleBindFailure.
     */
    private void handleBindResult(Activity activity, JSONObject paramObject, UserType service, ResultCallback<Map<String, String>> callback) {
        // optInt returns 0 when "result" is absent or not numeric, so a malformed reply takes the
        // failure path.
        int result = paramObject.optInt("result");
        String msg = paramObject.optString("msg");
        // optJSONObject returns null when "data" is missing. On success this yields an empty
        // result map, and on failure it makes handleBindFailure use an empty error code.
        JSONObject data = paramObject.optJSONObject("data");

        if (result==1) {
            // 将信息保存到本地
            GlobalLoginDao.getInstance().saveBindInfo(activity.getApplicationContext(), service,data);
            // The map is built after saveBindInfo has run. Its values come from AccountManager,
            // not from data.
            Map<String,String> resultMap = buildResultMap(service,msg,data);
            callback.onSuccess(1,resultMap);
        } else {
            handleBindFailure(activity,service,msg,data, callback);
        }
    }

    /**
     * Converts a rejected bind into a callback. Twitter may retry authorization, Play Games code
     * 301 is passed through, and every other case reports code 0.
     */
    private void handleBindFailure(Activity activity, UserType service, String msg, JSONObject data, ResultCallback<Map<String,String>> callback)
    {
        // optString returns "" when ERROR_CODE is absent, so a missing code never matches "301".
        String errorCode = data != null ? data.optString("ERROR_CODE") : "";
        // Twitter is checked first, so its special handling applies regardless of errorCode.
        if (service == UserType.TWITTER_TYPE) {
            handleTwitterError(activity, data, msg, callback);
        } else if (service == UserType.GOOGLE_GAME_TYPE && String.valueOf(GOOGLE_GAME_ERROR_CODE).equals(errorCode)) {
            callback.onFailure(GOOGLE_GAME_ERROR_CODE, msg);
        }else {
            callback.onFailure(0, msg);
        }
    }

    /**
     * Twitter failures with ERROR_CODE "89" trigger a fresh authorization. Any other code, or no
     * data at all, is reported as onFailure(0, msg).
     */
    private void handleTwitterError(Activity activity, JSONObject data, String msg, ResultCallback<Map<String,String>> callback)
    {
        if (data!=null) {
            String errorCode = data.optString("ERROR_CODE");
            // Twitter请求的token过期删除老的token后，再次请求token
            if ("89".equals(errorCode)) {
                UserType type = UserType.TWITTER_TYPE;
                // The stored Twitter authorization is removed with no callback, so the authAgain
                // call below does not reuse it.
                delAuth(activity, type,null);
                // The same callback is passed on, so the caller receives the result of the retried
                // bind instead of this failure.
                authAgain(activity, type, callback);
            } else {
                callback.onFailure(0,msg);
            }
        } else {
            callback.onFailure(0,msg);
        }
    }

    /**
     * Handles an unbind reply with the same {result, msg, data} shape as binds. On success the
     * returned data is written through saveBindInfo, the same call binds use.
     */
    private void handleUnbindResult(Context context, JSONObject paramObject, UserType type, ResultCallback<Map<String, String>> callback) {
        int result = paramObject.optInt("result");
        String msg = paramObject.optString("msg");
        JSONObject data = paramObject.optJSONObject("data");
        if (result==1) {
            // 将信息保存到本地
            GlobalLoginDao.getInstance().saveBindInfo(context,type,data);
            Map<String,String> resultMap = buildResultMap(type,msg,data);
            callback.onSuccess(1,resultMap);
        } else {
            // Unbind rejections carry no special cases and always report code 0 with the server
            // message.
            callback.onFailure(0,msg);
        }
    }

    /**
     * Builds the map handed to callers on success. It is empty when data is null. Otherwise it
     * holds the message plus each platform's bind flag and name, read from AccountManager.
     */
    private Map<String,String> buildResultMap(UserType t, String msg, JSONObject data) {
        Map<String,String> resultMap = new HashMap<>();
        // data only decides whether the map is filled. None of its fields are copied into the map.
        if (data==null) {
            return resultMap;
        }
        resultMap.put("msg",msg);
        // Each platform contributes a flag key and a name key, for example IS_BIND_FB with
        // FB_NAME.
        resultMap.put("IS_BIND_GP", AccountManager.getInstance().getIsBindGp());
        resultMap.put("GP_NAME",AccountManager.getInstance().getGpName());
        resultMap.put("IS_BIND_FB", AccountManager.getInstance().getIsBindFb());
        resultMap.put("FB_NAME",AccountManager.getInstance().getFbName());
        resultMap.put("IS_BIND_TW", AccountManager.getInstance().getIsBindTw());
        resultMap.put("TW_NAME",AccountManager.getInstance().getTwName());
        resultMap.put("IS_BIND_LINE", AccountManager.getInstance().getIsBindLine());
        resultMap.put("LINE_NAME",AccountManager.getInstance().getLineName());
        resultMap.put("IS_BIND_NAVER", AccountManager.getInstance().getIsBindNaver());
        resultMap.put("NAVER_NAME",AccountManager.getInstance().getNaverName());
        resultMap.put("IS_BIND_HW", AccountManager.getInstance().getIsBindHw());
        resultMap.put("HUAWEI_NAME",AccountManager.getInstance().getHuaweiName());
        resultMap.put("IS_BIND_VK", AccountManager.getInstance().getIsBindVk());
        resultMap.put("VK_NAME",AccountManager.getInstance().getVkName());
        // The aggregate third-party flag and the Play Games flag have no matching name entries.
        resultMap.put("IS_BIND_THIRD", AccountManager.getInstance().getIsBindThird());
        resultMap.put("IS_BIND_PGS", AccountManager.getInstance().getIsBindPgs());
        return resultMap;
    }
}
