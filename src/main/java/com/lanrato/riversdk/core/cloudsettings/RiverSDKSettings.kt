/*
 * Holds a flat set of SDK settings as one mutable data class with no logic of its own. Every
 * property is nullable and has no default, so each caller must pass all values and check for null
 * before reading one.
 */
package com.lanrato.riversdk.core.cloudsettings

/**
 * Every value is typed as a nullable String or a list of Strings, so any conversion to a boolean
 * or a number is left to the code that reads it. Since all properties are var, an instance can be
 * changed after it is shared, which also changes its equals and hashCode results.
 */
data class RiverSDKSettings(
    var allowCloseLoginView: String?,
    var showSDKLoginCloseBtn: String?,
    var showSDKLogo: String?,
    var showBillingErrorDialog: String?,
    var openSDKUpdate: String?,
    var showNotificationDialog: String?,
    var userMode: String?,
    var appLanguage: String?,
    var thirdLoginList: List<String>?,
    var phoneAreaCodeList: List<String>?,
    var showPreLoginView: String?,
    var showWelcomeDialog: String?,
    var playPointsProductIds: String?,
    var giftCardProductIds: String?,
    var preRegisterProductId: String?,
    var koreaAgeLevel: String?,
    var brandTLD: String?,
    var brandSLD: String?,
    var userCenterTag: String?,
    var reportEventBlockUrlPaths: String?,
    var reportEventAllowUrlPaths: String?,
    var collectPPAction: String?,
    var securityLevel: String?,
    var purchaseMode: String?,

    var openProductCache: String?,
    var productMemoCacheExpiredTime: String?,
    var productFileCacheExpiredTime: String?,
    var sdkUseParamsEncrypt:String?,
    var sdkIAAConfig: String?
)
