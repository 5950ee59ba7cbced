/*
 * Runs a second captcha check for a network request. dealCaptchaVerify shows a web captcha dialog
 * on the UI thread. It also caches the request's URL, method, parameters, progress flag and
 * callback. dealCaptchaVerifyResult later receives the outcome. On success the cached request is
 * sent again with the ticket and random string added; on failure or cancel the login callback, if
 * one is registered, gets an error and the event is reported to the data monitor. The cache and
 * the dialog reference are shared state of this singleton, so dealCaptchaVerify must run before
 * its result is handled.
 */
package com.lanrato.riversdk.global.captcha

import android.app.Activity
import com.lanrato.riversdk.http.HttpClient
import com.lanrato.riversdk.net.NetRequestMessage
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.callback.SDKCallback
import com.lanrato.riversdk.core.callback.SDKCallbackInstance
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.global.login.view.GlobalWebCaptchaDialog
import com.lanrato.riversdk.global.model.CaptchaVerifyResult
import com.lanrato.riversdk.global.model.RequestData
import com.lanrato.riversdk.callback.CallbackDispatcher
import com.lanrato.riversdk.callback.NetCallback
import com.lanrato.riversdk.utils.BackgroundExecutor
import com.lanrato.riversdk.locale.LocaleUtils
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * describe：验证弹窗管理器
 */
object CaptchaManager {

    /**
     * Maps a locale's country code to a captcha language code; getCaptchaLanguage falls back to
     * the locale's language for countries not listed here.
     */
    private val LANGUAGE_MAP = mapOf(
        "CN" to "zh-cn",
        "TW" to "zh-tw",
        "SA" to "ar",
        "ID" to "id",
        "NL" to "en"
    )

    //前一次请求数据缓存
    private var lastRequestData: RequestData? = null
    //验证弹窗
    internal var globalWebCaptchaDialogWR: WeakReference<GlobalWebCaptchaDialog>? = null

    /**
     * Dialog show and dismiss both pass through here, so the dialog and globalWebCaptchaDialogWR
     * are only touched on the UI thread, where showCaptchaDialog's assignment and
     * dismissCaptchaDialog's clearing run in one sequence.
     */
    private fun dealInMainThread(action: () -> Unit) {
        BackgroundExecutor.getInstance().runOnUiThread {
            action()
        }
    }

    /**
     * 隐藏验证弹窗
     */
    private fun dismissCaptchaDialog() {
        dealInMainThread {
            //移除弹窗
            globalWebCaptchaDialogWR?.get()?.dismiss()
            // Clearing the reference after dismiss means a later show starts from a fresh dialog;
            // if the dialog was already collected, get() returns null and dismiss is skipped.
            globalWebCaptchaDialogWR = null
        }
    }

