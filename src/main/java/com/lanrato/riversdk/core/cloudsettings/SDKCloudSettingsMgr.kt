package com.lanrato.riversdk.core.cloudsettings

import android.content.Context
import android.os.Bundle
import com.lanrato.riversdk.callback.NetCallback
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.cloudsettings.dao.CloudSettingsPrefUtils
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.request.RequestManager2
import org.json.JSONObject

/**
 * The cloud settings: fetched from the backend's sdk/startup at init and kept, each under its
 * RIVERSDK_* key, in the cloud-settings prefs file, so a start without network uses the last ones.
 */
object SDKCloudSettingsMgr {

    private const val TAG = "SDKCloudSettingsMgr"
    private val prefs = CloudSettingsPrefUtils()

    fun init(context: Context, url: String) {
        val appContext = context.applicationContext
        val config = SDKInformation.getInstance().configData
        val params = hashMapOf(
            "gameId" to (config.getStringData("PRODUCTID") ?: ""),
            "gameCode" to (config.getStringData("GAMECODE") ?: "")
        )
        RequestManager2.getInstance().request(appContext, url, params, object : NetCallback<JSONObject>() {
            override fun callbackSuccess(reply: JSONObject) {
                val settings = reply.optJSONObject("data")
                if (reply.optInt("result") != 1 || settings == null) {
                    LogHelper.w(TAG, "startup refused: " + reply.optString("msg"))
                    return
                }
                val bundle = Bundle()
                for (key in settings.keys()) {
                    bundle.putString(key, settings.optString(key))
                }
                prefs.setBundle(appContext, bundle)
            }

            override fun callbackError(error: String) {
                LogHelper.e(TAG, "startup failed, keeping the saved settings: $error")
            }
        })
    }

    fun getStringSettings(context: Context?, key: String, defaultValue: String): String {
        return prefs.getString(context, key, defaultValue)
    }
}
