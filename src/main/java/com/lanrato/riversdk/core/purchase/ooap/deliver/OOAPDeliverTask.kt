/*
 * Runs one resupply delivery for an OOAP order, retrying it itself rather than through the base
 * class, and shows a shared error dialog before passing a failure to the caller's callback.
 */
package com.lanrato.riversdk.core.purchase.ooap.deliver

import android.app.Activity
import com.lanrato.riversdk.core.RiverSDKApplicationProxy
import com.lanrato.riversdk.listener.DialogListener
import com.lanrato.riversdk.listener.ResupplyCallback
import com.lanrato.riversdk.resupply.DialogUtil
import com.lanrato.riversdk.purchase.resupply.PurchaseResult
import com.lanrato.riversdk.purchase.resupply.ResupplyInfo
import com.lanrato.riversdk.resupplytask.ResupplyTask
import com.lanrato.riversdk.server.ServerAction
import org.json.JSONObject

class OOAPDeliverTask(name: String, resupplyInfo: ResupplyInfo, val callback: ResupplyCallback<JSONObject>) : ResupplyTask(name, resupplyInfo) {

    companion object {

        /**
         * 防止错误弹窗重复显示
         */
        @Volatile
        private var isShowingErrorDialog = false
    }

    /** 最大执行次数
     */
    private val MAX_RETRY_TIME = 2
    /**
     * Counts executions of run; with MAX_RETRY_TIME at 2 the request is sent at most twice: no
     * JSON on call 1 raises this to 2, and a second result without JSON is returned as is.
     */
    private var retryTime = 1

    init {
        // 关闭基类自身的重试，由 run 控制重试次数
        this.dontRetry()


        // Success and cancel go straight to callback; failure first shows the error dialog on the
        // current activity.
        registerCallback(object : ResupplyCallback<JSONObject> {
            override fun onResupplyCancel() {
                callback.onResupplyCancel()
            }

            override fun onResupplyFailure(error: String?, resupplyInfo: ResupplyInfo?) {

                // show dialog
                val currentActivity = RiverSDKApplicationProxy.getCurrentActivity()
                showErrorDialog(currentActivity)

                callback.onResupplyFailure(error, resupplyInfo)
            }

            override fun onResupplySuccess(serverResult: JSONObject?, resupplyInfo: ResupplyInfo?) {
                callback.onResupplySuccess(serverResult, resupplyInfo)
            }

        })
    }


    override fun run(serverAction: ServerAction?): PurchaseResult {
        val serverResult = super.run(serverAction)
        if (serverResult.hasJsonResult()) {
            return serverResult
        }

        if (retryTime == MAX_RETRY_TIME) {
            return serverResult
        }

        retryTime++
        return run(serverAction)
    }




    /**
     * isShowingErrorDialog is shared by every task, so while one dialog is open further failures
     * forward their callback without a new dialog; confirm, cancel or error clear the flag.
     */
    fun showErrorDialog(activity: Activity) {
        if (isShowingErrorDialog) return

        isShowingErrorDialog = true
        DialogUtil.showErrorDialog(activity, object : DialogListener() {
            override fun onConfirm() {
                isShowingErrorDialog = false
            }

            override fun onCancel() {
                isShowingErrorDialog = false
            }

            override fun onError(e: Exception?) {
                isShowingErrorDialog = false
            }
        })
    }

}
