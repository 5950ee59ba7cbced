/*
 * Runs Facebook login and account binding through a web page and returns the server's result to a
 * callback. webLogin and webBind first store a callback, then start a ProxyActivity driven by
 * FBActivityPresenter, which opens the forward URL in a web view. When a deep link with the
 * riversdk_fb host comes back through onNewIntent, or the user presses back, the presenter posts
 * an event-bus message. That message carries the original request code and the link, or an empty
 * string on back press. The subscriber registered in init routes the message by request code to
 * the stored callback, so only the most recent login or bind call receives a result.
 */
package com.lanrato.riversdk.global.login.thirdplat.facebook.weblogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.lanrato.riversdk.utils.StringUtils
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.activity.ProxyActivity
import com.lanrato.riversdk.core.eventbus.ISubscriber
import com.lanrato.riversdk.core.eventbus.RiverEventBus
import com.lanrato.riversdk.core.eventbus.model.EventMessage
import com.lanrato.riversdk.core.webveiew.WebViewActivity
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil
import com.lanrato.riversdk.global.login.weblogin.BaseWebLogin
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "FBWebLoginImpl"

class FBWebLoginImpl: BaseWebLogin() {

    companion object {
        /**
         * Bundle keys shared by the start bundle and the event bundle, since the presenter reuses
         * its start bundle for the event.
         */
        const val KEY_WEB_REQUEST_CODE = "KEY_WEB_REQUEST_CODE"
        const val KEY_WEB_LOGIN_URL = "KEY_WEB_LOGIN_URL"
        const val KEY_FB_WEB_DEEP_LINK = "KEY_FB_WEB_DEEP_LINK"

        const val WEB_SERVER_RETURN_CALLBACK_EVENT_MSG = "WEB_SERVER_RETURN_CALLBACK_EVENT_MSG"

        /**
         * Request codes that tell the subscriber whether a returned link belongs to login or to
         * bind.
         */
        const val WEB_LOGIN_REQUEST_CODE = 1
        const val WEB_BIND_REQUEST_CODE = 2

        /**
         * The host checked in onNewIntent must match the one built by getSchemeUrl, or returned
         * links are ignored.
         */
        const val DEEP_LINK_HOST = "riversdk_fb"
    }

    /**
     * Set by each webLogin or webBind call and replaced by the next one, so an earlier pending
     * request loses its callback.
     */
    private var loginCallbackAction: ((String) -> Unit)? = null
    private var bindCallbackAction: ((String) -> Unit)? = null

    init {
        RiverEventBus.subscribe(object: ISubscriber<Bundle>(eventMsg = WEB_SERVER_RETURN_CALLBACK_EVENT_MSG) {
            override fun onReceive(t: Bundle) {
                // getInt returns 0 when the code is missing, and 0 matches neither branch, so such
                // messages are dropped.
                when (t.getInt(KEY_WEB_REQUEST_CODE)) {
                    WEB_LOGIN_REQUEST_CODE  -> {
                        loginCallbackAction?.invoke(getServerResult(t.getString(KEY_FB_WEB_DEEP_LINK, "")))
                    }
                    WEB_BIND_REQUEST_CODE -> {
                        bindCallbackAction?.invoke(getServerResult(t.getString(KEY_FB_WEB_DEEP_LINK, "")))
                    }
                }


            }
        })
    }

    override fun getSchemeUrl(deepLink: String): String {
        return "$deepLink://$DEEP_LINK_HOST"
    }

