/*
 * Builds action requests for the river_sdk/execute endpoint and sends them through
 * RequestManager2. Each request method reads identity from the SDKInformation and UserInformation
 * singletons into a Bundle with game_id, an action name and a JSON-encoded params string. The
 * NetCallback it passes unpacks the server's result, msg, code and data fields. getSdkParam and
 * getShareReward forward the outcome to a caller's ResultCallback, while clearRedPoint only logs
 * it. buildParamsBundle returns the role entries and params with no game_id or action, so the
 * caller adds those.
 */
package com.lanrato.riversdk.request.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.server.ServerUrlManager;

import org.json.JSONObject;

public class SdkActions {

	/**
	 * Tag passed to every LogHelper call in this class.
	 */
	public static final String LOG_TAG = "a";

	/**
	 * 获取SDK参数
	 */
	public static final String ACTION_GET_SDK_PARAM = "get_sdk_param";

	/**
	 * 清除红点
	 */
	public static final String ACTION_CLEAR_RED_POINT = "clear_red_point";

	/**
	 * FaceBook分享
	 */
	public static final String ACTION_FB_SHARE = "fb_share";

	/**
	 * 显示窗口
	 */
	public static final String ACTION_SHOW_WINDOW = "show_window";

	/**
	 * 打开窗口
	 */
	public static final String ACTION_OPEN_WINDOW = "open_window";

	/**
	 * 隐藏窗口
	 */
	public static final String ACTION_HIDE_WINDOW = "hide_window";

	/**
	 * 支持
	 */
	public static final String ACTION_SUPPORT = "support";

	/**
	 * 序列号兑换
	 */
	public static final String ACTION_SERIAL_EXCHANGE = "serial_exchange";

	/**
	 * 用户中心
	 */
	public static final String ACTION_USER_CENTER = "user_center";

	/**
	 * 用户许可
	 */
	public static final String ACTION_USER_POLICY = "user_policy";

	/**
	 * 绑定奖励
	 */
	public static final String ACTION_BIND_AWARD = "bind_award";

	/**
	 * 自定义操作
	 */
	public static final String ACTION_CUSTOM = "custom";

