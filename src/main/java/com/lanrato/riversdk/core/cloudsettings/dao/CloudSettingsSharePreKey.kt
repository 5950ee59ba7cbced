/*
 * Names the SharedPreferences keys under which cloud settings are stored, as constants in the
 * interface's companion object so callers need no instance. Each constant's value is the stored
 * key, so changing a value orphans data saved under the old string.
 */
package com.lanrato.riversdk.core.cloudsettings.dao

/**
 * Description: 该类主要作用做SP（SharePreference）key
 */
interface CloudSettingsSharePreKey {
    companion object {
        const val RIVERSDK_SHOW_NOTIFICATION_DIALOG = "RIVERSDK_SHOW_NOTIFICATION_DIALOG"
        const val RIVERSDK_SHOW_WELCOME_DIALOG = "RIVERSDK_SHOW_WELCOME_DIALOG"
        const val RIVERSDK_SHOW_SDK_LOGIN_CLOSE_BTN = "RIVERSDK_SHOW_SDK_LOGIN_CLOSE_BTN"
        const val RIVERSDK_ALLOW_CLOSE_LOGIN_VIEW = "RIVERSDK_ALLOW_CLOSE_LOGIN_VIEW"
        const val RIVERSDK_USERCENTER_TAG = "RIVERSDK_USERCENTER_TAG"
        const val RIVERSDK_GIFTCARD_PRODUCTIDS = "RIVERSDK_GIFTCARD_PRODUCTIDS"
        const val RIVERSDK_PLAYPOINTS_PRODUCTIDS = "RIVERSDK_PLAYPOINTS_PRODUCTIDS"
        /**
         * The stored key differs from the constant name because it lacks PHONE. Keep the value as
         * it is so lists that are already saved still resolve.
         */
        const val RIVERSDK_PHONE_AREA_CODE_LIST = "RIVERSDK_AREA_CODE_LIST"
        const val RIVERSDK_USER_MODE = "RIVERSDK_USER_MODE"
        /**
         * There are two separate expiry keys, one for the product file cache and one for the
         * in-memory product cache.
         */
        const val RIVERSDK_PRODUCT_CACHE_FILE_EXPIRED_TIME = "RIVERSDK_PRODUCT_CACHE_FILE_EXPIRED_TIME"
        const val RIVERSDK_PRODUCT_CACHE_MEMO_EXPIRED_TIME = "RIVERSDK_PRODUCT_CACHE_MEMO_EXPIRED_TIME"
        const val RIVERSDK_COLLECT_PPACTION = "RIVERSDK_COLLECT_PPACTION"
        const val RIVERSDK_BRAND = "RIVERSDK_BRAND"
        const val RIVERSDK_BRAND_TLD = "RIVERSDK_BRAND_TLD"
        const val RIVERSDK_BRAND_SLD = "RIVERSDK_BRAND_SLD"
        const val RIVERSDK_APP_LANGUAGE = "RIVERSDK_APP_LANGUAGE"
        const val RIVERSDK_THIRD_LOGIN_LIST = "RIVERSDK_THIRD_LOGIN_LIST"
        const val RIVERSDK_PREREGISTER_PRODUCTID = "RIVERSDK_PREREGISTER_PRODUCTID"
        const val RIVERSDK_PURCHASE_MODE = "RIVERSDK_PURCHASE_MODE"
        const val RIVERSDK_OPEN_SDK_UPDATE = "RIVERSDK_OPEN_SDK_UPDATE"
        const val RIVERSDK_SDK_USE_PARAMS_ENCRYPT = "RIVERSDK_SDK_USE_PARAMS_ENCRYPT"
        const val RIVERSDK_SDK_IAA_CONFIG = "RIVERSDK_SDK_IAA_CONFIG"
        const val RIVERSDK_SHOW_BILLING_ERROR_DIALOG = "RIVERSDK_SHOW_BILLING_ERROR_DIALOG"
        const val RIVERSDK_KOREA_AGE_LEVEL = "RIVERSDK_KOREA_AGE_LEVEL"
        const val RIVERSDK_SECURITY_LEVEL = "RIVERSDK_SECURITY_LEVEL"
        const val RIVERSDK_SHOW_SDK_LOGO = "RIVERSDK_SHOW_SDK_LOGO"
        const val RIVERSDK_SHOW_PRE_LOGIN_VIEW = "RIVERSDK_SHOW_PRE_LOGIN_VIEW"
        const val RIVERSDK_EVENT_REPORT_ALLOW_URL_PATHS = "RIVERSDK_EVENT_REPORT_ALLOW_URL_PATHS"
        const val RIVERSDK_EVENT_REPORT_BLOCK_URL_PATHS = "RIVERSDK_EVENT_REPORT_BLOCK_URL_PATHS"
        /**
         * These keys lack the RIVERSDK_ prefix that most others carry. Keep them unchanged so they
         * still match what is already stored.
         */
        const val FACEBOOK_LOGIN_TYPE = "FACEBOOK_LOGIN_TYPE"

        const val TWITTER_LOGIN_TYPE = "TWITTER_LOGIN_TYPE"

        const val RIVERSDK_OPEN_LOGIN_CACHE = "RIVERSDK_OPEN_LOGIN_CACHE"
        const val RIVERSDK_OPEN_PRODUCT_CACHE = "RIVERSDK_OPEN_PRODUCT_CACHE"

        /**
         * These are key names only, and the values held under them come from whatever writes these
         * settings.
         */
        const val TWITTER_CONSUMER_KEY = "TWITTER_CONSUMER_KEY"
        const val TWITTER_CONSUMER_SECRET = "TWITTER_CONSUMER_SECRET"
    }
}
