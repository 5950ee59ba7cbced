/*
 * Picks a store-opening strategy for an app package and remembers it, so that later activity
 * results reach the same strategy. openMarket first checks the package name suffix and then the
 * publish platform. It builds one RateProcessor per call and stores it in rateHandler before
 * invoking its handler. onActivityResult forwards results to whichever processor was stored last,
 * so callers should route their Activity results here; before openMarket has run, nothing is
 * forwarded.
 */
package com.lanrato.riversdk.core.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.core.score.rate.DefaultRateProcessor
import com.lanrato.riversdk.core.score.rate.GooglePlayRateProcessor
import com.lanrato.riversdk.core.score.rate.HuaweiRateProcessor
import com.lanrato.riversdk.core.score.rate.RateProcessor
import com.lanrato.riversdk.core.score.rate.SamsungRateProcessor
import com.lanrato.riversdk.core.score.view.EventData

/**
 * 跳转商店的工具类
 *
 */
object MarketManager {
    const val TAG = "MarketUtils"

    /**
     * Last processor created by openMarket. It is null until the first call and is replaced on
     * every call, so results from an earlier store flow are delivered to the newest processor.
     */
    private var rateHandler:RateProcessor?=null

    /**
     * 统一回调
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Does nothing when openMarket has never run.
        rateHandler?.let {
            rateHandler?.onActivityResult(activity,requestCode,resultCode,data)
        }
    }

    /**
     * 打开商店
     */
    fun openMarket(
        activity: Activity,
        publishStore: PlatformInfo.Platform,
        rateProcessor: RateProcessor.RateProcess,
        packageName: String,
        eventData: EventData
    ) {
        // The suffix test runs before publishStore is read, so a package such as
        // com.example.gamemi takes this path whatever platform is passed. With ignoreCase false, a
        // suffix written as MI does not match.
        if (packageName.endsWith("mi", false) || packageName.endsWith("xiaomi", false)) { //小米市场
            val marketUri: Uri = Uri.parse("market://details?id=$packageName")
            val defaultRateProcessor = DefaultRateProcessor()
            rateHandler = defaultRateProcessor
            defaultRateProcessor.handler(activity, marketUri, "com.xiaomi.mipicks")
        } else {
            when (publishStore) {
                // The GOOGLEPLAY, SAMSUNG and HUAWEI branches hand the package name, the
                // rateProcessor callback and eventData to their processors instead of building a
                // URI here.
                PlatformInfo.Platform.GOOGLEPLAY -> {
                    val googlePlayRateProcessor = GooglePlayRateProcessor(eventData)
                    rateHandler = googlePlayRateProcessor
                    googlePlayRateProcessor.handler(activity, packageName, rateProcessor)
                }

                PlatformInfo.Platform.SAMSUNG -> {
                    val samsungRateProcessor = SamsungRateProcessor(eventData)
                    rateHandler = samsungRateProcessor
                    samsungRateProcessor.handler(activity, packageName, rateProcessor)
                }

                PlatformInfo.Platform.HUAWEI -> {
                    val huaweiRateProcessor = HuaweiRateProcessor(eventData)
                    rateHandler = huaweiRateProcessor
                    huaweiRateProcessor.handler(activity, packageName, rateProcessor)
                }

                PlatformInfo.Platform.AMAZON -> {
                    val marketUri: Uri = Uri.parse("amzn://apps/android?p=$packageName")
                    val defaultRateProcessor = DefaultRateProcessor()
                    rateHandler = defaultRateProcessor
                    defaultRateProcessor.handler(activity, marketUri, "")
                }

                PlatformInfo.Platform.ONESTORE -> {
                    val appInfo: SDKInformation = SDKInformation.getInstance()
                    val oneStoreAppId = appInfo.getConfigData().getStringData("ONESTORE_APPID")
                    // Every OA in the configured id is replaced, so OA1234 becomes 001234 before
                    // it is placed in the product URI.
                    val oneStoreId = oneStoreAppId.replace("OA", "00")
                    LogHelper.d(TAG, "appId:$oneStoreAppId --storeId:$oneStoreId")
                    val marketUri: Uri =
                        Uri.parse("onestore://common/product/$oneStoreId")
                    val defaultRateProcessor = DefaultRateProcessor()
                    rateHandler = defaultRateProcessor
                    defaultRateProcessor.handler(activity, marketUri, "")
                }

                else -> {
                    // Any other platform falls back to the generic market details URI for the
                    // package.
                    val marketUri: Uri = Uri.parse("market://details?id=$packageName")
                    val defaultRateProcessor = DefaultRateProcessor()
                    rateHandler = defaultRateProcessor
                    defaultRateProcessor.handler(activity, marketUri, "")
                }
            }
        }
    }

}
