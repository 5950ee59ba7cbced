/*
 * Asks a server whether the phone-number login entry should be shown and caches the answer in
 * isShownPhone. getEntranceConfig builds a signed request from the SDK config, sends it through
 * HttpClient and reports the result through EntranceListener. On success, handleEntranceConfig
 * parses the nested data JSON and updates the flag. Every outcome reports the current cached
 * value. On an error or a failed result, that is whatever an earlier call stored, or false if none
 * did.
 */
package com.lanrato.riversdk.core.login.manager

import android.content.Context
import android.os.Bundle

import com.lanrato.riversdk.http.HttpClient
import com.lanrato.riversdk.net.NetRequestMessage
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.model.RequestEntity
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.callback.NetCallback
import com.lanrato.riversdk.sign.SignUtils
import com.lanrato.riversdk.utils.TimeUtils

import org.json.JSONObject

/**
 * 手机号登录统一入口管理类
 */
object PhoneEntranceManager {
    private const val TAG = "SDKPhoneManager"
    private const val KEY_IS_ALLOW_PHONE_LOGIN = "is_allow_phone_login" //登陆手机号登陆该字段 true 代表允许展示手机号入口， false代表不展示
    /**
     * The JVM getter is named getIsShownPhone instead of the default isShownPhone, so Java callers
     * use that name. Only handleEntranceConfig writes the value.
     */
    @get:JvmName("getIsShownPhone")
    var isShownPhone = false //是否展示手机登录入口
        private set

    interface EntranceListener {
        fun onResult(isAllow:Boolean);
    }
    private fun handleEntranceConfig(result: JSONObject) {
        // optString returns an empty string when the key is missing, so the empty check also
        // covers an absent field.
        val data:String? = result.optString("data")
        if (data.isNullOrEmpty()) {
            LogHelper.w(TAG, "handleEntranceConfig data is null")
            return
        }
        // The data field holds JSON as a string. Text that is not JSON throws JSONException before
        // the flag is touched.
        val jsonObject:JSONObject = JSONObject(data);
        // A missing key resets the flag to false rather than keeping the earlier value.
        isShownPhone = jsonObject.optBoolean(KEY_IS_ALLOW_PHONE_LOGIN, false);
    }

    /**
     * 获取手机号入口
     * @param context
     * @param url
     * @param callback
     */
    fun getEntranceConfig(context: Context, url:String, callback: EntranceListener?) {
        LogHelper.d("PhoneEntranceManager","getEntranceConfig context="+context+" url="+url+" callback="+callback)
        val timeStamp = TimeUtils.getTimestamp()
        val gameCode = SDKInformation.getInstance().getConfig().getStringData("GAMECODE")
        // The signed string joins secret key, sign param, game code and timestamp in this order.
        // Reordering them or using a different timestamp than the one sent changes the signature.
        val sign = SignUtils.sign(SDKInformation.getInstance().getConfig().getStringData("SECRETKEY") +
                SDKInformation.getInstance().getSignParam() + gameCode + timeStamp)
        // 5 is only a capacity hint; four entries are stored.
        val extradata = Bundle(5)
        extradata.putString("gameId", SDKInformation.getInstance().getConfig().getStringData("PRODUCTID"))
        extradata.putString("gameCode", gameCode);
        extradata.putString("timeStamp", timeStamp)
        extradata.putString("sign", sign)

        val httpClient = HttpClient.getInstance()
        val builder = NetRequestMessage.newInstance()
        builder.setContext(context)
        builder.setMaxRetryTimes(1)
        builder.setRequestMethod(4)
        builder.setUrl(url)
        builder.setRequestEntity(RequestEntity.obtain(extradata))
        builder.callback = object : NetCallback<JSONObject>() {
                override fun callbackError(error: String) {

                    LogHelper.w(TAG, "getEntranceConfig net error msg = $error")
                   callback?.onResult(isShownPhone);
                }

                override fun callbackSuccess(result: JSONObject?) {
                   // Only a result field equal to 1 counts as success. optInt yields 0 when the
                   // field is absent, so a reply without it takes the failure branch.
                   if (result != null && result.optInt("result") == 1) {
                       handleEntranceConfig(result)
                       LogHelper.i(TAG, "getEntranceConfig success!")
                   } else {
                       LogHelper.w(TAG, "getEntranceConfig fail msg = ${result?.optString("msg")}")
                   }
                    callback?.onResult(isShownPhone);
                }
            }
        httpClient.execute(builder)
    }
}
