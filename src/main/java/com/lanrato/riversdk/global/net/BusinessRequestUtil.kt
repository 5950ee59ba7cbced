package com.lanrato.riversdk.global.net

import android.app.Activity
import com.lanrato.riversdk.http.HttpClient
import com.lanrato.riversdk.request.RequestManager2
import org.json.JSONObject

/**
 * Posts a business (login, register) request to the backend; the callback learns the reply or
 * which way it failed (HTTP error status, no reply, a reply that is not JSON).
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
        RequestManager2.getInstance().post(activity, url, params, showProgress, callback)
    }
}
