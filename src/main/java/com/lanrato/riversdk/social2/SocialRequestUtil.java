/*
 * Sends the social features' server requests: server time, likes and like rewards, share content
 * and share reports, friend status, invites, reward claims and gifts. Each call builds its URL by
 * appending a path to the host read from the game metadata. It builds the request entity from the
 * parameters and the secret key through buildRequestEntity and sends it with RequestManager2.
 * Transport errors reach the caller as onError with code 10001. A reply goes through checkResult,
 * and when accepted, its data object is turned into the callback's result type and passed to
 * onSuccess with code 1.
 */
package com.lanrato.riversdk.social2;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.model.RewardItem;
import com.lanrato.riversdk.model.RewardRecord;
import com.lanrato.riversdk.model.ShareContent;
import com.lanrato.riversdk.model.ShareContent2;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.webrequest.BaseWebRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "谷歌FB社交组件"服务器请求工具类
 */
public class SocialRequestUtil extends BaseWebRequest {
    public static final String TAG = "SocialWebRequestUtil";

    /**
     * Every endpoint path is appended to this value directly, so it must end with its own
     * separator. For example, a host ending in a slash plus "social/like" gives a well-formed
     * endpoint URL.
     */
    private String fbAppHost;
    private String secretKey;

    /**
     * Both values are read once from the bundle keys FBSOCIAL_APP_HOST and SECRETKEY, and every
     * later request uses them.
     */
    public SocialRequestUtil(Bundle gameMetaData) {
        this.fbAppHost = gameMetaData.getString("FBSOCIAL_APP_HOST");
        this.secretKey = gameMetaData.getString("SECRETKEY");
    }

