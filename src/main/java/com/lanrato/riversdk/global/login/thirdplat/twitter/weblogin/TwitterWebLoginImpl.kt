/*
 * Runs Twitter login or bind in WebViewActivity for a result and turns the returned data URI into
 * a JSON result for the caller. start() stores the success callback and the failure text's
 * resource name in two fields. onActivityResult reads that callback, clears it, and answers it
 * once. An empty result, or one that is not valid JSON, becomes a failed result with code 0 and
 * the stored failure text.
 */
package com.lanrato.riversdk.global.login.thirdplat.twitter.weblogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.webveiew.WebViewActivity
import com.lanrato.riversdk.global.login.weblogin.BaseWebLogin
import org.json.JSONObject

private const val TAG = "TwitterWebLoginImpl"

/**
 * Twitter in web mode: the page opens in the web view activity for a result (14138 login, 14139
 * bind); the server's return link <deepLink>://riversdk_tw?result=... comes back as the result's
 * data, and an activity closed without it fails.
 */
class TwitterWebLoginImpl : BaseWebLogin() {

    companion object {
        const val DEEP_LINK_HOST = "riversdk_tw"
        const val WEB_LOGIN_REQUEST_CODE = 14138
        const val WEB_BIND_REQUEST_CODE = 14139
    }

    /**
     * Only the latest start's callback is held: a second start before a result replaces the first,
     * which is then never answered.
     */
    private var pending: ((JSONObject) -> Unit)? = null
    private var failedText = "r1_sdk_login_failed"

    override fun getSchemeUrl(deepLink: String): String = "$deepLink://$DEEP_LINK_HOST"

    override fun webLogin(activity: Activity, deepLink: String, url: String, urlParams: Bundle, callbackSuccessAction: (JSONObject) -> Unit) {
        start(activity, getForwardUrl(url, deepLink, urlParams), WEB_LOGIN_REQUEST_CODE, "r1_sdk_login_failed", callbackSuccessAction)
    }

    override fun webBind(activity: Activity, deepLink: String, url: String, urlParams: Bundle, callbackSuccessAction: (JSONObject) -> Unit) {
        start(activity, getForwardUrl(url, deepLink, urlParams), WEB_BIND_REQUEST_CODE, "r1_sdk_bind_failed", callbackSuccessAction)
    }

    private fun start(activity: Activity, url: String, requestCode: Int, failed: String, action: (JSONObject) -> Unit) {
        pending = action
        failedText = failed
        val intent = Intent(activity, WebViewActivity::class.java).putExtra(WebViewActivity.URL, url)
        activity.startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that arrive with no pending callback are ignored. Clearing the field before
        // invoking means a repeated result cannot answer twice.
        val action = pending ?: return
        pending = null
        // A null intent or missing data URI passes an empty string to getServerResult.
        val result = getServerResult(data?.data?.toString() ?: "")
        LogHelper.i(TAG, "onActivityResult requestCode=$requestCode result=$result")
        // requestCode is only logged, never compared. Login and bind share this path and differ
        // only in failedText.
        action.invoke(
            if (result.isEmpty()) buildFailedJSONResult(0, ResourceUtils.getString(activity, failedText))
            else try {
                JSONObject(result)
            } catch (e: Exception) {
                buildFailedJSONResult(0, ResourceUtils.getString(activity, failedText))
            }
        )
    }
}
