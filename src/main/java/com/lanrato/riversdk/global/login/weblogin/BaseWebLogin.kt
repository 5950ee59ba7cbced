package com.lanrato.riversdk.global.login.weblogin

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil
import org.json.JSONObject

/**
 * A login or bind through the SDK server's web page (Facebook, Twitter web mode): the page is
 * opened with the signed parameters and the app's return link (forward); when done, the server
 * sends the browser to that link with its JSON answer in the "result" parameter.
 */
abstract class BaseWebLogin {

    /** The app's return link for this deep-link scheme. */
    abstract fun getSchemeUrl(deepLink: String): String

    abstract fun webLogin(activity: Activity, deepLink: String, url: String, urlParams: Bundle, callbackSuccessAction: (JSONObject) -> Unit)

    abstract fun webBind(activity: Activity, deepLink: String, url: String, urlParams: Bundle, callbackSuccessAction: (JSONObject) -> Unit)

    open fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /** The page's url with the parameters and the return link. */
    protected fun getForwardUrl(url: String, deepLink: String, urlParams: Bundle): String {
        val params = HashMap<String, String>()
        for (key in urlParams.keySet()) {
            urlParams.get(key)?.let { params[key] = it.toString() }
        }
        params["forward"] = getSchemeUrl(deepLink)
        params["url"] = url
        return WebViewUtil.buildUrl(params)
    }

    /** The server's answer carried by the return link, or "" */
    protected fun getServerResult(deepLinkUri: String): String {
        if (deepLinkUri.isEmpty()) {
            return ""
        }
        return Uri.parse(deepLinkUri).getQueryParameter("result") ?: ""
    }

    protected fun isServerReturnSucceed(result: String): Boolean =
        try {
            JSONObject(result).optInt("result") == 1
        } catch (e: Exception) {
            false
        }

    protected fun buildFailedJSONResult(code: Int, msg: String?): JSONObject =
        JSONObject().put("result", code).put("msg", msg ?: "")
}
