/*
 * Sends the SDK's game-server calls: role and server reports, game verification, push-token
 * upload, notification-click and button-click statistics, SDK config and third-party data
 * pass-through. Every method follows the same path. It reads identity from UserInformation and
 * game config from SDKInformation, fills a Bundle, wraps it in a RequestEntity, resolves the URL
 * through ServerUrlManager from a group number and a path, and sends it through RequestManager2.
 * Several calls also add a sign made by SignUtils over a plain concatenation of config, user and
 * timestamp values. Each NetCallback treats a "result" of 1 as success; transport errors reach the
 * caller as code 10001. The class keeps no state of its own, and reportServerCode only wraps its
 * arguments and calls reportEnterServer.
 */
package com.lanrato.riversdk.businesscall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.global.penetrate.PenetrateThirdManager;
import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.push.PushSettingUtil;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.tracker.DataTracker;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.utils.TimeUtils;

import org.json.JSONObject;

/**
 * @describe 业务发起类
 */

public class BusinessCallUtil {

    /**
     * Log tag used by every log line in this class.
     */
    public static final String TAG = "BusinessCallUtil";

    /**
     * <h1 >创角/进服接口</h1>
     *
     * @param context
     * @param serverCode 服务器code码
     * @param roleId   角色id
     * @param roleName 角色名称
     * @param callback 回传
     */
    public static void reportServerCode(Activity context,
                                        String serverCode,
                                        String roleId,
                                        String roleName,
                                        final ResultCallback<JSONObject> callback) {

        LogHelper.i(TAG, "reportServerCode"
                + " serverCode=" + serverCode
                + " roleId=" + roleId
                + " roleName=" + roleName);
        // Wraps the three values so this call shares the signing and response handling of
        // reportEnterServer.
        RoleData roleData = new RoleData(serverCode,roleId,roleName);

        // Only server code, role id and role name are set here, so any other role fields
        // reportEnterServer sends hold whatever this RoleData constructor leaves in them; the
        // callback gets exactly what reportEnterServer reports.
        reportEnterServer(context, roleData, callback);

    }

    /**
     * <h1 >创角/进服简捷接口</h1>
     *
     * @param context
     * @param roleData 角色数据对象
     * @param callback 回传
     */
    public static void reportEnterServer(Activity context,
                                                   RoleData roleData,
                                                   final ResultCallback<JSONObject> callback) {
        LogHelper.d(TAG, "reportServerCodeAndRoleInfo"
                + " activity=" + context
                + " roleData=" + roleData
                + " callback=" + callback);

        // The null check only protects this log line; the Bundle below calls getters on roleData,
        // so callers must pass a non-null RoleData.
        LogHelper.i(TAG, "reportServerCodeAndRoleInfo"
                + " roleData=" + (null == roleData ? "NULL" : roleData.toString()));

        // Login account and user id come from the UserInformation singleton, so they reflect
        // whatever session was last stored there when this call runs.
        String loginName = UserInformation.getInstance().getLoginAccount();
        String uid = UserInformation.getInstance().getUserId();
        // The timestamp is read once and used both in the sign input and in the timeStamp field,
        // so the two always match.
        String timeStamp = TimeUtils.currentTimeStamp();
        // GAMECODE is sent as gameCode and PRODUCTID as gameId; SECRETKEY only enters the sign and
        // is never put in the Bundle.
        String riverPublicKey = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String riverProductId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");

        //sign 由 loginName + uid + riverPublicKey + timeStamp + secretKey 拼接后计算
        String sign = SignUtils.sign( loginName + uid+ riverPublicKey + timeStamp + secretKey);

        /*
         * loginName            //string  : 登录游戏的账号
         * uid                  //string  : 登录用户的ID（SDK内部生成的玩家id）
         * timeStamp            //string  : 当前接口请求的时间戳
         * sign                 //string  : 签名
         * riverPublicKey       //string  : 游戏code
         * productId            //string  : 游戏Id
         * gameServerId         //string  : 当前接口请求的玩家进入id（cid||serverId）
         * roleId               //string  : 当前角色id
         * roleName             //string  : 当前角色名称
         * roleLevel            //string  : 当前角色等级
         * vipLevel             //string  : 当前vip等级
         * diamonds             //string  : 当前货币
         */
        Bundle bundle = new Bundle();
        // The field list above calls these riverPublicKey and productId, but they go out under the
        // keys gameCode and gameId.
        bundle.putString("gameId", riverProductId);
        bundle.putString("gameCode", riverPublicKey);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);
        // gameServerId comes from getServerId2().
        bundle.putString("gameServerId", roleData.getServerId2());
        bundle.putString("loginName", loginName);
        bundle.putString("uid", uid);
        bundle.putString("roleId", roleData.getRoleId());
        bundle.putString("roleName", roleData.getRoleName());
        bundle.putString("roleLevel", roleData.getRoleLevel());
        bundle.putString("vipLevel", roleData.getVipLevel());
        bundle.putString("diamonds", roleData.getDiamonds());
        // castleLevel is sent even though the field list above does not include it.
        bundle.putString("castleLevel",roleData.getCastleLevel());