	/**
	 * 获取SDK参数
	 *
	 * @param context {@link Context}
	 * @param callback 回调
	 */
	@Deprecated
	public static void getSdkParam(Context context, final ResultCallback<JSONObject> callback) {
		// Role fields are read once here and sent as top-level Bundle entries, while role_id is
		// read again below into the params JSON.
		String gameId = SDKInformation.getInstance().getConfig().getStringData("PRODUCTID");
		String roleId = UserInformation.getInstance().getRoleId();
		String server_id = UserInformation.getInstance().getServerId();
		String roleLevel = UserInformation.getInstance().getRoleLevel();
		String roleName = UserInformation.getInstance().getRoleName();

		Bundle data = new Bundle();
		data.putString("game_id", gameId);

		JSONObject params = new JSONObject();
		// A failed put is only printed, so the request still goes out with the params set before
		// the failure.
		try {
			params.put("device", SDKInformation.getInstance().getDeviceId());
			params.put("user", UserInformation.getInstance().getLoginAccount());
			params.put("role_id", UserInformation.getInstance().getRoleId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		data.putString("params", params.toString());
		data.putString("action", ACTION_GET_SDK_PARAM);

		data.putString("roleId", roleId);
		data.putString("roleLevel", roleLevel);
		data.putString("serverId", server_id);
		data.putString("roleName", roleName);
		// Every request method here builds the same URL, so actions are told apart only by the
		// action entry in the Bundle.
		String url = ServerUrlManager.getInstance().getUrl(7, "river_sdk/execute");
		NetCallback netCallback = new NetCallback<JSONObject>() {

			@Override
			public void callbackError(String msg) {
				LogHelper.e(LOG_TAG, "getFunctionList[action = " + ACTION_GET_SDK_PARAM + "] callbackError! msg = " + msg);
				// Transport errors reach the caller as onError with the fixed code 10001 and the
				// network message.
				callback.onError(10001, msg);
			}

			@Override
			public void callbackSuccess(JSONObject result) {
				LogHelper.i(LOG_TAG, "getFunctionList[url = " + ACTION_GET_SDK_PARAM + "] result = " + StringUtils.toJsonString(result));
				// When result is null, neither onSuccess nor onFailure is called.
				if (null != result) {
					// optInt gives 0 for a missing or non-numeric field, so a reply without result
					// goes to onFailure; e.g. {"result":1,"data":{...}} calls onSuccess(1, data),
					// while {"result":0,"code":5,"msg":"x"} calls onFailure(5, "x").
					int resultCode = result.optInt("result");
					String msg = result.optString("msg");
					int code = result.optInt("code");
					if (resultCode == 1) {
						LogHelper.i(LOG_TAG, "getFunctionList[action = " + ACTION_GET_SDK_PARAM + "] callbackSuccess!");
						// optJSONObject returns null if data is absent or not an object, so
						// onSuccess can receive null.
						JSONObject data = result.optJSONObject("data");
						callback.onSuccess(1, data);
					} else {
						LogHelper.i(LOG_TAG, "getFunctionList[action = " + ACTION_GET_SDK_PARAM + "] fail! msg = " + msg);
						callback.onFailure(code, msg);
					}
				}
			}
		};

		RequestEntity request = RequestEntity.obtain(data);
		// The request is run with the application context of the given context.
		RequestManager2.getInstance().execute(context.getApplicationContext(), url, request, netCallback);
	}

	/**
	 * Holds the same role entries and params JSON as getSdkParam but no game_id or action, so the
	 * caller must add those before sending.
	 */
	public static Bundle buildParamsBundle() {
		String roleId = UserInformation.getInstance().getRoleId();
		String server_id = UserInformation.getInstance().getServerId();
		String roleLevel = UserInformation.getInstance().getRoleLevel();
		String roleName = UserInformation.getInstance().getRoleName();

		Bundle data = new Bundle();

		JSONObject params = new JSONObject();
		try {
			params.put("device", SDKInformation.getInstance().getDeviceId());
			params.put("user", UserInformation.getInstance().getLoginAccount());
			params.put("role_id", UserInformation.getInstance().getRoleId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		data.putString("params", params.toString());

		data.putString("roleId", roleId);
		data.putString("roleLevel", roleLevel);
		data.putString("serverId", server_id);
		data.putString("roleName", roleName);
		return data;
	}



	/**
	 * Asks the server to clear the red point for configId; success and failure are only logged,
	 * and the caller gets no callback.
	 */
	public static void clearRedPoint(Activity activity, final String configId) {
		String gameId = SDKInformation.getInstance().getConfig().getStringData("PRODUCTID");

		Bundle data = new Bundle();
		data.putString("game_id", gameId); //游戏产品ID

		JSONObject params = new JSONObject();
		try {
			params.put("device", SDKInformation.getInstance().getDeviceId());
			params.put("user", UserInformation.getInstance().getLoginAccount());
			// config_id is sent in place of the role_id that the other actions include.
			params.put("config_id", configId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		data.putString("params", params.toString());
		data.putString("action", ACTION_CLEAR_RED_POINT); //标识

		String url = ServerUrlManager.getInstance().getUrl(7, "river_sdk/execute");
		NetCallback netCallback = new NetCallback<JSONObject>() {

			@Override
			public void callbackError(String msg) {
				LogHelper.i(LOG_TAG, "setUnreadState[configId = " + configId + "] callbackError! msg = " + msg);
			}

			@Override
			public void callbackSuccess(JSONObject result) {
				LogHelper.i(LOG_TAG, "setUnreadState[configId = " + configId + "] result = " + StringUtils.toJsonString(result));
				if (null != result) {
					int resultCode = result.optInt("result");
					String msg = result.optString("msg");
					int code = result.optInt("code");
					// Same result check as the other actions, but here both branches only log.
					if (resultCode == 1) {
						LogHelper.i(LOG_TAG, "setUnreadState[configId = " + configId + "] callbackSuccess!");
					} else {
						LogHelper.i(LOG_TAG, "setUnreadState[configId = " + configId + "] fail! msg = " + msg + " code = " + code);
					}
				}
			}
		};

		RequestEntity request = RequestEntity.obtain(data);
		// Unlike the other request methods, the activity itself is passed to execute rather than
		// its application context.
		RequestManager2.getInstance().execute(activity, url, request, netCallback);
	}

	@Deprecated
	public static void callFunction(Context context, String ext, String functionName, String functionType) {
	}

	/**
	 * 获取分享成功后必要的参数
	 *
	 * @param context 上下文
	 * @param callback 回调
	 */
	public static void getShareReward(Context context, RoleData roleData, final ResultCallback<JSONObject> callback) {
		String gameId = SDKInformation.getInstance().getConfig().getStringData("PRODUCTID");

		Bundle data = new Bundle();
		data.putString("game_id", gameId);

		JSONObject params = new JSONObject();
		try {
			params.put("device", SDKInformation.getInstance().getDeviceId());
			params.put("user", UserInformation.getInstance().getLoginAccount());
			// Each role field falls back to an empty string when roleData is null, so the four
			// role keys are still sent; sid comes from getServerId2.
			params.put("role_name", roleData == null ? "" : roleData.getRoleName());
			params.put("role_id", roleData == null ? "" : roleData.getRoleId());
			params.put("role_level", roleData == null ? "" : roleData.getRoleLevel());
			params.put("sid", roleData == null ? "" : roleData.getServerId2());
		} catch (Exception e) {
			e.printStackTrace();
		}
		data.putString("params", params.toString());
		data.putString("action", ACTION_FB_SHARE);

		String url = ServerUrlManager.getInstance().getUrl(7, "river_sdk/execute");
		NetCallback netCallback = new NetCallback<JSONObject>() {

			@Override
			public void callbackError(String msg) {
				LogHelper.e(LOG_TAG, "getShareReward callbackError! msg = " + msg);
				// Network errors map to onError with code 10001, as in getSdkParam.
				callback.onError(10001, msg);
			}

			@Override
			public void callbackSuccess(JSONObject result) {
				LogHelper.i(LOG_TAG, "doRequest[url = " + ACTION_GET_SDK_PARAM + "] result = " + StringUtils.toJsonString(result));
				if (null != result) {
					int resultCode = result.optInt("result");
					String msg = result.optString("msg");
					int code = result.optInt("code");
					// result equal to 1 gives onSuccess(1, data), where data may be null; any
					// other value gives onFailure with the server's code and msg.
					if (resultCode == 1) {
						LogHelper.i(LOG_TAG, "getShareReward callbackSuccess!");
						JSONObject data = result.optJSONObject("data");
						callback.onSuccess(1, data);
					} else {
						LogHelper.i(LOG_TAG, "getShareReward fail! msg = " + msg);
						callback.onFailure(code, msg);
					}
				}
			}
		};

		RequestEntity request = RequestEntity.obtain(data);
		// Runs with the application context of the given context.
		RequestManager2.getInstance().execute(context.getApplicationContext(), url, request, netCallback);
	}
}
