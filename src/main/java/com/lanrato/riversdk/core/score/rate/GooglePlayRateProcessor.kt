/*
 * Supplies the Play-specific handlers for the rating chain: RateInApp tries the Play in-app review
 * and RateInStore opens the app's store page. RateInApp runs on a main-scope coroutine and turns
 * the callback-based review request into a suspending Boolean. It then finishes the chain on
 * success or forwards to the next handler on failure, and logs the outcome with the eventData
 * passed in at construction. Success is judged from the isNoOp value in the ReviewInfo text, not
 * from the review flow ending.
 */
package com.lanrato.riversdk.core.score.rate

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.score.view.EventData
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory

import java.util.regex.Pattern

import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class GooglePlayRateProcessor(
    // 埋点数据
    private val eventData: EventData?
) : BaseMultipleRateProcessor() {

    companion object {
        const val TAG = "GooglePlayRateHandler"
    }

    override fun getRateInApp(): IRateHandlerInterface {
        return RateInApp(eventData)
    }

    override fun getRateInStore(): IRateHandlerInterface {
        return RateInStore()
    }

    class RateInApp(
        private val eventData: EventData?
    ) : IRateHandlerInterface {

        override fun handle(activity: Activity, packageName: String, chain: IRateHandlerInterface.Chain) {
            // If an exception is thrown inside the coroutine, it is only logged; the chain is then
            // neither forwarded nor finished and no event is tracked.
            MainScope().launch {
                try {
                    val rateInAppResult = rateInApp(activity)
                    if (rateInAppResult) {
                        chain.finish() // 成功完成评分  不需要向下执行
                    } else {
                        chain.forward() // 评分失败  向下执行
                    }

                    // Tracking runs after the chain call, so on failure the store handler has
                    // already started before the fail event is sent.
                    trackEvent(eventData, if (rateInAppResult) "success" else "fail")
                } catch (e: Exception) {
                    LogHelper.e(TAG, "rateInApp exception", e)
                }
            }
        }

        /**
         * Suspends until a callback resumes the continuation with true or false. onFinish does not
         * resume it, so the answer comes from matchPopupResult or from a failed request.
         */
        private suspend fun rateInApp(activity: Activity): Boolean {
            return suspendCoroutine {
                requestReviewFlow(activity, object : RateInAppResult {
                    override fun onSuccess() {
                        it.resumeWith(Result.success(true))
                        LogHelper.d(TAG, "rateInApp onSuccess")
                    }

                    override fun onFail() {
                        LogHelper.d(TAG, "rateInApp onFail")
                        it.resumeWith(Result.success(false))
                    }

                    override fun onFinish() {
                        LogHelper.d(TAG, "rateInApp onFinish")
                    }
                })
            }
        }

        /**
         * First asks Play for a ReviewInfo, and launches the review dialog only if that request
         * succeeds. A failed request reports onFail, while an exception during setup is only
         * logged.
         */
        private fun requestReviewFlow(activity: Activity, rateInAppResult: RateInAppResult?) {
            try {
                val reviewManager = ReviewManagerFactory.create(activity)
                val requestReviewFlow = reviewManager.requestReviewFlow()
                requestReviewFlow.addOnCompleteListener { request ->
                    if (request.isSuccessful) {
                        val reviewinfo = request.result
                        val flow = reviewManager.launchReviewFlow(activity, reviewinfo)
                        // The result is reported right after launchReviewFlow is called, without
                        // waiting for that task; the task's completion only triggers onFinish.
                        matchPopupResult(reviewinfo, rateInAppResult)
                        flow.addOnCompleteListener {
                            rateInAppResult?.onFinish()
                        }
                    } else {
                        val errorMsg = request.exception?.message ?: ""
                        LogHelper.e(TAG, "Error opening Google Play App Rating, error:$errorMsg")
                        rateInAppResult?.onFail()
                    }
                }
            } catch (e: Exception) {
                LogHelper.e(TAG, "requestReviewFlow exception", e)
            }
        }

        /**
         * Reads isNoOp from the ReviewInfo's string form: the exact text false counts as success,
         * while any other captured word, or no match at all, counts as failure. For example, text
         * containing isNoOp=true gives onFail.
         */
        private fun matchPopupResult(reviewInfo: ReviewInfo, rateInAppResult: RateInAppResult?) {
            val matcher =
                Pattern.compile("isNoOp=(\\w+)")
                    .matcher(reviewInfo.toString())
            if (matcher.find()) {
                val isNoOp = matcher.group(1)
                if ("false" == isNoOp) {
                    rateInAppResult?.onSuccess()
                } else {
                    rateInAppResult?.onFail()
                }
                LogHelper.d(TAG, "matchPopupResult isNoOp:$isNoOp")
            } else {
                rateInAppResult?.onFail()
                LogHelper.d(TAG, "matchPopupResult 未找到 isNoOp 的值")
            }
        }
    }

    interface RateInAppResult {
        fun onSuccess()
        fun onFail()
        fun onFinish()
    }

    /**
     * Used as the last handler in the chain: it opens the Play details page for packageName and
     * never calls forward or finish.
     */
    class RateInStore : IRateHandlerInterface {
        override fun handle(
            activity: Activity,
            packageName: String,
            chain: IRateHandlerInterface.Chain
        ) {
            try {
                val intent =
                    Intent(Intent.ACTION_VIEW,
                           Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                activity.startActivity(intent)
            } catch (e: Exception) {
                LogHelper.e(TAG, "RateInStore,error:${e.message}")
            }
        }

    }
}
