package com.lanrato.riversdk.core.login.cache

import android.content.Context
import com.lanrato.riversdk.cache.LoginCacheEntry
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.core.cloudsettings.dao.CloudSettingsPrefUtils
import com.lanrato.riversdk.core.login.model.UserType
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.manager.BaseManager
import org.json.JSONObject

/**
 * The offline login cache: the last successful answer per login type, kept on the device
 * (RIVERSDK_LOGIN_CACHE_SP, one JSON entry per type), replayed when the server can't be reached.
 */
object LoginCacheManager {
    private const val TAG = "LoginCacheManager"
    private const val SP_NAME = "RIVERSDK_LOGIN_CACHE_SP"
    private var context: Context? = null

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    /** Leisure mode (offline cached logins) is on when the cloud setting says "1"; asked before initialize too. */
    fun isOpenLeisureMode(): Boolean {
        val ctx = context ?: RiverSDKApplicationProxy.getContext() ?: return false
        return "1" == CloudSettingsPrefUtils().getString(ctx, "RIVERSDK_OPEN_LOGIN_CACHE", "")
    }

    private fun sp() = context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun saveCache(type: UserType, entry: LoginCacheEntry) {
        val json = JSONObject().put("type", type.name).put("uniqueId", entry.loginUniqueId)
            .put("result", entry.loginResult?.toString() ?: "")
        sp()?.edit()?.putString(type.name, json.toString())?.apply()
    }

    private fun read(type: UserType): LoginCacheEntry? {
        val text = sp()?.getString(type.name, null) ?: return null
        return try {
            val json = JSONObject(text)
            LoginCacheEntry.LoginCacheEntryBuilder().setLoginType(UserType.toUserType(json.optString("type")))
                .setLoginUniqueId(json.optString("uniqueId")).setLoginResult(JSONObject(json.optString("result")))
                .build()
        } catch (e: Exception) {
            LogHelper.e(TAG, "read cache $type error:$e")
            null
        }
    }

    /** The entry of this type whose unique id is the given one (null reads as ""). */
    fun getCache(type: UserType?, uniqueId: String?): LoginCacheEntry? {
        val entry = read(type ?: return null) ?: return null
        return if (entry.loginUniqueId == (uniqueId ?: "")) entry else null
    }

    fun delCacheByLoginType(context: Context, type: UserType) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove(type.name).apply()
    }

    fun hasLoginRecord(type: UserType): Boolean = read(type) != null

    /** The cached login types of this user id. */
    fun getUserTypeRecordListByUID(uid: String?): List<UserType> =
        UserType.values().filter { t -> read(t)?.let { it.uid.isNotEmpty() && it.uid == uid } ?: false }

    /** The third-party types among these, by name, comma separated. */
    fun toThirdPlatformLoginTypeString(types: List<UserType>?): String =
        types.orEmpty().filter { BaseManager.isThirdPlatLogin(it) }.joinToString(",") { it.getName() }

    /** Tracks that a cached answer stood in for a failed login. */
    fun reportEvent(uniqueId: String?, type: UserType?, errorMsg: String?, entry: LoginCacheEntry?) {
        RiverDataMonitor.getInstance().trackLoginStatus(
            "use_login_cache",
            mapOf("loginType" to (type?.getName() ?: ""), "uniqueId" to (uniqueId ?: ""), "errorMsg" to (errorMsg ?: ""),
                "cacheType" to (entry?.loginType?.getName() ?: ""))
        )
    }
}
