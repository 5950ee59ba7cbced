/*
 * Wraps the callback-based HttpClient in suspend functions. request builds a NetRequestMessage and
 * installs a NetCallback that resumes the caller's continuation. A success resumes it with the
 * parsed body. An error resumes it with CoroutineNetException, which the awaiting coroutine
 * receives as a thrown exception. The public overloads differ only in request method code (2 or
 * 4), retry count, and whether an Activity is passed with the progress flag set.
 */
package com.lanrato.riversdk.core.net

import android.app.Activity
import android.content.Context

import com.lanrato.riversdk.http.HttpClient
import com.lanrato.riversdk.net.NetRequestMessage
import com.lanrato.riversdk.callback.NetCallback

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import org.json.JSONObject

class CoroutineNetRequestUtils {
    /**
     * Carries the error string from callbackError as its message.
     */
    open class CoroutineNetException(msg:String):Exception(msg)
    companion object {

        /**
         * T is fixed by the caller's continuation. Every public overload uses JSONObject, so the
         * NetCallback is typed to JSONObject too.
         */
        private fun <T> request(context: Context?, url: String?, requestMethod: Int, params:Map<String,String>?, showProgress: Boolean, maxRetryTimes:Int, continuation: Continuation<T>) {
            val httpClient = HttpClient.getInstance()
            val builder = NetRequestMessage.newInstance()
            builder.setContext(context)
            builder.setShowProgress(showProgress)
            builder.setMaxRetryTimes(maxRetryTimes)
            builder.setUrl(url)
            builder.setRequestMethod(requestMethod)
            builder.setParams(params)
            builder.callback = object : NetCallback<T>() {
                        override fun callbackError(error: String) {
                            continuation.resumeWithException(CoroutineNetException(error))
                        }
                        override fun callbackSuccess(res: T) {
                            continuation.resume(res)
                        }
                    }
            httpClient.execute(builder)
        }

        /**
         * Without a context there is no progress display and no retry; the retryTimes overloads
         * differ only in the retry count.
         */
        suspend fun getRequestServer(url: String?, params: Map<String, String>?) = suspendCoroutine<JSONObject> { continuation ->
            request(context=null, url, 2, params, false, 0, continuation)
        }

        suspend fun postRequestServer(url: String?, params: Map<String, String>?) = suspendCoroutine<JSONObject> { continuation ->
            request(context=null, url, 4, params, false, 0, continuation)
        }

        suspend fun getRequestServer(url: String?, params: Map<String, String>?,retryTimes:Int) = suspendCoroutine<JSONObject> { continuation ->
            request(context=null, url, 2, params, false, retryTimes, continuation)
        }

        suspend fun postRequestServer(url: String?, params: Map<String, String>?, retryTimes:Int) = suspendCoroutine<JSONObject> { continuation ->
            request(context=null, url, 4, params, false, retryTimes, continuation)
        }

        /**
         * The only overload that passes a context and sets the progress flag.
         */
        suspend fun postRequestServer(activity: Activity?, url: String?, params: Map<String, String>?) = suspendCoroutine<JSONObject> { continuation ->
            request(activity, url, 4, params, true, 0, continuation)
        }
    }

}
