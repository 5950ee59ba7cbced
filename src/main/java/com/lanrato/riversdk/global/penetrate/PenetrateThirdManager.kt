/*
 * Stores third-party data per type in a preferences file and later sends each stored entry to the
 * backend. saveData overwrites the entry for its type. penetrateData walks every PenetrateType,
 * skips types with nothing stored and sends the rest through BusinessCallUtil. A stored value is
 * cleared only on success, so an entry that fails to send stays for a later penetrateData call.
 */
package com.lanrato.riversdk.global.penetrate

import android.app.Activity
import android.content.Context

import com.lanrato.riversdk.businesscall.BusinessCallUtil
import com.lanrato.riversdk.callback.ResultCallback
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.utils.PrefsHelper

import org.json.JSONObject

/**
 * Passes third-party data (the ad platform's conversion data) through to the backend (td/upload).
 * The data is kept until the backend has taken it.
 */
object PenetrateThirdManager {
    private const val TAG = "PenetrateThirdManager"
    /**
     * This is the preferences file shared by saveData and penetrateData, and the key inside it is
     * the type's value string.
     */
    private const val SP_NAME = "RIVERSDK_PENETRATE"

    enum class PenetrateType(val value: String) {
        CONVERSION("conversion")
    }

    fun saveData(context: Context, type: PenetrateType, jsonData: String) {
        PrefsHelper.put(context, SP_NAME, type.value, jsonData)
    }

    fun penetrateData(activity: Activity) {
        // The application context outlives the activity, so the asynchronous callback below can
        // still read and clear preferences after the activity is gone.
        val context = activity.applicationContext
        for (type in PenetrateType.values()) {
            val data = PrefsHelper.get(context, SP_NAME, type.value, "")
            if (data.isEmpty()) {
                continue
            }
            BusinessCallUtil.penetrateThirdStatistic(context, type, data, object : ResultCallback<JSONObject> {
                override fun onSuccess(code: Int, result: JSONObject?) {
                    // Removed only if nothing newer was saved meanwhile.
                    if (PrefsHelper.get(context, SP_NAME, type.value, "") == data) {
                        PrefsHelper.remove(context, SP_NAME, type.value)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    // The entry stays stored on failure or error, so the next penetrateData call
                    // sends the same data again.
                    LogHelper.w(TAG, "${type.value} not taken: $msg")
                }

                override fun onError(code: Int, msg: String?) {
                    LogHelper.w(TAG, "${type.value} not taken: $msg")
                }
            })
        }
    }
}