    /**
     * 验证取消，回调登录失败
     */
    private fun doCaptchaVerifyCancel(activity: Activity, appId: String) {
        // Only a registered login callback is notified, and the as? cast yields null when the
        // stored callback is not an SDKCallback. The cancel event is tracked and the dialog closed
        // whether or not a callback exists.
        if (SDKCallbackInstance.getInstance().hasCallback(SDKCallbackInstance.SDKCallbackType.LOGIN)) {
            //取消验证，返回登录失败
            val sdkCallback =
                SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN) as? SDKCallback
            // Code -1 with the localized user-cancel string marks a cancel, as opposed to the code
            // 0 used for a failed check.
            CallbackDispatcher.dispatchResult(
                -1,
                ResourceUtils.getString(activity, "r1_user_cancel"),
                sdkCallback
            )
        }
        //上报验证取消事件
        RiverDataMonitor.getInstance().trackCaptchaVerifyCancel(appId)
        dismissCaptchaDialog()
    }

    /**
     * 验证失败，回调登录失败
     */
    private fun doCaptchaVerifyFail(appId: String, errorCode: String, errorMessage: String) {
        // Unlike cancel, this path neither dismisses the dialog nor touches lastRequestData; the
        // login callback gets code 0 with errorCode and errorMessage embedded in the message text.
        if (SDKCallbackInstance.getInstance().hasCallback(SDKCallbackInstance.SDKCallbackType.LOGIN)) {
            //验证失败，返回登录失败
            val sdkCallback =
                SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN) as? SDKCallback
            CallbackDispatcher.dispatchResult(
                0,
                "doCaptchaVerifyFail,errorCode:$errorCode,errorMessage:$errorMessage",
                sdkCallback
            )
        }
        //上报验证失败事件
        RiverDataMonitor.getInstance().trackCaptchaVerifyFailed(appId, errorCode, errorMessage)
    }

    /**
     * @description 执行验证通过后的网络请求
     * @param context
     * @param cfCaptchaTicket
     * @param cfCaptchaRandstr
     */
    private fun doCaptchaVerifyRequest(
        context: Activity,
        cfCaptchaTicket: String,
        cfCaptchaRandstr: String
    ) {
        // With no cached data (no earlier dealCaptchaVerify), no request is sent, but the dialog
        // is still dismissed. The cache is not cleared afterwards, so it stays until the next
        // dealCaptchaVerify replaces it.
        lastRequestData?.let { data ->
            val requestMessage = NetRequestMessage.obtain().apply {
                this.setContext(context)
                this.setUrl(data.url)
                this.setRequestMethod(data.requestMethod)
                //设置请求参数，并加上二次验证参数
                val param = mutableMapOf<String, String>().apply {
                    putAll(data.params)
                    // The captcha values are put after the copied params, so they replace any
                    // same-named keys from the original request.
                    put("tcCaptchaTicket", cfCaptchaTicket)
                    put("tcCaptchaRandstr", cfCaptchaRandstr)
                }
                this.setParams(param)
                this.setShowProgress(data.isShowProgress)
                // Reusing the original callback hands the resent request's response to whoever
                // made the first request.
                this.setCallback(data.callback)
            }
            HttpClient.getInstance().sendRequest(requestMessage)
        }
        dismissCaptchaDialog()
    }

    /**
     * 展示验证弹窗
     */
    private fun showCaptchaDialog(activity: Activity?) {
        if (activity != null) {
            dealInMainThread {
                // A weak reference lets the dialog be collected; it is kept here only so that
                // dismissCaptchaDialog can close it later.
                globalWebCaptchaDialogWR = WeakReference(GlobalWebCaptchaDialog(activity))
                globalWebCaptchaDialogWR?.get()?.show()
            }
        }
    }

    /**
     * 处理风险验证
     */
    fun dealCaptchaVerify(
        activity: Activity?,
        netRequestMessage: NetRequestMessage<*>,
        realCallback: NetCallback<JSONObject>
    ) {
        //展示验证弹窗
        showCaptchaDialog(activity)
        //缓存请求数据
        val params = hashMapOf<String, String>().apply {
            // Copying into a new map keeps the cache independent of later changes to the message's
            // own params map.
            putAll(netRequestMessage.params)
        }
        val url = netRequestMessage.url
        val requestMethod = netRequestMessage.requestMethod
        val isShowProgress = netRequestMessage.isShowProgress
        lastRequestData = RequestData(
            url = url,
            requestMethod = requestMethod,
            params = params,
            isShowProgress = isShowProgress,
            callback = realCallback
        )
    }

    /**
     * 处理风险二次验证结果
     */
    fun dealCaptchaVerifyResult(activity: Activity, captchaResult: CaptchaVerifyResult) {
        // Any result other than SUCCESS, FAIL or CANCEL is ignored and leaves the dialog and cache
        // as they are.
        if (captchaResult == CaptchaVerifyResult.SUCCESS) {
            doCaptchaVerifyRequest(
                activity,
                captchaResult.captchaTicket,
                captchaResult.captchaRandstr
            )
        } else if (captchaResult == CaptchaVerifyResult.FAIL) {
            doCaptchaVerifyFail(
                captchaResult.appId,
                captchaResult.errorCode,
                captchaResult.errorMessage
            )
        } else if (captchaResult == CaptchaVerifyResult.CANCEL) {
            doCaptchaVerifyCancel(activity, captchaResult.appId)
        }
    }

    fun getCaptchaLanguage(appLocale: Int): String {
        val locale = LocaleUtils.getLocale(appLocale)
        // Example: a locale with country TW returns zh-tw, and NL returns en; a locale with
        // country US and language en is not in the map and falls through to en. toString only
        // converts the looked-up String to the non-null return type.
        return if (LANGUAGE_MAP.containsKey(locale.country)) {
            LANGUAGE_MAP[locale.country].toString()
        } else {
            locale.language
        }
    }

}
