/*
 * Bridges the Unity game's script layer to the RiverSDKApi account, store and report services,
 * plus device and locale queries. Script calls arrive at onInvokeSDK as a key plus JSON
 * parameters. Query keys fill the shared static result string synchronously. Action keys start SDK
 * or Firebase work, and their answers return later through activity.callToLua under fixed callback
 * names. init must run first, because every path reads the static activity, context and
 * riverSDKApi fields that it sets.
 */
package com.brivebex.steel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameEventHandler {
    /**
     * Log tag shared by every message written from this class.
     */
    private static String TAG = "Honor";
    /**
     * Set once by init and used as the host for SDK calls, toasts, intents and every callToLua
     * reply, so all methods here dereference it.
     */
    private static UnityPlayerActivity activity;
    /**
     * Holds the same object as activity, typed as a Context for the notch helpers that take one.
     */
    private static Context context;
    private static boolean hasAutoLogin;
    public static boolean hasSDKLogin;
    public static boolean hasSdkInit;
    /**
     * Return slot for synchronous queries: onInvokeSDK clears it to an empty string on every call,
     * and only the query keys write a value into it.
     */
    public static String result;
    /**
     * Cached SDK singleton; it stays null until init runs, and every SDK-backed key depends on it.
     */
    private static RiverSDKApi riverSDKApi;

    /**
     * Must be called before onInvokeSDK, since the dispatcher and callbacks use these three static
     * fields without null checks.
     */
    public static void init(UnityPlayerActivity activity) {
        GameEventHandler.activity = activity;
        GameEventHandler.context = activity;
        riverSDKApi = RiverSDKApi.getInstance();
    }

    /**
     * Returns true for every recognised key and false only for the default branch, so the caller
     * can tell unknown keys from handled ones. JSONException escapes from the report, SKU and pay
     * handlers when a required field is missing, because they read it with getString.
     */
    public static boolean onInvokeSDK(String key, JSONObject params) throws JSONException {
        // Cleared first so that action keys and failed lookups leave an empty string rather than
        // the previous query's answer.
        result = "";
        switch (key) {
            case "getApiFlag":
                result = GameEventHandler.getApiFlag();
                break;
            case "getAndroidVersion":
                JSONObject androidVersion = new JSONObject();
                androidVersion.put("version", Utils.getAndroidSdkVersion());
                result = androidVersion.toString();
                break;
            case "getGameInfo":
                result = GameEventHandler.getGameInfo();
                break;
            case "getAndroidInfo":
                // optString yields an empty string when metaKey is absent, so the meta lookup then
                // runs with an empty key.
                result = GameEventHandler.getAndroidInfo(params.optString("metaKey"));
                break;
            case "getDeviceInfo":
                result = GameEventHandler.getDeviceInfo();
                break;
            case "getLanguage":
                result = GameEventHandler.getLanguage();
                break;
            case "getNotchInfo":
                result = GameEventHandler.getNotchInfo();
                break;
            case "getIsLocalTest":
                result = Integer.toString(Utils.isLocalTest);
                break;
            case "sdkInit":
                GameEventHandler.sdkInit();
                break;
            case "sdkLogin":
                GameEventHandler.sdkLogin();
                break;
            case "reLogin":
            // Both keys rerun sdkInit through sdkReLogin, which re-sends initCallback and
            // re-registers the switch-account and bind listeners.
            case "clickBack":
                GameEventHandler.sdkReLogin();
                break;
            case "exitGame":
                GameEventHandler.exitGame();
                break;
            case "sdkUserCenter":
                GameEventHandler.presentUserCenterView();
                break;
            case "sdkLoginout":
                GameEventHandler.loginout();
                break;
            case "sdkGetButtonList":
                GameEventHandler.getButtonList();
                break;
            case "sdkGoToUrl":
                GameEventHandler.goToUrl(params.optString("url"));
                break;
            case "sdkChangeLang":
                GameEventHandler.changeLang(params.optInt("lang"));
                break;
            case "sdkFansPage":
                // The same metaKey value is passed for both arguments; only the first one becomes
                // the page id in openFBFansPage.
                GameEventHandler.openFBFansPage(params.optString("metaKey"), params.optString("metaKey"));
                break;
            case "sdkReportServer":
                GameEventHandler.reportServer(params);
                break;
            case "sdkreportCreateRole":
                GameEventHandler.reportCreateRole(params);
                break;
            case "sdkFaqKeFu":
                GameEventHandler.faqKeFu();
                break;
            case "sdkreportGameEvent":
                GameEventHandler.reportGameEvent(params);
                break;
            case "sdkRequestGoogleSkuDetail":
                GameEventHandler.requestGoogleSkuDetail(params);
                break;
            case "sdkPay":
                GameEventHandler.doPay(params);
                break;
            // Accepted as a no-op so that it returns true instead of falling through to the
            // default branch.
            case "logBeforeGameInit":
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Fixed capability flags the script side reads; all four are always true.
     */
    private static String getApiFlag() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("isAccessSDK", true);
        data.put("isUseNewVideoPlay", true);
        data.put("isNewCallLua", true);
        data.put("getLogcat", true);
        return data.toString();
    }

    /**
     * Integer metadata values go into the JSON as they are, and abOffset is fixed at 0.
     */
    private static String getGameInfo() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("installVersion", Utils.getMetaInt("INSTALL_VERSION"));
        data.put("gameId", Utils.getMetaInt("GAME_ID"));
        data.put("bigChannelId", Utils.getMetaInt("BIG_CHANNEL_ID"));
        data.put("subChannelId", Utils.getMetaInt("SUB_CHANNEL_ID"));
        data.put("abOffset", 0);
        Log.i(TAG, data.toString());
        return data.toString();
    }

    /**
     * @param metaKey 渠道号
     * @description Java传值给Lua，获取项目Android信息
     */
    public static String getAndroidInfo(String metaKey) throws JSONException {
        // Reads a metadata string named by the caller, alongside the package and application
        // names, and returns them as one JSON string.
        JSONObject data = new JSONObject();
        data.put("packageName", Utils.getPackageName());
        data.put("meta", Utils.getMetaString(metaKey));
        data.put("gameName", Utils.getAppName());
        Log.i(TAG, data.toString());
        return data.toString();
    }

    /**
     * Any JSONException from a put is caught and printed, so a partially filled object is still
     * returned rather than the exception escaping.
     */
    public static String getDeviceInfo() throws JSONException {
        JSONObject data = new JSONObject();
        try {
            data.put("os", "android");
            data.put("osVersion", Utils.getDeviceReleaseVersion());
            // deviceId and imei are both filled from the same Utils.getImei call, so they always
            // carry the same value.
            data.put("deviceId", Utils.getImei());
            data.put("deviceModel", Utils.getDeviceModel());
            data.put("imei", Utils.getImei());
            data.put("gameId", Utils.getMetaInt("GAME_ID"));
            // age and bindPhone are fixed numbers, not read from the device.
            data.put("age", 30);
            data.put("bindPhone", 1);
            data.put("deviceBrand", Utils.getDeviceBrand());
            data.put("packageName", Utils.getPackageName());
            data.put("gameName", Utils.getAppName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, data.toString());
        return data.toString();
    }

    /**
     * Maps the system language to the game's numeric code plus a short language string, and
     * returns the raw language tag as counTry.
     */
    public static String getLanguage() throws JSONException {
        String language2 = Utils.getLanguage();
        String counTry = Utils.getLanguageTag();

        // Defaults to 2 (English) when no branch matches; the check at the end then also forces
        // languageStr to en.
        int language = 2;
        // Matching uses substring search, and branches are tried in order, so the first code found
        // in the string wins.
        if (language2.indexOf("zh") != -1) {
            language = 1;
            // A Chinese language whose tag contains Hant gets code 10 instead of 1; for example, a
            // tag containing Hant with a language containing zh yields 10. In both Chinese cases
            // languageStr keeps the raw value from Utils.getLanguage rather than a short code.
            if (counTry.indexOf("Hant") != -1) {
                language = 10;
            }
        } else if (language2.indexOf("en") != -1) {
            language = 2;
            language2 = "en";
        } else if (language2.indexOf("de") != -1) {
            language = 3;
            language2 = "de";
        } else if (language2.indexOf("vi") != -1) {
            language = 4;
            language2 = "vi";
        } else if (language2.indexOf("th") != -1) {
            language = 5;
            language2 = "th";
        } else if (language2.indexOf("ko") != -1) {
            language = 6;
            language2 = "ko";
        } else if (language2.indexOf("tr") != -1) {
            language = 7;
            language2 = "tr";
        } else if (language2.indexOf("ja") != -1) {
            language = 8;
            language2 = "ja";
        } else if (language2.indexOf("fr") != -1) {
            language = 9;
            language2 = "fr";
        } else if (language2.indexOf("pt") != -1) {
            language = 11;
            language2 = "pt";
        } else if (language2.indexOf("es") != -1) {
            language = 12;
            language2 = "es";
        } else if (language2.indexOf("ru") != -1) {
            language = 13;
            language2 = "ru";
        } else if (language2.indexOf("it") != -1) {
            language = 14;
            language2 = "it";
        } else if (language2.indexOf("ar") != -1) {
            language = 15;
            language2 = "ar";
        } else if (language2.indexOf("id") != -1) {
            language = 16;
            language2 = "id";
        } else if (language2.indexOf("ms") != -1) {
            language = 17;
            language2 = "ms";
        } else if (language2.indexOf("nl") != -1) {
            language = 18;
            language2 = "nl";
        } else if (language2.indexOf("pl") != -1) {
            language = 19;
            language2 = "pl";
        }
        // Covers both the explicit en branch and the unmatched default, so any unrecognised
        // language is reported as code 2 with en.
        if (language == 2) {
            language2 = "en";
        }
        JSONObject data = new JSONObject();
        data.put("language", language);
        data.put("languageStr", language2);
        data.put("counTry", counTry);
        return data.toString();
    }

    /**
     * Returns notch height and screen direction as JSON; JSONException is caught, so the method
     * never throws.
     */
    public static String getNotchInfo() {
        JSONObject data = new JSONObject();
        try {
            // Devices without a notch always get notchHeight 0.
            if (!Utils.isNotch()) {
                data.put("notchHeight", 0);
            } else {
                // On a notched device below API 26, or when no vendor check matches, notchHeight
                // is omitted entirely rather than set to 0.
                if (Build.VERSION.SDK_INT >= 26) {
                    // Vendor checks run in a fixed order and only the first match supplies the
                    // height.
                    if (NotchScreenUtil.hasNotchInScreenAtHuawei(context)) {
                        data.put("notchHeight", NotchScreenUtil.getNotchSizeAtHuawei(context));
                    } else if (NotchScreenUtil.hasNotchInScreenAtOppo(context)) {
                        data.put("notchHeight", NotchScreenUtil.getNotchSizeAtOppo());
                    } else if (NotchScreenUtil.hasNotchInScreenAtVivo(context)) {
                        data.put("notchHeight", NotchScreenUtil.getNotchSizeAtVivo(context));
                    } else if (NotchScreenUtil.hasNotchInScreenAtXiaomi(activity)) {
                        data.put("notchHeight", NotchScreenUtil.getNotchSizeAtXiaomi(context));
                    } else if (NotchScreenUtil.hasNotchInScreenAtMeizu(activity)) {
                        data.put("notchHeight", NotchScreenUtil.getNotchSizeAtMeizu(context));
                    } else if (NotchScreenUtil.hasNotchAtLenovoAndMotorola(activity)) {
                        data.put("notchHeight", NotchScreenUtil.getNotchSizeAtLenovoMotorola(context));
                    } else if (NotchScreenUtil.hasNotchInScreenAtNubia(activity)) {
                        data.put("notchHeight", NotchScreenUtil.getNotchSizeAtNubia(context));
                    } else if (NotchScreenUtil.hasNotchInScreenAtOnePlus(activity)) {
                        data.put("notchHeight", NotchScreenUtil.getNotchSizeAtOnePlus(context));
                    } else if (NotchScreenUtil.hasNotchAtSmartisan(context)) {
                        data.put("notchHeight", NotchScreenUtil.getNotchSizeAtSmartisan(context));
                    }
                }

            }
            // direction is added in every branch, taken from the activity's mDirection field.
            data.put("direction", activity.mDirection);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, data.toString());
        return data.toString();
    }

    /**
     * Reports initialisation to the script side purely from the hasSdkInit flag. On success it
     * also registers the switch-account and account-bind listeners, so repeated calls through
     * reLogin or clickBack register them again.
     */
    private static void sdkInit() {
        // When the flag is false, only the error reply is sent and no listeners are registered.
        if (hasSdkInit) {
            activity.callToLua("initCallback", "success");

            // Fires when the player changes account inside the SDK; code 1 means success, and any
            // other code shows the SDK's msg in a toast.
            riverSDKApi.sqSDKSetSwitchAccountCallback(new SDKCallback() {
                @Override
                public void onResult(int code, Map<String, String> result) {
                    Log.i(TAG, "--------sqSDKSetSwitchAccountCallback-----");
                    //登录回调
                    if (1 == code) {
                        // A success carrying isLogout equal to 1 is ignored, so only a real
                        // account switch sends the switch event to the script side.
                        String isLogout = result.get("isLogout");
                        if (!"1".equals(isLogout)) {
                            //用户类型
                            UserType userType = UserType.toUserType(result.get("userType"));
                            String userId = result.get("userId");
                            String sign = result.get("sign");
                            String timeStamp = result.get("timeStamp");
                            String device = result.get("device");
                            String gameCode = result.get("gameCode");
                            String channelId = result.get("channelId");
                            String guid = result.get("uniqueId");

                            String strResult = "-----switch---userType:" + userType + "    \nuserId:" + userId + "    \ntimeStamp:" + timeStamp + "    \ndev:" + device + "    \ngameCode:" + gameCode + "    \nchannelId:" + channelId;
                            Log.i(TAG, strResult);
                            try {
                                JSONObject data = new JSONObject();
                                data.put("userId", userId);
                                data.put("sign", sign);
                                data.put("timeStamp", timeStamp);
                                data.put("guid", guid);
                                data.put("userType", userType);
                                data.put("channelId", channelId);
                                activity.callToLua("switch", data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        //登录异常的类型
                        String msg = result.get("msg");
                        // Failures only toast the message; the script side receives nothing for
                        // them.
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Forwards only is_third_bind to the script side as isBind, whatever the code; the
            // other bound-account names are read but not sent.
            riverSDKApi.sqSDKSetAccountBindCallback(new SDKCallback() {
                @Override
                public void onResult(int code, Map<String, String> result) {
                    String is_third_bind = result.get("is_third_bind");
                    String gp_name = result.get("gp_name");
                    String tw_name = result.get("tw_name");
                    String fb_name = result.get("fb_name");
                    String line_name = result.get("line_name");
                    String naver_name = result.get("naver_name");
                    Log.i(TAG, "jen------gpBind----:" + is_third_bind);
                    try {
                        JSONObject data = new JSONObject();
                        data.put("isBind", is_third_bind);
                        activity.callToLua("checkBindCallback", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            activity.callToLua("initCallback", "error");
        }
    }

    /**
     * Starts SDK auto-login and, without waiting for its result, requests the Firebase messaging
     * token, which arrives through its own callback.
     */
    private static void sdkLogin() {
        // Code 1 means success; its fields are packed into the loginCallback JSON, and any other
        // code sends the plain string loginError instead.
        riverSDKApi.sqSDKAutoLogin(activity, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> result) {

                //登录回调
                if (1 == code) {
                    Map<String, String> map = new HashMap<String, String>();

                    //用户类型
                    UserType userType = UserType.toUserType(result.get("userType"));
                    String userId = result.get("userId");
                    String sign = result.get("sign");
                    String timeStamp = result.get("timeStamp");
                    String device = result.get("device");
                    String gameCode = result.get("gameCode");
                    String channelId = result.get("channelId");
                    String guid = result.get("uniqueId");
                    String area = result.get("area");
                    String sid = result.get("SID");

                    String strResult = "-----userType:" + userType + "    \nuserId:" + userId + "    \ntimeStamp:" + timeStamp + "    \ndev:" + device + "    \ngameCode:" + gameCode + "    \nchannelId:" + channelId + "    \nuniqueId:" + guid + "    \narea:" + area + "    \nsid:" + sid;
                    Log.i(TAG, strResult);

                    // The bind state is read from the same is_third_bind key that the bind
                    // listener uses, and is sent here as isAccountBind.
                    String isAccountBind = result.get("is_third_bind");
                    try {
                        JSONObject data = new JSONObject();
                        data.put("userId", userId);
                        data.put("sign", sign);
                        data.put("timeStamp", timeStamp);
                        data.put("guid", guid);
                        data.put("userType", userType);
                        data.put("channelId", channelId);
                        data.put("isAccountBind", isAccountBind);
                        data.put("area", area);
                        data.put("sid", sid);
                        activity.callToLua("loginCallback", data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //登录异常的类型
                    String msg = result.get("msg");
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    // The toast and the loginError reply both happen on failure, so the script
                    // side can retry regardless of what the toast shows.
                    activity.callToLua("loginCallback", "loginError");
                    Log.i(TAG, "jen------statusCode:" + code + "  ---  SUCCESS: 1  ---  msg: " + msg);
                }
            }
        });
        // Runs on every sdkLogin call, not only after a successful login.
        getFirebaseToken();
    }

    /**
     * The integer comes from optInt, so a missing lang parameter passes 0 to the SDK.
     */
    private static void changeLang(int language) {
        riverSDKApi.sqSDKSetLocalLanguage(activity, language);
    }

    private static void presentUserCenterView() {
        riverSDKApi.sqSDKPresentUserCenterView(activity, new ShowViewCallback() {
            @Override
            public void onViewShow() {
                Log.i(TAG, "  ----userCenter: onViewShow");
            }

            @Override
            public void onViewDismiss() {
                Log.i(TAG, " ----userCenter: onViewDismiss");
            }
        });
    }

    /**
     * Only a successful logout (code 1) notifies the script side; a failure just toasts the SDK
     * message.
     */
    private static void loginout() {
        riverSDKApi.sqSDKLogout(activity, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> result) {
                //登出回调
                if (1 == code) {
                    // The script side receives the plain string success rather than a JSON object.
                    activity.callToLua("logoutCallback", "success");

                } else {
                    //登出失败的信息
                    String msg = result.get("msg");
                    // The script side receives no reply on failure, so it cannot tell a failed
                    // logout from one still pending.
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Copies the game's role fields into a Bundle under the SDK's own key names, for example
     * roleLv becomes roleLevel and roleMoney becomes diamonds. Every field is read with getString,
     * so one missing key throws before the SDK call is made.
     */
    private static void reportServer(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        //选中区服的区服Id
        bundle.putString("serverCode", jsonObject.getString("serverId"));
        //角色ID
        bundle.putString("roleId", jsonObject.getString("roleId"));
        //角色名称
        bundle.putString("roleName", jsonObject.getString("roleName"));
        //角色等级
        bundle.putString("roleLevel", jsonObject.getString("roleLv"));
        //角色VIP等级
        bundle.putString("vipLevel", jsonObject.getString("vipLv"));
        //角色钻石余额
        bundle.putString("diamonds", jsonObject.getString("roleMoney"));
        //角色主城等级
        bundle.putString("castleLevel", jsonObject.getString("castleLv"));
        Log.d(TAG, "------reportServer---:" + jsonObject);

        //提交游戏区服上报
        riverSDKApi.sqSDKReportServerCode(activity, bundle);
    }

    /**
     * All three fields are required; a missing one throws JSONException before the create-role
     * report is sent.
     */
    private static void reportCreateRole(JSONObject jsonObject) throws JSONException {
        String serverId = jsonObject.getString("serverId");
        String roleId = jsonObject.getString("roleId");
        String roleName = jsonObject.getString("roleName");
        Log.d(TAG, "------reportCreateRole---:" + jsonObject);
        //提交创建角色信息
        riverSDKApi.sqSDKReportCreateCharacterCode(activity, serverId, roleId, roleName);
    }

    /**
     * Forwards one analytics event as name, key and value strings; all three must be present or
     * the call throws.
     */
    private static void reportGameEvent(JSONObject jsonObject) throws JSONException {
        //标准字段名称
        String eventName = jsonObject.getString("eventName");
        String eventKey = jsonObject.getString("eventKey");
        String eventValue = jsonObject.getString("eventValue");
        Log.d(TAG, "------reportGameEvent---:" + jsonObject);
        riverSDKApi.sqSDKTrackGameEvent(eventName, eventKey, eventValue);
    }

    /**
     * Collects product ids from the list array in order, then asks the SDK for their store details
     * with a type argument of 1.
     */
    private static void requestGoogleSkuDetail(JSONObject jsonObject) throws JSONException {
        List<String> list = new ArrayList<>();
        // A missing list key throws JSONException before any SDK call; an empty array still makes
        // the request with an empty list.
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        for (int index = 0; index < jsonArray.length(); index++) {
            String productId = jsonArray.getString(index);
            Log.d(TAG, "------shopId---:" + productId);
            list.add(productId);
        }
        // On success, every map value is parsed as JSON and reduced to six fields, then all of
        // them are sent together in one requestProductCallBack.
        riverSDKApi.sqSDKRequestGoogleSkuDetail(activity, 1, list, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> result) {
                Log.d(TAG, "------sqSDKRequestGoogleSkuDetail---:" + code);
                if (1 == code) {
                    // The outgoing object is keyed by the productId found inside each value, not
                    // by the map key, so two values with the same productId leave only the later
                    // one.
                    Iterator<Map.Entry<String, String>> iterator = result.entrySet().iterator();
                    JSONObject skuDetailObject = new JSONObject();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        String productId = entry.getKey();
                        String productIdInfo = entry.getValue();
                        // A value that is not valid JSON is printed and skipped, and the remaining
                        // products are still sent.
                        JSONObject valueInfo = null;
                        try {
                            valueInfo = new JSONObject(productIdInfo);
                            String productIdstr = valueInfo.optString("productId");
                            String description = valueInfo.optString("description");
                            String title = valueInfo.optString("title");
                            String price = valueInfo.optString("price");
                            String currencyCode = valueInfo.optString("currencyCode");
                            String priceAmountMicros = valueInfo.optString("priceMicros");
                            JSONObject valueObject = new JSONObject();
                            valueObject.put("productId", productIdstr);
                            valueObject.put("description", description);
                            valueObject.put("title", title);
                            valueObject.put("price", price);
                            valueObject.put("currencyCode", currencyCode);
                            valueObject.put("priceMicros", priceAmountMicros);
                            skuDetailObject.put(productIdstr, valueObject);
                            Log.i(TAG, "getSkuDetail success productId=" + productIdstr + "---valueInfo=" + productIdInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Sent once, after the loop, even if every entry failed to parse; in that case
                    // the object is empty.
                    activity.callToLua("requestProductCallBack", skuDetailObject);
                } else {
                    // On failure the error is only logged, and no reply reaches the script side.
                    String msg = result.get("msg");
                    Log.e(TAG, "getSkuDetail fail msg =" + msg);
                }
            }
        });
    }

    /**
     * Builds the purchase Bundle from the game's role and order fields, always with purchaseType
     * 1. Any missing field throws JSONException before the purchase starts.
     */
    private static void doPay(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        int purchaseType = 1;
        bundle.putInt("purchaseType", purchaseType);
        //角色ID
        bundle.putString("roleId", jsonObject.getString("roleId"));
        //角色名称
        bundle.putString("roleName", jsonObject.getString("roleName"));
        //角色等级
        bundle.putString("roleLevel", jsonObject.getString("roleLv"));
        //区服代号
        bundle.putString("serverId", jsonObject.getString("serverId"));
        //商品ID
        bundle.putString("productId", jsonObject.getString("productId"));
        //游戏订单ID
        bundle.putString("cpOrderId", jsonObject.getString("cpOrderId"));
        //游戏的商品ID
        bundle.putString("cpProductId", jsonObject.getString("cpProductId"));

        // Logs the whole Bundle, including the game's order id.
        Log.d(TAG, "---Bundle---:" + bundle);

        // Success replies doPayCallBack with the product id the SDK returns; any other code
        // replies doPayErrorCallBack with the SDK's msg.
        riverSDKApi.sqSDKInAppPurchase(activity, bundle, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> result) {
                String productId = "";
                if (1 == code) {
                    productId = result.get("productId");
                    String message = "productId: " + productId;
                    Log.d(TAG, "---paySuccess-----:" + message);
                    activity.callToLua("doPayCallBack", productId);
                } else {
                    String message = result.get("msg");
                    String errorCode = result.get("errorCode");
                    String errorMessage = result.get("errorMsg");
                    // Only msg reaches the script side; errorCode and errorMsg are only logged.
                    activity.callToLua("doPayErrorCallBack", message);
                    Log.d(TAG, "----message---:" + message + "------errorCode---:" + errorCode + "------errorMessage---:" + errorMessage);
                }
            }
        });
    }

    /**
     * Tries the Facebook app's page scheme first; if starting that intent throws, the catch opens
     * the public Facebook site instead.
     */
    private static void openFBFansPage(String fanpageUrl, String context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + fanpageUrl));
            activity.startActivity(intent);
            Log.d(TAG, "------openFBFansPage------1-:");
        } catch (Exception e) {
            // The fallback intent is not guarded, so an exception here escapes the method.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com")));
            Log.d(TAG, "------openFBFansPage-----2--:");
        }
    }

    /**
     * Opens the SDK's FAQ and support view; the show and dismiss events are only logged.
     */
    private static void faqKeFu() {
        riverSDKApi.sqSDKPresentFAQView(activity, new ShowViewCallback() {
            @Override
            public void onViewShow() {
                Log.i(TAG, "faq: onViewShow");
            }

            @Override
            public void onViewDismiss() {
                Log.i(TAG, "faq: onViewDismiss");
            }
        });
    }

    /**
     * Fetches the SDK's configured buttons and sends them to the script side as one object keyed
     * by gameButtonId.
     */
    private static void getButtonList() {
        Log.i(TAG, "getButtonList");
        riverSDKApi.sqSDKGetButtonList(activity, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> result) {
                Log.i(TAG, "params: sqSDKGetButtonList:PARAMS:" + result);
                String list = result.get("list");
                // The code is not checked; a result without list is the only failure case, and it
                // ends with a log line and no reply.
                if (list == null) {
                    Log.i(TAG, "params: sqSDKGetButtonList:--error--: code " + code);
                    return;
                }

                try {
                    // A malformed list, or an element that is not an object, aborts the whole
                    // reply rather than skipping that entry.
                    JSONArray array = new JSONArray(list);
                    //数据对象
                    JSONObject buttonListObject = new JSONObject();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject buttonObject = array.getJSONObject(i);
                        String gameButtonId = buttonObject.optString("gameButtonId");
                        String id = buttonObject.optString("id");
                        String showRedPoint = buttonObject.optString("showRedPoint");
                        String url = buttonObject.optString("url");
                        JSONObject valueObject = new JSONObject();
                        valueObject.put("gameButtonId", gameButtonId);
                        valueObject.put("id", id);
                        valueObject.put("showRedPoint", showRedPoint);
                        valueObject.put("url", url);
                        // Buttons sharing a gameButtonId overwrite each other, and a button
                        // without one is stored under the empty-string key.
                        buttonListObject.put(gameButtonId, valueObject);
                    }
                    // Sent once after all buttons are copied; an empty array yields an empty
                    // object.
                    activity.callToLua("getButtonListCallback", buttonListObject);
                } catch (JSONException e) {
                    Log.i(TAG, "params: sqSDKGetButtonList:--error--:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Opens the given url through the SDK's link view; optString makes a missing url arrive as an
     * empty string.
     */
    private static void goToUrl(String url) {
        riverSDKApi.sqSDKOpenLink(activity, url, new ShowViewCallback() {
            @Override
            public void onViewShow() {
                Log.i(TAG, "webview: onViewShow");
            }

            @Override
            public void onViewDismiss() {
                Log.i(TAG, "webview: onViewDismiss");
            }
        });
    }

    /**
     * Requests the Firebase Cloud Messaging registration token asynchronously and sends it to the
     * script side.
     */
    private static void getFirebaseToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // An unsuccessful task sends nothing here, and the failure listener only
                        // logs.
                        if (task.isSuccessful()) {
                            try {
                                String token = task.getResult();
                                Log.i(TAG, "FirebaseMessaging:" + token);
                                // The token goes to the script side as a plain string.
                                activity.callToLua("getFirebaseTokenCallback", token);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.i(TAG, "FirebaseMessaging:" + e.getMessage());
            }
        });
    }

    /**
     * Re-login is handled by rerunning sdkInit.
     */
    private static void sdkReLogin() {
        GameEventHandler.sdkInit();
    }

    /**
     * Ends the whole app process immediately, without closing the activity first.
     */
    private static void exitGame() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