        // Declared final so the anonymous callback can pass the same entity to DataTracker when
        // the request fails.
        final RequestEntity requestEntity = RequestEntity.obtain(bundle);
        // The URL comes from ServerUrlManager group 1 and the path "add_server"; reportCreateRole
        // and requestServerGameVerify use the same group.
        String url = ServerUrlManager.getInstance().getUrl(1, "add_server");
        NetCallback<JSONObject> requestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "reportServerCodeAndRoleInfo error :" + error);
                // The caller is notified with code 10001 first, and only then is the failed entity
                // handed to DataTracker under the name "enterServer".
                callback.onError(10001, error);

                /*if add server fail,handle failed requires*/
                DataTracker.getInstance().handleFailedRequest("enterServer", requestEntity);
            }

            @Override
            public void callbackSuccess(JSONObject jsonObj) {

                LogHelper.w(TAG, "reportServerCodeAndRoleInfo callbackSuccess result:" + StringUtils.jsonToString(jsonObj));
                // A null response returns without calling the callback, so in that case the caller
                // receives no result at all.
                if (null == jsonObj) return;

                // optInt returns 0 when "result" is missing or not a number, and optString returns
                // "" for a missing "msg", so a malformed reply takes the failure branch with an
                // empty message.
                int result = jsonObj.optInt("result");
                final String msg = jsonObj.optString("msg");
                if (result == 1) {
                    LogHelper.i(TAG, "reportServerCodeAndRoleInfo Enter Server Success!");
                    // Unlike requestServerGameVerify, success does not require a "data" object;
                    // optJSONObject yields null when it is absent, and that null is passed on.
                    callback.onSuccess(1, jsonObj.optJSONObject("data"));
                } else {
                    LogHelper.i(TAG, "reportServerCodeAndRoleInfo fail msg = " + msg);
                    // A refusal by the server arrives through onFailure with code 0, separate from
                    // onError, which carries the 10001 transport errors.
                    callback.onFailure(0, msg);
                }
            }
        };
        // Sent through requestWithMode with mode 3, the same mode penetrateThirdStatistic uses.
        RequestManager2.getInstance().requestWithMode(context, url, requestEntity, 3, requestCallback);
    }

    /**
     * <h1 >创角接口</h1>
     * @param context
     * @param roleData  角色数据对象
     * @param callback
     */
    public static void reportCreateRole(Activity context, RoleData roleData, final ResultCallback<JSONObject> callback) {
        // Same sign rule, timestamp handling and response rules as reportEnterServer,
        // but only server and role identity fields are sent.
        LogHelper.i(TAG, "reportCreateCharacter"
                + " roleData=" + (null == roleData ? "NULL" : roleData.toString()));

        // As in reportEnterServer, roleData must be non-null because its getters fill the Bundle.
        String loginName = UserInformation.getInstance().getLoginAccount();
        String uid = UserInformation.getInstance().getUserId();
        String timeStamp = TimeUtils.currentTimeStamp();

        String riverPublicKey = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE"); //获取product key
        String riverProductId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID"); //获取product ID
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        //sign 由 loginName + uid + riverPublicKey + timeStamp + secretKey 拼接后计算
        String sign = SignUtils.sign( loginName + uid + riverPublicKey + timeStamp + secretKey);

        /*
         * loginName            //string  : 登录游戏的账号
         * uid                  //string  : 登录用户的ID（SDK内部生成的玩家id）
         * timeStamp            //string  : 当前接口请求的时间戳
         * sign                 //string  : 签名
         * riverPublicKey       //string  : 游戏code
         * productId            //string  : 游戏Id
         * gameServerId         //string  : 当前接口请求的玩家进入id（cid||serverId）
         * roleId               //string  : 当前角色id
         * roleName             //string  : 当前角色名称
         */
        Bundle bundle = new Bundle();
        bundle.putString("gameId", riverProductId);
        bundle.putString("gameCode", riverPublicKey);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);
        // Only identity fields are sent here: no level, VIP, diamonds or castleLevel values,
        // unlike the enter-server request.
        bundle.putString("gameServerId", roleData.getServerId2());
        bundle.putString("loginName", loginName);
        bundle.putString("uid", uid);
        bundle.putString("roleId", roleData.getRoleId());
        bundle.putString("roleName", roleData.getRoleName());

        final RequestEntity requestEntity = RequestEntity.obtain(bundle);
        // Same URL group as enter-server but with the path "create_character".
        String url = ServerUrlManager.getInstance().getUrl(1, "create_character");

        NetCallback<JSONObject> requestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "reportCreateCharacter error :" + error);
                callback.onError(10001, error);

                /*if create character fail,handle failed requires*/
                DataTracker.getInstance().handleFailedRequest("createCharacter", requestEntity);
            }

            @Override
            public void callbackSuccess(JSONObject jsonObj) {

                LogHelper.w(TAG, "reportCreateCharacter callbackSuccess result:" + StringUtils.jsonToString(jsonObj));
                if (null == jsonObj) return;

                int result = jsonObj.optInt("result");
                final String msg = jsonObj.optString("msg");
                if (result == 1) {
                    LogHelper.i(TAG, "reportCreateCharacter Enter Server Success!");
                    callback.onSuccess(1, jsonObj.optJSONObject("data"));
                } else {
                    LogHelper.i(TAG, "reportCreateCharacter fail msg = " + msg);
                    callback.onFailure(0, msg);
                }
            }
        };
        RequestManager2.getInstance().requestWithMode(context, url, requestEntity, 3, requestCallback);
    }

    /**
     * <h1>上报服务器gameId和timesStamp等参数</h1>
     *
     * @param activity
     * @param callback
     */
    public static void requestServerGameVerify(Activity activity, final ResultCallback<JSONObject> callback) {
        LogHelper.i(TAG, "requestServerGameVerify");

        // This call reads nothing from UserInformation, so it does not depend on a logged-in user.
        String timeStamp = TimeUtils.currentTimeStamp();
        String riverPublicKey =  SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String riverProductId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");

        //sign 由 riverProductId + timeStamp + secretKey 拼接后计算
        String sign = SignUtils.sign( riverProductId + timeStamp + secretKey);
        /*
         * gameId	    //string  : 游戏id
         * gameCode	    //string  : 游戏code
         * timeStamp	//string  : 当前时间戳
         * sign	        //string  : 验证值（riverProductId + timeStamp + secretKey）
         * */
        Bundle bundle = new Bundle();
        bundle.putString("gameId", riverProductId);
        bundle.putString("gameCode", riverPublicKey);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);
        // Not final because the callback does not use it; failures of this call are not passed to
        // DataTracker.
        RequestEntity requestEntity = RequestEntity.obtain(bundle);
        String url = ServerUrlManager.getInstance().getUrl(1, "game_verify");

        NetCallback<JSONObject> requestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "requestServerGameVerify error :" + error);
                callback.onError(10001, error);
            }

            @Override
            public void callbackSuccess(JSONObject jsonObj) {
                LogHelper.w(TAG, "requestServerGameVerify callbackSuccess result:" + StringUtils.jsonToString(jsonObj));
                if (null == jsonObj) return;

                int result = jsonObj.optInt("result");
                final String msg = jsonObj.optString("msg");
                JSONObject dataObj = jsonObj.optJSONObject("data");
                // Success needs both a result of 1 and a non-null "data" object; a result of 1
                // with no data goes to onFailure with the server message, which may be "".
                if (result == 1 && null != dataObj) {
                    callback.onSuccess(1, dataObj);
                } else{
                    callback.onFailure(0, msg);
                }
            }
        };
         // Sent through requestWithFlag with flag true, not through the mode-based request the
         // role reports use.
         RequestManager2.getInstance().requestWithFlag(activity, url, requestEntity, true, requestCallback);
    }

    /**
     * 推送相关接口
     * 上传firebase token到服务器
     *
     * @param context
     * @param oldToken firebase token
     * @param callback
     */
    public static void uploadTokenToServer(final Context context, String oldToken, final ResultCallback<String> callback) {

        LogHelper.i(TAG, "uploadTokenToServer firebaseToken=" + oldToken);
        final String firebaseToken = oldToken;
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginName = UserInformation.getInstance().getLoginAccount();//必填，登录帐号
        String uid = UserInformation.getInstance().getUserId();
        // The sender id is read from the app's "gcm_defaultSenderId" string resource and sent as
        // firebaseProjectId.
        final String firebaseSenderId = ResourceUtils.getString(context, "gcm_defaultSenderId");
        final String devicePlate = "android";

        // No sign and no timestamp are added; the request carries only the identity, token and
        // device fields below.
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("loginAccount", loginName);
        bundle.putString("devicePlate", devicePlate);
        bundle.putString("firebaseToken", firebaseToken);
        bundle.putString("userId", uid);
        bundle.putString("firebaseProjectId", firebaseSenderId);//游戏firebase项目SenderId
        // Records whether notifications are enabled at the moment of the call, as "1" or "0",
        // checked with the application context.
        bundle.putString("isPushSettingOpened",PushSettingUtil.isNotificationEnabled(context.getApplicationContext()) ? "1" : "0");//是否授权接收 游戏发送通知信息
        final RequestEntity requestEntity = RequestEntity.obtain(bundle);
        // Push endpoints use URL group 7 with the path "game_message/collect_token".
        String url = ServerUrlManager.getInstance().getUrl(7, "game_message/collect_token");

        NetCallback<JSONObject> requestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "uploadFirebaseTokenToServer error :" + error);
                callback.onError(10001, error);
            }

            @Override
            public void callbackSuccess(JSONObject jsonObj) {

                LogHelper.w(TAG, "uploadFirebaseTokenToServer callbackSuccess result:" + StringUtils.jsonToString(jsonObj));
                if (null == jsonObj) return;

                int result = jsonObj.optInt("result");
                final String msg = jsonObj.optString("msg");
                JSONObject dataObj = jsonObj.optJSONObject("data");
                if (result == 1) {
                    // The callback is typed to String, so success delivers the server's "msg"
                    // text, not the "data" object.
                    callback.onSuccess(1, msg);
                } else {
                    // Server-side failure goes to onError with code 0, so callers get transport
                    // and server failures through the same method and tell them apart by 10001
                    // versus 0.
                    callback.onError(0, msg);
                }
            }
        };
        RequestManager2.getInstance().request(context, url, requestEntity, requestCallback);
    }


    /**
     * 推送相关接口
     * 通知栏点击事件
     *
     * @param context
     * @param sendId   推送sendId
     * @param callback
     */
    public static void statisticNotificationClick(Context context, String sendId, final ResultCallback<String> callback) {
        LogHelper.d(TAG, "statisticNotificationClick context=" + context
                + " sendId=" + sendId
                + " callback=" + callback);
        Bundle bundle = new Bundle();
        // Only the send id and login account are sent, with no sign; note the upper-case key
        // SEND_ID.
        bundle.putString("SEND_ID", sendId); //推送记录id
        bundle.putString("loginAccount", UserInformation.getInstance().getLoginAccount());
        RequestEntity requestEntity = RequestEntity.obtain(bundle);
        String url = ServerUrlManager.getInstance().getUrl(7, "game_message/open_times");

        NetCallback<JSONObject> requestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "statisticNotificationClick error :" + error);
                callback.onError(10001, error);
            }

            @Override
            public void callbackSuccess(JSONObject jsonObj) {

                LogHelper.w(TAG, "statisticNotificationClick callbackSuccess result:" + StringUtils.jsonToString(jsonObj));
                if (null == jsonObj) return;

                int result = jsonObj.optInt("result");
                final String msg = jsonObj.optString("msg");
                JSONObject dataObj = jsonObj.optJSONObject("data");
                if (result == 1) {
                    // The result mapping matches uploadTokenToServer: "msg" on success, onError
                    // with code 0 otherwise.
                    callback.onSuccess(1, msg);
                } else {
                    callback.onError(0, msg);
                }
            }
        };
        RequestManager2.getInstance().request(context, url, requestEntity, requestCallback);
    }

    /**
     * 上报游戏按钮的点击事件
     *
     * @param context
     * @param bundle  必填，不能为空
     */
    public static void reportGameButtonClick(Context context, Bundle bundle) {
        LogHelper.d(TAG, "reportGameButtonClick context=" + context
                + " clickBundle=" + bundle);
        // The caller's Bundle is sent as given, with no sign or identity fields added, so it must
        // already hold every field the endpoint expects.
        RequestEntity requestEntity = RequestEntity.obtain(bundle);
        String url = ServerUrlManager.getInstance().getUrl(7, "gameButton/clickCallback");

        // This callback only writes logs; no result of the click report ever reaches the caller.
        NetCallback<JSONObject> requestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "reportGameButtonClick error :" + error);
            }

            @Override
            public void callbackSuccess(JSONObject jsonObj) {

                LogHelper.w(TAG, "reportGameButtonClick callbackSuccess result:" + StringUtils.jsonToString(jsonObj));
                if (null == jsonObj) return;

                int result = jsonObj.optInt("result");
                final String msg = jsonObj.optString("msg");
                JSONObject dataObj = jsonObj.optJSONObject("data");
            }
        };
        RequestManager2.getInstance().request(context, url, requestEntity, requestCallback);
    }

    @Deprecated
    public static void requestSDKConfig(Context context,final ResultCallback<JSONObject> callback) {
        LogHelper.i(TAG, "requestSDKConfig");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        RequestEntity requestEntity = RequestEntity.obtain(bundle);
        String url = ServerUrlManager.getInstance().getUrl(7, "sdkInit");

        NetCallback<JSONObject> requestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "requestSDKConfig error :" + error);
                callback.onError(10001, error);
            }

            @Override
            public void callbackSuccess(JSONObject jsonObj) {

                LogHelper.w(TAG, "requestSDKConfig callbackSuccess result:" + StringUtils.jsonToString(jsonObj));
                if (null == jsonObj) return;

                int result = jsonObj.optInt("result");
                final String msg = jsonObj.optString("msg");
                JSONObject dataObj = jsonObj.optJSONObject("data");
                if (result == 1) {
                    callback.onSuccess(1, dataObj);
                } else {
                    callback.onError(0, msg);
                }
            }
        };

        RequestManager2.getInstance().request(context, url, requestEntity, requestCallback);
    }

    /*透传第三方数据统计*/
    public static void penetrateThirdStatistic(Context context,
                                               PenetrateThirdManager.PenetrateType penetrateType,
                                               String jsonData,
                                               ResultCallback<JSONObject> callback){

        LogHelper.d(TAG, "penetrateThirdStatistic context=" + context
                + " penetrateType=" + penetrateType
                + " penetrateData=" + jsonData
                + " callback=" + callback);

        Bundle bundle = new Bundle();

        /*sign                 //string  : 游戏Id、sdkInfo、timeStamp与secretKey拼接后计算*/
        String sdkInfo = SDKInformation.getInstance().getSdkInfo();
        String timeStamp = TimeUtils.currentTimeStamp();
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");//游戏Id
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");//秘钥
        // Join order is gameId, sdkInfo, timestamp, key: "g1" + "i" + "100" + "k" gives "g1i100k".
        String sign = SignUtils.sign(gameId + sdkInfo + timeStamp + secretKey);

        // penetrateType must be non-null because getValue() is called on it; jsonData is sent as
        // an unparsed string.
        bundle.putString("transparentType", penetrateType.getValue());
        bundle.putString("transparentData", jsonData);
        bundle.putString("sign", sign);
        bundle.putString("gameId", gameId);
        bundle.putString("timeStamp", timeStamp);
        RequestEntity requestEntity = RequestEntity.obtain(bundle);
        // Uses URL group 11 with the path "td/upload", apart from the game-server and push groups
        // above.
        String url = ServerUrlManager.getInstance().getUrl(11, "td/upload");

        NetCallback<JSONObject> requestCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "penetrateThirdStatistic error :" + error);
                callback.onError(10001, error);
            }

            @Override
            public void callbackSuccess(JSONObject jsonObj) {

                LogHelper.w(TAG, "penetrateThirdStatistic callbackSuccess result:" + StringUtils.jsonToString(jsonObj));
                int result = jsonObj.optInt("result");
                String msg = jsonObj.optString("msg");
                JSONObject dataJson = jsonObj.optJSONObject("data");
                if (result == 1) {
                    callback.onSuccess(1, dataJson);
                } else {
                    callback.onError(0, msg);
                }
            }
        };
        RequestManager2.getInstance().requestWithMode(context, url,requestEntity, 3, requestCallback);
    }
}
