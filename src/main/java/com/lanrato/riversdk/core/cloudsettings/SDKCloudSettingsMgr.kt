package com.lanrato.riversdk.core.cloudsettings

import android.content.Context
import android.os.Bundle
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.cloudsettings.dao.CloudSettingsPrefUtils
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.request.RequestManager2
import org.json.JSONObject
import java.io.IOException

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
        // On the calling thread (init's background task): the settings are in before init goes on.
        val reply = try {
            val response = RequestManager2.getInstance().post(url, params)
            if (response.error != null) throw IOException(response.error)
            JSONObject(response.body)
        } catch (e: Exception) {
            LogHelper.e(TAG, "startup failed, keeping the saved settings: $e")
            return
        }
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

    fun getStringSettings(context: Context?, key: String, defaultValue: String): String {
        return prefs.getString(context, key, defaultValue)
    }
}
