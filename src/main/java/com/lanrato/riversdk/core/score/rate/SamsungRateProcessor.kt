/*
 * Runs rating through the Samsung store by way of two chain handlers that this class returns to
 * its BaseMultipleRateProcessor parent. The in-app step opens the store's rating page and learns
 * its outcome only from whether startActivity throws. It then finishes the chain on success or
 * forwards it on failure. The store step opens the app's product page.
 */
package com.lanrato.riversdk.core.score.rate

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.score.view.EventData

class SamsungRateProcessor(
    private val eventData: EventData
) : BaseMultipleRateProcessor() {

    companion object {
        const val TAG = "SamsungRateHandler"
    }

    override fun getRateInApp(): IRateHandlerInterface = RateInApp(eventData)

    override fun getRateInStore(): IRateHandlerInterface = RateInStore()

    class RateInStore : IRateHandlerInterface {
        override fun handle(
            activity: Activity,
            packageName: String,
            chain: IRateHandlerInterface.Chain
        ) {
            try {
                val intent = Intent()
                // The samsungapps ProductDetail URI names the page by packageName; the intent
                // carries no action, so it is resolved by this data URI alone.
                intent.data = Uri.parse("samsungapps://ProductDetail/$packageName")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                activity.startActivity(intent)
            } catch (e: Exception) {
                LogHelper.e(TAG, "Error opening Samsung RateInStore, " + e.message)
            }
        }

    }
    class RateInApp(
        private val eventData: EventData
    ) : IRateHandlerInterface {
        /**
         * Returns true as soon as startActivity returns without throwing, so the result reflects
         * only that the rating page could be opened.
         */
        private  fun rateInApp(activity: Activity, packageName: String): Boolean {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("samsungapps://AppRating/${packageName}")
                activity.startActivity(intent)
                return true
            } catch (e: Exception) {
                LogHelper.e(TAG, "Error opening Samsung App Rating, " + e.message)
                return false
            }
        }

        override fun handle(
            activity: Activity,
            packageName: String,
            chain: IRateHandlerInterface.Chain
        ) {
            val rateInApp = rateInApp(activity, packageName)
            if (rateInApp) {
                chain.finish()
            } else {
                chain.forward()
            }
            // Records the outcome after the chain call, using the same boolean that chose between
            // finish and forward.
            trackEvent(eventData, if (rateInApp) "success" else "fail")
        }

    }
}
