/*
 * Reads and writes typed cloud-settings values in a single named SharedPreferences file. Every
 * getter and setter hands the call to PrefsHelper with the same file name. A value saved by a
 * setter can be read back by the matching getter with the same key.
 */
package com.lanrato.riversdk.core.cloudsettings.dao

import android.content.Context
import android.os.Bundle
import com.lanrato.riversdk.data.SharedPrefsAccessor
import com.lanrato.riversdk.utils.PrefsHelper

/**
 * Description: 该类主要作用做SP（SharePreference）数据操作
 */

class CloudSettingsPrefUtils : SharedPrefsAccessor,CloudSettingsSharePreKey {

    /**
     * All getters and setters share this file name. Because it is a var, changing it at runtime
     * would split reads and writes across files. Renaming the string would cut off values already
     * saved.
     */
    private var RIVERSDK_CLOUD_SETTINGS_SP_FILE = "RIVERSDK_CLOUD_SETTINGS_SP_FILE"

    /**
     * The Context is nullable here, and it is passed to PrefsHelper unchanged.
     */
    override fun getBool(context: Context?, key: String, defaultValue: Boolean): Boolean {
        return PrefsHelper.get(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, defaultValue)
    }

    override fun getInt(context: Context?, key: String, defaultValue: Int): Int {
        return PrefsHelper.get(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, defaultValue)
    }

    override fun getLong(context: Context?, key: String, defaultValue: Long): Long {
        return PrefsHelper.get(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, defaultValue)
    }

    override fun getString(context: Context?, key: String, defaultValue: String): String {
        return PrefsHelper.get(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, defaultValue)
    }

    override fun setBool(context: Context?, key: String, value: Boolean) {
        PrefsHelper.put(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, value)
    }

    /**
     * Writes a whole Bundle in one call, so the keys come from the bundle itself rather than from
     * a key argument.
     */
    override fun setBundle(context: Context?, bundle: Bundle?) {
        PrefsHelper.put(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, bundle)
    }

    override fun setInt(context: Context?, key: String, value: Int) {
        PrefsHelper.put(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, value)
    }

    override fun setLong(context: Context?, key: String, value: Long) {
        PrefsHelper.put(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, value)
    }

    override fun setString(context: Context?, key: String, value: String) {
        PrefsHelper.put(context, RIVERSDK_CLOUD_SETTINGS_SP_FILE, key, value)
    }
}
