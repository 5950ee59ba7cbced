package com.lanrato.riversdk.global.net

import android.app.Activity
import com.lanrato.riversdk.callback.NetCallback
import com.lanrato.riversdk.global.captcha.CaptchaManager
import com.lanrato.riversdk.global.login.manager.GlobalBaseLoginManager
import com.lanrato.riversdk.http.HttpClient
import com.lanrato.riversdk.net.NetRequestMessage
import com.lanrato.riversdk.request.RequestManager2
import org.json.JSONObject

/**
 * Posts a business (login, register) request to the backend; the callback learns the reply or
 * which way it failed (HTTP error status, no reply, a reply that is not JSON). A reply asking for
 * the risk captcha (error_code CAPTCHA_VERIFY) opens it, and the request resent with its ticket
 * answers the callback.
 */
object BusinessRequestUtil {

    @JvmStatic
    fun doPostRequest(
        activity: Activity?,
        url: String?,
        params: Map<String, String>?,
        showProgress: Boolean,
        callback: HttpClient.HttpCallback<JSONObject>?
    ) {
        if (callback == null) {
            RequestManager2.getInstance().post(activity, url, params, showProgress, null)
            return
        }
        RequestManager2.getInstance().post(activity, url, params, showProgress, object : HttpClient.HttpCallback<JSONObject> by callback {
            override fun callbackSuccess(data: JSONObject) {
                if (data.optInt("error_code") != GlobalBaseLoginManager.CAPTCHA_VERIFY) {
                    callback.callbackSuccess(data)
                    return
                }
                val message = NetRequestMessage.obtain()
                message.setUrl(url)
                message.setRequestMethod(NetRequestMessage.METHOD_POST)
                message.setParams(params)
                message.setShowProgress(showProgress)
                CaptchaManager.dealCaptchaVerify(activity, message, object : NetCallback<JSONObject>() {
                    override fun callbackSuccess(data: JSONObject) = callback.callbackSuccess(data)
                    override fun callbackError(error: String) = callback.callbackError(error)
                })
            }
        })
    }
}
