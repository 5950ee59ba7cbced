/*
 * Rewrites a Huawei store callback's status code from the original error code embedded in its msg
 * parameter, setting it to -1 or 0, and leaves the callback untouched and returns false when no
 * code can be parsed.
 */
package com.lanrato.riversdk.core.purchase.callback.processer.statuscode

import android.util.Pair
import com.lanrato.riversdk.helper.BillingDialogHelper
import com.lanrato.riversdk.chain.StageEvent.StoreCallbackParams

/** Huawei 状态码统一
 */
class HuaweiStoreUnitedHandler : BaseStoreHandler() {
    companion object {
        private const val TAG = "HuaweiStoreUnitedHandler"
        private const val HW_CANCEL_RESPONSE_CODE = 60000
    }

    private fun finish(cbStatusCode: Int, cbParams: Map<String, String>, callbackParams: StoreCallbackParams) {
        callbackParams.statusCode = cbStatusCode
        callbackParams.params = cbParams
    }

    /**
     * For example, stage code 20001 with error code 60000 becomes -1, while 20001 with 100, or
     * 19999 with 60000, both become 0.
     */
    private fun uniteStatusCode(sdkStageCode: Int, errorCode: Int, msg: String?, params: Map<String, String>, callbackParams: StoreCallbackParams) {
        wrapMsg(sdkStageCode, msg, params)

        if (sdkStageCode >= 20000 && errorCode == HW_CANCEL_RESPONSE_CODE) {
            finish(-1, params, callbackParams)
        } else {
            finish(0, params, callbackParams)
        }
    }

    override fun onProcess(callbackParams: StoreCallbackParams): Boolean {
        val statusCode = callbackParams.statusCode
        val params = callbackParams.params

        // 从 msg 中解析原始错误码
        val errorMsg = params["msg"]
        val pair: Pair<*, *>? = BillingDialogHelper.parseErrorMsg(errorMsg)
        if (pair != null) {
            // A non-numeric or non-String first element falls back to 100, which never equals
            // HW_CANCEL_RESPONSE_CODE, so the status becomes 0.
            val originCode = try {
                Integer.parseInt(pair.first as String)
            } catch (e: Exception) {
                e.printStackTrace()
                100
            }

            uniteStatusCode(statusCode, originCode, errorMsg, params, callbackParams)
            return true
        }

        return false
    }

}
