/*
 * Runs app-rating steps as a chain of responsibility. handler picks the handlers for the requested
 * RateProcess and starts a RealRateChain at index 0. Each handler receives the link for the next
 * index and either calls forward to hand over or finish to stop the rest. Subclasses supply the
 * concrete in-app and store handlers through the two abstract factories. trackEvent reports a
 * rating outcome to RiverDataMonitor.
 */
package com.lanrato.riversdk.core.score.rate

import android.app.Activity

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.core.score.view.EventData

abstract class BaseMultipleRateProcessor : RateProcessor() {
    companion object {
        const val TAG = "BaseMultipleRateProcessor"

        /**
         * A null eventData, or any null field in it, is sent as an empty string, so every key is
         * present in the score_log event.
         */
        fun trackEvent(eventData: EventData?, result: String) {
            val params = hashMapOf<String, Any>()
            params["button"] = "in_app_score"
            params["eventName"] = eventData?.eventName ?: ""
            params["eventValue"] = eventData?.eventValue ?: ""
            params["tcaActionId"] = eventData?.tcaActionId ?: ""
            params["actionCreateId"] = eventData?.actionCreateId ?: ""
            params["result"] = result
            RiverDataMonitor.getInstance()
                .trackEvent("custom_sdk_ui", "score_log", params)
        }
    }

    override fun handler(
            activity: Activity,
            packageName: String,
            rateProcess: RateProcessor.RateProcess
    ): Boolean {
        try {
            val rateHandlerList = mutableListOf<IRateHandlerInterface>()
            // The order of the adds is the order of attempts: with APP_RATE_WITH_STORE_RATE, the
            // store handler runs only if the in-app handler forwards.
            when (rateProcess) {
                RateProcess.APP_RATE_WITH_STORE_RATE -> {
                    rateHandlerList.add(getRateInApp())
                    rateHandlerList.add(getRateInStore())
                }
                RateProcess.IN_APP_RATE_ONLY -> {
                    rateHandlerList.add(getRateInApp())
                }
                RateProcess.IN_STORE_RATE_ONLY -> {
                    rateHandlerList.add(getRateInStore())
                }
                else -> {
                }
            }
            // Any other RateProcess leaves the list empty, so forward returns at once and the
            // method still returns true.
            RealRateChain(
                    activity, rateHandlerList,
                    0, packageName
            ).forward()


            return true
        } catch (e: Exception) {
            LogHelper.e(TAG, "Error opening App Rating, ${e.message}")
        }

        return false
    }

    abstract fun getRateInApp(): IRateHandlerInterface

    abstract fun getRateInStore(): IRateHandlerInterface

    /**
     * 职责链模式
     *
     * 引入一个处理者基类：处理者中包含处理者，形成链式调用，降低调用者和处理者的耦合性。另外处理者可以在处理完成后决定是否向下传递。
     */
    interface IRateHandlerInterface {
        fun handle(
                activity: Activity,
                packageName: String,
                chain: Chain
        )

        interface Chain {
            fun forward()

            fun finish()
        }
    }

    /**
     * Each link holds only its own index, and all links share one handlers list. forward on the
     * link with index 1 runs handlers[1] and hands that handler a new link with index 2.
     */
    class RealRateChain(
            private val activity: Activity,
            private val handlers: MutableList<IRateHandlerInterface>,
            private val index: Int,
            private val packageName: String
    ) : IRateHandlerInterface.Chain {
        override fun forward() {
            if (index >= handlers.size) return

            val next = RealRateChain(
                    activity, handlers,
                    index + 1, packageName
            )
            val nextHandler = handlers[index]
            nextHandler.handle(activity, packageName, next)
        }

        /**
         * Clearing the shared list makes forward on any link return immediately, which stops the
         * handlers that were not yet reached.
         */
        override fun finish() {
            handlers.clear()
        }
    }
}