    override fun webLogin(activity: Activity, deepLink: String, url: String, urlParams: Bundle, callbackSuccessAction: (JSONObject) -> Unit) {

        /*
            登录回调
         */
        loginCallbackAction = {
            try {
                LogHelper.i(TAG, "$TAG webLogin it=$it")
                // An empty result comes from a back press, and it is reported as a failure with
                // the localized login-failed text.
                if (StringUtils.isEmpty(it)) {
                    callbackSuccessAction.invoke(buildFailedJSONResult(0, ResourceUtils.getString(activity, "r1_sdk_login_failed")))
                } else {
                    if (isServerReturnSucceed(it)) {
                        callbackSuccessAction.invoke(JSONObject(it))
                        // The web view is closed only on success and only when the caller is
                        // itself a WebViewActivity.
                        if (activity is WebViewActivity) {
                            activity.finish()
                        }
                    } else {
                        // A blank "msg" becomes null, so the localized text is used instead; for
                        // example, {"msg":""} reports "r1_sdk_login_failed".
                        callbackSuccessAction.invoke(buildFailedJSONResult(0, JSONObject(it).optString("msg").let {
                            if (it.isNotEmpty()) {
                                it
                            } else {
                                null
                            }
                        } ?: ResourceUtils.getString(activity, "r1_sdk_login_failed")))
                    }
                }
            } catch (e: JSONException) {
                LogHelper.e("$TAG webLogin JSONException=$e")
                // The failure message is the localized text with the exception appended in quotes.
                callbackSuccessAction.invoke(buildFailedJSONResult(0, "${ResourceUtils.getString(activity, "r1_sdk_login_failed")}:'$e'"))
            }

        }

        ProxyActivity.startActivity(
            activity,
            FBActivityPresenter::class.java.name,
            bundleOf(
                KEY_WEB_LOGIN_URL to getForwardUrl(url, deepLink, urlParams),
                KEY_WEB_REQUEST_CODE to WEB_LOGIN_REQUEST_CODE
            )
        )
    }

    override fun webBind(activity: Activity, deepLink: String, url: String, urlParams: Bundle, callbackSuccessAction: (JSONObject) -> Unit) {
        bindCallbackAction = {
            try {
                LogHelper.i(TAG, "$TAG webBind it=$it")
                if (StringUtils.isEmpty(it)) {
                    callbackSuccessAction.invoke(buildFailedJSONResult(0, ResourceUtils.getString(activity, "r1_sdk_bind_failed")))
                } else {
                    // Any parseable result is passed on unchanged, so success or failure is judged
                    // by callbackSuccessAction.
                    callbackSuccessAction.invoke(JSONObject(it))
                }
            } catch (e: JSONException) {
                LogHelper.e("$TAG webBind JSONException=$e")
                callbackSuccessAction.invoke(buildFailedJSONResult(0, "${ResourceUtils.getString(activity, "r1_sdk_bind_failed")}:'$e'"))
            }

        }
        ProxyActivity.startActivity(
            activity,
            FBActivityPresenter::class.java.name,
            bundleOf(
                KEY_WEB_LOGIN_URL to getForwardUrl(url, deepLink, urlParams),
                KEY_WEB_REQUEST_CODE to WEB_BIND_REQUEST_CODE
            )
        )
    }

    /**
     * Keeps the start bundle, so the request code travels with it into the posted event.
     */
    private class FBActivityPresenter(private val bundle: Bundle) : ProxyActivity.ProxyPresenter(bundle) {

        override fun onCreate(activity: Activity) {
            LogHelper.d("$TAG\$FBActivityPresenter", "onCreate activity=$activity")
            WebViewUtil.openUrl(activity, bundle.getString(KEY_WEB_LOGIN_URL))
        }

        override fun onNewIntent(activity: Activity, intent: Intent?) {
            LogHelper.d("$TAG\$FBActivityPresenter", "onNewIntent activity=$activity intent=$intent")
            super.onNewIntent(activity, intent)
            // Intents without data or with another host are ignored, and the web page stays open.
            val uri = intent?.data ?: return
            if (uri.host != DEEP_LINK_HOST) {
                return
            }
            // The proxy activity is finished before the result is posted.
            activity.finish()
            RiverEventBus.post(
                EventMessage(
                    WEB_SERVER_RETURN_CALLBACK_EVENT_MSG,
                    bundle.apply {
                        // Mutates the presenter's own bundle, which already holds
                        // KEY_WEB_REQUEST_CODE, so the subscriber can route the link.
                        putString(KEY_FB_WEB_DEEP_LINK, uri.toString())
                    }
                )
            )
        }

        override fun onBackPressed(activity: Activity) {
            LogHelper.d("$TAG\$FBActivityPresenter", "onBackPressed activity=$activity")
            super.onBackPressed(activity)
            RiverEventBus.post(
                EventMessage(
                    WEB_SERVER_RETURN_CALLBACK_EVENT_MSG,
                    bundle.apply {
                        // An empty link marks cancellation, which the login and bind callbacks
                        // report as failure.
                        putString(KEY_FB_WEB_DEEP_LINK, "")
                    }
                )
            )
        }
    }

}
