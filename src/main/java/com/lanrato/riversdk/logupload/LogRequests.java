/*
 * Builds the request parameters, network calls and reply parsing for the log upload flow.
 * baseParams supplies the common fields (timestamp, game, platform and device ids) that every
 * request here starts from, and the uploadId variants add the work-order id. createUploadOrder
 * posts those fields to sdkInit/createUpload, and parseCreateUploadInfo turns the JSON reply into
 * an InitRequestResult. parseUploadWorkOrder builds the same kind of result from a work order
 * already delivered to the client, without any request. queryUploadProgress asks the log centre
 * for the last part it holds, and getPartCount splits a file size into slices. All calls block and
 * go through postForJson, whose null result on failure makes each parser fall back to its error
 * value.
 */
package com.lanrato.riversdk.logupload;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.log.beans.InitRequestResult;
import com.lanrato.riversdk.core.log.beans.UploadConfig;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.net.NetResponse;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.utils.GsonHolder;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.utils.TimeUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有请求工具类
 *
 */
public class LogRequests {
    private static final String TAG = "LogRequestUtils";

    //默认的分片大小，默认是5M
    public static final int DEFAULT_SLICE_SIZE = 5 * 1024 * 1024;

    /****************************** 【创建工单】 ****************************/
    //基础参数加上工单id
    public static Bundle buildUploadBundle(String uploadId) {
        Bundle bundle = baseParams();
        bundle.putString("uploadId", uploadId);
        return bundle;
    }

    /**
     * Same result as buildUploadBundle, and so is getBaseParams below: the base parameters plus
     * uploadId.
     */
    public static Bundle buildRequestParams(String uploadId) {
        return buildUploadBundle(uploadId);
    }

    public static Bundle getBaseParams(String uploadId) {
        return buildUploadBundle(uploadId);
    }

    /** The work order the server handed down in its "SDK_LOG" section. */
    public static InitRequestResult buildUploadParams(JSONObject logData) {
        // Delegates unchanged to parseUploadWorkOrder; no network request is made here.
        return parseUploadWorkOrder(logData);
    }

    /**
     * 处理创建工单返回的信息
     */

    public static InitRequestResult parseUploadWorkOrder(JSONObject result) {

        LogHelper.i(TAG, " handleCreateUploadWorkOrder result = " + StringUtils.jsonToString(result));
        // Starts from the network-error values (code -1) so that a null work order reports
        // failure; any non-null object is taken as a successful order that is already permitted.
        InitRequestResult initRequestResult = new InitRequestResult();
        initRequestResult.setMsg("network error!!");
        initRequestResult.setCode(-1);
        if (result != null) {
            //创建成功了  server端就回返回code为1
            initRequestResult.setCode(1);
            initRequestResult.setMsg("");
            //直接创建成功，不需要验证权限
            initRequestResult.setIsAllowed(1);
            // optString yields an empty string rather than null for a missing key, so absent
            // fields become "" in the result.
            initRequestResult.setToken(result.optString("token"));
            initRequestResult.setUploadId(result.optString("uploadId"));
            initRequestResult.setUploadRelateId(result.optString("uploadRelateId"));
            // Orders built here get the SERVICE type, while parseCreateUploadInfo sets
            // LOG_RECOVERY; the type is later sent with every part.
            initRequestResult.setUploadType(InitRequestResult.UploadType.SERVICE.getType());
            //初始化配置文件，使用本身默认配置
            initRequestResult.setUploadConfig(new UploadConfig());
        }
        return initRequestResult;

    }

    /**
     * 创建工单
     *
     */
    private static InitRequestResult createUploadOrder(String uploadId) {
        Bundle bundle = buildUploadBundle(uploadId);
        Map<String, String> params = RequestEntity.obtain(bundle);

        // 构造url
        String path = "sdkInit/createUpload";
        String url = ServerUrlManager.getInstance().getUrl(7, path);
        // Blocks on the network; rawResult is null when the post or the JSON parse fails, which
        // parseCreateUploadInfo reports as code -1.
        JSONObject rawResult = postForJson(url, params);
        return parseCreateUploadInfo(rawResult);
    }

    /**
     * 请求创建工单
     *
     */
    public static InitRequestResult requestCreateUpload(String uploadId) {
        // LogUploadHandler also calls this again with the same uploadId to obtain a fresh token
        // when the server rejects the current one.
        return createUploadOrder(uploadId);
    }


    /****************************** 【创建工单并返回上传信息】 ****************************/
    /**
     * 处理创建工单返回的信息
     */

