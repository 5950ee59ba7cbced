/*
 * Runs rating through Huawei's app market by way of two chain handlers, an in-app step and a store
 * step, that this class returns to its BaseMultipleRateProcessor parent. The in-app step launches
 * the market's comment guide with startActivityForResult, stores a listener in
 * rateInAppResultListener and suspends a coroutine until onActivityResult calls that listener. So
 * the host must forward its activity results here for the in-app step to finish. The in-app step
 * finishes the chain on success and forwards it on failure. The store step opens the app's market
 * details page and then finishes the chain.
 */
package com.lanrato.riversdk.core.score.rate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.score.view.EventData
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class HuaweiRateProcessor(private val eventData: EventData) : BaseMultipleRateProcessor() {

    companion object {
        const val TAG = "HuaweiRateHandler"
        /**
         * onActivityResult acts only on results carrying this request code and ignores all others.
         */
        const val REQUEST_IN_APP_RATE_CODE = 1001

        /**
         * onActivityResult treats every code from here down as a failed in-app rating.
         */
        const val RESULT_UNKNOWN_ERROR = 0
        const val RESULT_NOT_RELEASED = 101
        const val RESULT_SIGN_IN_INVALID = 104
        const val RESULT_NOT_POP_UP = 105
        const val RESULT_NOT_COMMENTING = 106
        const val RESULT_NOT_SUPPORTED_COMMENTING = 107
    }

    override fun getRateInApp(): IRateHandlerInterface = RateInApp(this, eventData)

    override fun getRateInStore(): IRateHandlerInterface = RateInStore()

    /**
     * Written by RateInApp right after it launches the comment guide and read by onActivityResult;
     * it holds the listener of the most recent launch, and results arrive only through it.
     */
    var rateInAppResultListener: RateInAppResultListener? = null

    class RateInStore : IRateHandlerInterface {
        override fun handle(
            activity: Activity,
            packageName: String,
            chain: IRateHandlerInterface.Chain
        ) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                // The appmarket scheme opens the details page for packageName in Huawei's market.
                intent.data = Uri.parse("appmarket://details?id=$packageName")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            } catch (e: Exception) {
                LogHelper.e(TAG, "Error opening Huawei App Market, " + e.message)
            }

            // Runs even when the market could not be opened, so this step ends the chain either
            // way.
            chain.finish()
        }

    }

    class RateInApp(
        private val huaweiRateProcessor: HuaweiRateProcessor,
        private val eventData: EventData
    ) : IRateHandlerInterface {
        /**
         * The coroutine stays suspended until one of the listener callbacks or the catch block
         * resumes it with the outcome.
         */
        private suspend fun rateInApp(context: Context): Boolean = suspendCoroutine { continuation ->
            if (context !is Activity) {
                continuation.resume(false)
            }

            val resultListener = object : RateInAppResultListener {
                override fun onFail() {
                    continuation.resume(false)
                }

                override fun onSuccess() {
                    continuation.resume(true)
                }

            }
            try {
                val intent = Intent("com.huawei.appmarket.intent.action.guidecomment")
                intent.setPackage("com.huawei.appmarket")
                (context as Activity).startActivityForResult(intent, REQUEST_IN_APP_RATE_CODE)

                // The result arrives later through onActivityResult
                huaweiRateProcessor.rateInAppResultListener = resultListener
            } catch (e: Exception) {
                LogHelper.e(TAG, "rateInApp exception", e)
                // A launch failure, such as no matching market activity, resumes with false so
                // that handle forwards the chain.
                continuation.resume(false)
            }
        }

        override fun handle(
            activity: Activity,
            packageName: String,
            chain: IRateHandlerInterface.Chain
        ) {
            // The result is only known after the activity result comes back, so handle launches on
            // the main scope and returns at once.
            MainScope().launch {
                val result = rateInApp(activity)
                if (result) {
                    chain.finish()
                } else {
                    chain.forward()
                }
                // Records the outcome as "success" or "fail" after the chain has already been
                // finished or forwarded.
                trackEvent(eventData, if (result) "success" else "fail")
            }
        }

    }

    interface RateInAppResultListener {
        fun onSuccess()
        fun onFail()
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        LogHelper.d(TAG, "onActivityResult requestCode:$requestCode resultCode:$resultCode")
        // For example, resultCode 105 matches the failure list, so onFail resumes false. A code
        // outside the list, such as 102, calls onSuccess. With no stored listener, nothing
        // happens.
        if (requestCode == REQUEST_IN_APP_RATE_CODE) {
            when (resultCode) {
                RESULT_NOT_SUPPORTED_COMMENTING,
                RESULT_UNKNOWN_ERROR,
                RESULT_NOT_RELEASED,
                RESULT_SIGN_IN_INVALID,
                RESULT_NOT_POP_UP,
                RESULT_NOT_COMMENTING -> {
                    rateInAppResultListener?.onFail()
                }

                else -> {
                    rateInAppResultListener?.onSuccess()
                }
            }
        }
    }

}
