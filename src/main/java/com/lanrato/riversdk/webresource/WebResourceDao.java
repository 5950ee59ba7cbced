/*
 * Persists web resource bookkeeping in one SharedPreferences file: an integer resource version,
 * plus the resource list and the HTML list stored as strings. Every typed getter and setter
 * required by SharedPrefsAccessor forwards to PrefsHelper with PREFS_NAME, so all keys written
 * here land in that same file. The named accessors are thin wrappers that pick the key and the
 * default value.
 */
package com.lanrato.riversdk.webresource;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.data.SharedPrefsAccessor;
import com.lanrato.riversdk.utils.PrefsHelper;

public class WebResourceDao implements SharedPrefsAccessor {
    public final static String TAG = "WebResourceDao";

    /**
     * DAO对应SharedPreferences的文件名
     */
    protected static String PREFS_NAME = "RIVERSDK_WEB_STORAGE";

    /**
     * key:全局web资源version
     */
    private static final String PREF_RESOURCE_VERSION = "PREF_RESOURCE_VERSION";

    /**
     * key:全局web资源列表
     */
    private static final String PREF_RESOURCE_LIST = "PREF_RESOURCE_LIST";

    /**
     * Key for the HTML resource list that setHtmlList writes and getHtmlList reads.
     */
    private static final String PREF_HTML_LIST = "PREF_HTML_LIST";

    public WebResourceDao() {

    }

    /**
     * 设置本地资源version
     */
    public void setResourceVersion(Context context, int version) {
        setInt(context, PREF_RESOURCE_VERSION, version);
    }

    /**
     * 设置本地资源与版本匹配的列表（json格式）
     */
    public void setResourceList(Context context, String resourceList) {
        // Stored as given; the JSON is not checked here.
        setString(context, PREF_RESOURCE_LIST, resourceList);
    }

    /**
     * 本地web资源与版本匹配的html资源列表
     */
    public void setHtmlList(Context context, String data) {
        setString(context, PREF_HTML_LIST, data);
    }

    public String getResourceList(Context context) {
        // Returns an empty string when no list has been stored.
        return getString(context, PREF_RESOURCE_LIST, "");
    }

    public String getHtmlList(Context context) {
        return getString(context, PREF_HTML_LIST, "");
    }

    public int getResourceVersion(Context context) {
        // Returns 0 when no version has been stored.
        return getInt(context, PREF_RESOURCE_VERSION, 0);
    }

    /**
     * PREFS_NAME is a non-final static field, so reassigning it redirects every instance of this
     * DAO to another file.
     */
    @Override
    public boolean getBool(Context context, String key, boolean defaultValue) {
        return PrefsHelper.get(context, PREFS_NAME, key, defaultValue);
    }

    @Override
    public int getInt(Context context, String key, int defaultValue) {
        return PrefsHelper.get(context, PREFS_NAME, key, defaultValue);
    }

    @Override
    public long getLong(Context context, String key, long defaultValue) {
        return PrefsHelper.get(context, PREFS_NAME, key, defaultValue);
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        return PrefsHelper.get(context, PREFS_NAME, key, defaultValue);
    }

    @Override
    public void setBool(Context context, String key, boolean value) {
        PrefsHelper.put(context, PREFS_NAME, key, value);
    }

    @Override
    public void setBundle(Context context, Bundle bundle) {
        // Writes the bundle into the same file; which of its entries are kept depends on
        // PrefsHelper.
        PrefsHelper.put(context, PREFS_NAME, bundle);
    }

    @Override
    public void setInt(Context context, String key, int value) {
        PrefsHelper.put(context, PREFS_NAME, key, value);
    }

    @Override
    public void setLong(Context context, String key, long value) {
        PrefsHelper.put(context, PREFS_NAME, key, value);
    }

    @Override
    public void setString(Context context, String key, String value) {
        PrefsHelper.put(context, PREFS_NAME, key, value);
    }
}