    public static InitRequestResult parseCreateUploadInfo(JSONObject result) {

        LogHelper.i(TAG, " handleCreateUploadInfoSucc result = " + StringUtils.jsonToString(result));
        InitRequestResult initRequestResult = new InitRequestResult();
        initRequestResult.setMsg("network error!!");
        // Same defaults as parseUploadWorkOrder, kept when the reply is null.
        initRequestResult.setCode(-1);
        if (result != null) {
            //code 0： 失败  1：成功   -1：网络异常
            int code = result.optInt("code");
            initRequestResult.setCode(code);
            initRequestResult.setMsg(result.optString("msg"));
            initRequestResult.setResult(result.optInt("result"));
            initRequestResult.setUploadType(InitRequestResult.UploadType.LOG_RECOVERY.getType());
            initRequestResult.setUploadRelateId("");

            //创建成功了  server端就回返回code为1，需要从返回结果解析数据
            if (code == 1) {
                // The data object is only read on code 1, and a successful reply is expected to
                // carry it.
                JSONObject resultJsonObj = result.optJSONObject("data");

                int isAllowed = resultJsonObj.optInt("isAllowed");
                initRequestResult.setIsAllowed(isAllowed);

                //是否允许上传有权限限制
                if (isAllowed == 1) {
                    // Token and uploadId are only filled in when permitted; otherwise they stay
                    // unset and LogUploadHandler rejects the result through isAllowed.
                    initRequestResult.setToken(resultJsonObj.optString("token"));
                    initRequestResult.setUploadId(resultJsonObj.optString("uploadId"));
                } else {
                    initRequestResult.setMsg("permission denied!!");
                }

                // The config is parsed even when permission is denied. A missing or empty value
                // gives a default UploadConfig; otherwise the string is deserialised with Gson as
                // JSON.
                String configStr = resultJsonObj.optString("config");
                if (TextUtils.isEmpty(configStr)) {
                    //logCenter没有配置文件时，初始化配置文件，使用本身默认配置
                    initRequestResult.setUploadConfig(new UploadConfig());
                } else {
                    UploadConfig uploadConfig = GsonHolder.getGson().fromJson(configStr, UploadConfig.class);
                    initRequestResult.setUploadConfig(uploadConfig);
                }

            }
        }
        return initRequestResult;

    }


    /****************************** 【获取分片进度】 ****************************/

    /**
     * 处理分片进度返回的信息
     */

    private static int parseUploadProgress(JSONObject result) {
        LogHelper.i(TAG, " handleGetUploadProgressSucc result = " + StringUtils.jsonToString(result));
        // -1 stands for a failed request or a failed reply; LogUploadHandler.applyUploadInfo turns
        // it into a NetException.
        int progress = -1;
        if (result != null) {
            //code 0： 失败  1：成功   -1：网络异常
            int code = result.optInt("code");
            //创建成功了  server端就回返回code为1，需要从返回结果解析数据
            if (code == 1) {
                JSONObject resultJsonObj = result.optJSONObject("data");
                //取parts的最后一个分片编号
                String parts = resultJsonObj.optString("parts");
                // The first regex strips trailing non-digits, the second strips everything up to
                // and including the last remaining non-digit, leaving the last run of digits.
                // "[1,2,3]" becomes "[1,2,3" and then "3"; a list with no digits ends empty and
                // counts as 0 parts done.
                String lastPart = parts.replaceAll("\\D+$", "").replaceAll("^.*\\D", "");
                if (TextUtils.isEmpty(lastPart)) {
                    progress = 0;
                } else {
                    progress = Integer.parseInt(lastPart);
                }
            }
        }
        return progress;

    }

    /**
     * Sends the same fields as buildUploadBundle. The result is the last part number the server
     * holds, 0 when it has none, or -1 on failure.
     */
    public static int queryUploadProgress(String uploadId) {
        Bundle bundle = LogRequests.baseParams();
        bundle.putString("uploadId", uploadId);
        Map<String, String> params = RequestEntity.obtain(bundle);
        String url = LogCenterUrl.resolve("https://logcenter.example/sdkLog/resumeUpload");
        JSONObject rawResult = postForJson(url, params);
        return parseUploadProgress(rawResult);
    }

    /**
     * 根据分片大小，计算分片数量
     *
     * @param fileSize  文件大小
     * @param sliceSize 分片大小
     * @return 分片数量
     */
    public static int getPartCount(long fileSize, long sliceSize) {
        //文件大小为0，或者没有大小，那么从第一个分片开始上传
        if (fileSize <= sliceSize) {
            // Any file up to one slice, including an empty one, is sent as a single part.
            return 1;
        }
        // Ceiling division: 12 MB with a 5 MB slice gives 2 full slices plus a remainder, so 3
        // parts. sliceSize must be positive.
        long moreCount = fileSize % sliceSize;
        int part = (int) (fileSize / sliceSize + (moreCount != 0 ? 1 : 0));
        return part;
    }

    /**
     * 基础参数
     */
    public static Bundle baseParams() {
        // 构造SDK可以统一参数
        String timeStamp = TimeUtils.getTimeStamp();
        // The local config keys GAMECODE, PTCODE and PRODUCTID are sent as gameCode, ptCode and
        // gameId.
        String gameCode = SDKInformation.getInstance().getLocalConfig().getStringData("GAMECODE");
        String ptCode = SDKInformation.getInstance().getLocalConfig().getStringData("PTCODE");
        String gameId = SDKInformation.getInstance().getLocalConfig().getStringData("PRODUCTID");
        String deviceId = SDKInformation.getInstance().getDeviceId();

        // When no device id is cached it is obtained through the application if one is available;
        // otherwise deviceId is sent as whatever getDeviceId returned.
        if (StringUtils.isEmpty(deviceId) && RiverSDKApplicationProxy.getApplication() != null) {
            deviceId = SDKInformation.getInstance().obtainDeviceId(RiverSDKApplicationProxy.getApplication());
        }

        //填充参数
        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("gameCode", gameCode);
        bundle.putString("gameId", gameId);
        bundle.putString("ptCode", ptCode);
        bundle.putString("deviceId", deviceId);
        return bundle;
    }

    /**
     * Returns null on an I/O or JSON error, and the stack trace is printed; every caller's parser
     * treats null as a network failure.
     */
    private static JSONObject postForJson(String url, Map<String, String> params) {
        JSONObject rawResult = null;
        try {
            NetResponse response = RequestManager2.getInstance().post(url, params);
            rawResult = new JSONObject(response.getBody());
            return rawResult;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rawResult;
    }

}