    //处理返回的奖励列表
    private void parseRewardList(final JSONObject jsonResult, final ResultCallback<List<RewardItem>> paramRequestCallback) {
        // Runs only for a success reply. onSuccess fires only when checkResult passes and data is
        // a JSON object. A data object without reward_list still yields an empty list.
        if (checkResult(jsonResult, paramRequestCallback)) {
            JSONObject jsonData = jsonResult.optJSONObject("data");
            if (jsonData != null) {
                List<RewardItem> rewardList = new ArrayList<RewardItem>();
                JSONArray jsonArray = jsonData.optJSONArray("reward_list");
                if (jsonArray != null) {
                    // Each array element becomes one RewardItem, in order; a three-element
                    // reward_list gives a list of three.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RewardItem temp = new RewardItem(jsonArray.optJSONObject(i));
                        rewardList.add(temp);
                    }
                }
                // Code 1 is the success code every request in this class reports.
                paramRequestCallback.onSuccess(1,rewardList);
            }
        }
    }

    /**
     * 请求服务器时间
     */
    public void requestServerTime(Activity activity, Bundle fbInitBundle, final ResultCallback<Long> paramRequestCallback) {
        String urlStr = fbAppHost + "common/time";
        // Unlike the other requests, sending and reply handling are left to the inherited
        // requestRiverServer, which receives fbInitBundle as the parameters.
        requestRiverServer(activity, urlStr, secretKey, fbInitBundle, paramRequestCallback);
    }

    /********************************活动点赞功能*********************************/
    /**
     * 请求服务器点赞
     */
    public void requestServerLiked(Activity activity, Bundle gameMetaData, final ResultCallback<JSONObject> paramRequestCallback) {
        String urlStr = fbAppHost + "social/like";

        // The metadata bundle is sent as given. The methods that add fields first copy it into a
        // new Bundle, so the caller's bundle is not changed.
        RequestEntity entity = buildRequestEntity(secretKey, gameMetaData);
        RequestManager2.getInstance().sendRequest(activity, urlStr, entity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestServerLiked callbackError msg=" + msg);
                // Each transport failure in this class is reported with code 10001 and the raw
                // message.
                paramRequestCallback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerLiked callbackSuccess result=" + StringUtils.jsonToString(result));
                // The data object is handed to the caller unparsed. A reply that passes
                // checkResult but has no data object reaches no onSuccess.
                if (checkResult(result, paramRequestCallback)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        paramRequestCallback.onSuccess(1, data);
                    }
                }
            }
        });
    }

    /**
     * 请求点赞等级奖励列表
     */
    public void requestServerRewardList(Activity activity, Bundle gameMetaData, final ResultCallback<List<RewardItem>> paramRequestCallback) {
        String urlStr = fbAppHost + "social/reward_list";

        RequestEntity entity = buildRequestEntity(secretKey, gameMetaData);
        RequestManager2.getInstance().sendRequest(activity, urlStr, entity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestServerRewardList callbackError msg=" + msg);
                paramRequestCallback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerRewardList callbackSuccess result=" + StringUtils.jsonToString(result));
                // The checkResult step and the list building happen in parseRewardList.
                parseRewardList(result, paramRequestCallback);
            }
        });
    }

    /**
     * 获取点赞奖励列表中的用户领取记录
     */
    public void requestServerRewardRecord(Activity activity, Bundle gameMetaData, final ResultCallback<List<RewardRecord>> paramRequestCallback) {
        String urlStr = fbAppHost + "social/reward_record";

        RequestEntity entity = buildRequestEntity(secretKey, gameMetaData);
        RequestManager2.getInstance().sendRequest(activity, urlStr, entity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestServerRewardRecord callbackError msg=" + msg);
                paramRequestCallback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerRewardRecord callbackSuccess result=" + StringUtils.jsonToString(result));
                // The checkResult step and the list building happen in parseRecordList.
                parseRecordList(result, paramRequestCallback);
            }
        });
    }

    /**
     * 请求分享内容, 返回 FACEBOOK 和 LINE 两项
     */
    public void requestServerShareContent(Activity activity, Bundle gameMetaData, final ResultCallback<ShareContent[]> paramRequestCallback) {
        String urlStr = fbAppHost + "social/share_content";

        RequestEntity entity = buildRequestEntity(secretKey, gameMetaData);
        RequestManager2.getInstance().sendRequest(activity, urlStr, entity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestServerShareContent callbackError msg=" + msg);
                paramRequestCallback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerShareContent callbackSuccess result=" + StringUtils.jsonToString(result));
                if (checkResult(result, paramRequestCallback)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        // The result is always a two-element array: index 0 is built from the
                        // FACEBOOK object and index 1 from LINE. If a key is missing,
                        // optJSONObject returns null for it and that null goes to the ShareContent
                        // constructor.
                        ShareContent[] shareContents = new ShareContent[2];
                        shareContents[0] = new ShareContent(data.optJSONObject("FACEBOOK"));
                        shareContents[1] = new ShareContent(data.optJSONObject("LINE"));
                        paramRequestCallback.onSuccess(1, shareContents);
                    }
                }
            }
        });
    }

    /********************************社交功能请求*********************************/

    /**
     * 请求活动基础信息
     */
    public void requestServerSocialInitial(Activity activity, Bundle gameMetaData, final ResultCallback<ShareContent2> paramRequestCallback) {
        String urlStr = fbAppHost + "social/basic";
        RequestEntity entity = buildRequestEntity(secretKey, gameMetaData);
        RequestManager2.getInstance().sendRequest(activity, urlStr, entity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestServerSocialInitial callbackError msg=" + msg);
                paramRequestCallback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerSocialInitial callbackSuccess result=" + StringUtils.jsonToString(result));
                if (checkResult(result, paramRequestCallback)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        // The whole data object is wrapped in a single ShareContent2, with no
                        // further checks here.
                        ShareContent2 resultData = new ShareContent2(data);
                        paramRequestCallback.onSuccess(1, resultData);
                    }
                }
            }
        });
    }

    /**
     * 请求好友邀请状态
     */
    public void requestFriendsStatus(final Activity activity, List<Friend> list, Bundle gameMetaData, final ResultCallback<JSONObject> paramRequestCallback) {
        // Joins the getFbId values with commas: ids 11 and 22 give "11,22". The loop leaves a
        // trailing comma that deleteCharAt removes. An empty list skips the delete and sends an
        // empty string.
        StringBuilder builder = new StringBuilder();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i).getFbId() + ",");
            }
            builder.deleteCharAt(builder.length() - 1);
        }
        // The metadata is copied into a new Bundle, so adding friendList leaves the caller's
        // bundle unchanged.
        Bundle postBundle = new Bundle();
        postBundle.putAll(gameMetaData);
        postBundle.putString("friendList", builder.toString());

        RequestEntity entity = buildRequestEntity(secretKey, postBundle);
        String actualUrlStr = fbAppHost + "social/getfriendlist";
        RequestManager2.getInstance().sendRequest(activity, actualUrlStr, entity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestFriendsStatus callbackError msg=" + msg);
                paramRequestCallback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestFriendsStatus callbackSuccess result=" + StringUtils.jsonToString(result));
                if (checkResult(result, paramRequestCallback)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        paramRequestCallback.onSuccess(1, data);
                    }
                }
            }
        });
    }

    /**
     * 将邀请的 requestId 和被邀请者同步给服务器
     */
    public void requestServerInvited(final Activity activity, String reqId, String invitees, Bundle gameMetaData, final ResultCallback<JSONObject> paramRequestCallback) {
        Bundle fbInitBundle = new Bundle();
        fbInitBundle.putAll(gameMetaData);
        // requestId and invitees are sent next to the metadata keys. A key of the same name in the
        // metadata is overwritten.
        fbInitBundle.putString("requestId", reqId);
        fbInitBundle.putString("invitees", invitees);

        RequestEntity entity = buildRequestEntity(secretKey, fbInitBundle);
        String actualUrlStr = fbAppHost + "social/invite";
        RequestManager2.getInstance().sendRequest(activity, actualUrlStr, entity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestServerInvited callbackError msg=" + msg);
                paramRequestCallback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerInvited callbackSuccess result=" + StringUtils.jsonToString(result));
                if (checkResult(result, paramRequestCallback)) {
                    // Success carries no data, and the callback receives null.
                    paramRequestCallback.onSuccess(1, null);
                }
            }
        });
    }

    /**
     * 请求服务器已分享成功
     */
    public void requestServerShared(final Activity activity, String postID, String shareType, Bundle gameMetaData, final ResultCallback<String> paramRequestCallback) {
        Bundle fbInitBundle = new Bundle();
        fbInitBundle.putAll(gameMetaData);
        // postId is sent only when StringUtils.isNotEmpty accepts it. shareType is always sent.
        if (StringUtils.isNotEmpty(postID)) {
            fbInitBundle.putString("postId", postID);
        }
        fbInitBundle.putString("shareType", shareType);

        RequestEntity entity = buildRequestEntity(secretKey, fbInitBundle);
        String actualUrlStr = fbAppHost + "social/share";
        RequestManager2.getInstance().sendRequest(activity, actualUrlStr, entity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestServerShared callbackError msg=" + msg);
                paramRequestCallback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerShared callbackSuccess result=" + StringUtils.jsonToString(result));
                if (checkResult(result, paramRequestCallback)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        // optString yields an empty string when data has no shareType.
                        String resultValue = data.optString("shareType");
                        paramRequestCallback.onSuccess(1, resultValue);
                    }
                }
            }
        });
    }

    /**
     * 请求服务器来领取奖励
     */
    public void requestServerGetReward(final Activity activity, String rewardId, String shareType, Bundle gameMetaData, final ResultCallback<String> paramRequestCallback) {
        Bundle fbInitBundle = new Bundle();
        fbInitBundle.putAll(gameMetaData);
        // A rewardId of "0" is left out of the request entirely. The shareType argument is sent
        // under the key rewardType.
        if (!"0".equals(rewardId)) {
            fbInitBundle.putString("rewardId", rewardId);
        }
        fbInitBundle.putString("rewardType", shareType);

        RequestEntity entity = buildRequestEntity(secretKey, fbInitBundle);
        String actualUrlStr = fbAppHost + "social/reward";
        RequestManager2.getInstance().sendRequest(activity, actualUrlStr, entity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestServerGetReward callbackError msg=" + msg);
                paramRequestCallback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerGetReward callbackSuccess result=" + StringUtils.jsonToString(result));
                if (checkResult(result, paramRequestCallback)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        // Passes back the rewardType from data, or an empty string when it is
                        // absent.
                        String rewardType = data.optString("rewardType");
                        paramRequestCallback.onSuccess(1, rewardType);
                    }
                }
            }
        });
    }

    /**
     * Same shape as parseRewardList, but reads record_list into RewardRecord objects. A data
     * object without that array still gives an empty list.
     */
    private void parseRecordList(final JSONObject jsonResult, final ResultCallback<List<RewardRecord>> paramRequestCallback) {
        if (checkResult(jsonResult, paramRequestCallback)) {
            JSONObject jsonData =jsonResult.optJSONObject("data");
            if (jsonData != null) {
                List<RewardRecord> recordList = new ArrayList<RewardRecord>();
                JSONArray jsonArray = jsonData.optJSONArray("record_list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++){
                        recordList.add(new RewardRecord(jsonArray.optJSONObject(i)));
                    }
                }
                paramRequestCallback.onSuccess(1,recordList);
            }
        }
    }

    /***********************************************************
     *                       游戏送礼                           *
     ***********************************************************/
    public void requestRedPointStatus(Activity activity, Bundle gameMetaData, final ResultCallback<JSONObject> paramRequestCallback) {
        // Sends only the metadata and passes the data object back unparsed once checkResult
        // accepts the reply.
        String actualUrlStr = fbAppHost + "social/initstatus";
        RequestEntity entity = buildRequestEntity(secretKey, gameMetaData);
        RequestManager2.getInstance().sendRequest(activity, actualUrlStr, entity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestRedPointStatus callbackError msg=" + msg);
                paramRequestCallback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestRedPointStatus callbackSuccess result=" + StringUtils.jsonToString(result));
                if (checkResult(result, paramRequestCallback)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        paramRequestCallback.onSuccess(1, data);
                    }
                }
            }
        });
    }

    public void requestServerReceiveGift(final Activity activity, List<String> list, Bundle gameMetaData, final ResultCallback<JSONObject> paramRequestCallback) {
        // Comma-joins the strings as requestFriendsStatus does: ["a","b"] becomes "a,b", and an
        // empty list becomes "". The result is sent under the key list.
        StringBuilder builder = new StringBuilder();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i) + ",");
            }
            builder.deleteCharAt(builder.length() - 1);
        }
        Bundle newBundle = new Bundle();
        newBundle.putAll(gameMetaData);
        newBundle.putString("list", builder.toString());

        RequestEntity entity = buildRequestEntity(secretKey, newBundle);
        String actualUrlStr = fbAppHost + "social/receivegift";
        RequestManager2.getInstance().sendRequest(activity, actualUrlStr, entity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestServerReceiveGift callbackError msg=" + msg);
                paramRequestCallback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerReceiveGift callbackSuccess result=" + StringUtils.jsonToString(result));
                if (checkResult(result, paramRequestCallback)) {
                    // As in requestServerInvited, success reports a null result.
                    paramRequestCallback.onSuccess(1, null);
                }
            }
        });
    }

    public void requestServerPresentGift(final Activity activity, List<String> list, Bundle gameMetaData, final ResultCallback<JSONObject> paramRequestCallback) {
        // Same joining and list key as requestServerReceiveGift, but this endpoint's data object
        // is returned to the caller.
        StringBuilder builder = new StringBuilder();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i) + ",");
            }

            builder.deleteCharAt(builder.length() - 1);
        }

        Bundle newBundle = new Bundle();
        newBundle.putAll(gameMetaData);
        newBundle.putString("list", builder.toString());

        RequestEntity entity = buildRequestEntity(secretKey, newBundle);
        String actualUrlStr = fbAppHost + "social/sendgift";
        RequestManager2.getInstance().sendRequest(activity, actualUrlStr, entity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestServerPresentGift callbackError msg=" + msg);
                paramRequestCallback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "requestServerPresentGift callbackSuccess result=" + StringUtils.jsonToString(result));
                if (checkResult(result, paramRequestCallback)) {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        paramRequestCallback.onSuccess(1, data);
                    }
                }
            }
        });
    }

}
