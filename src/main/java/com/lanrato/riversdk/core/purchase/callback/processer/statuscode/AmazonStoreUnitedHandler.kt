/*
 * Reuses StoreCodeHandler's status-code handling unchanged for Amazon store callbacks by
 * delegating onProcess to its parent.
 */
package com.lanrato.riversdk.core.purchase.callback.processer.statuscode

import com.lanrato.riversdk.chain.StageEvent.StoreCallbackParams

/** Amazon 状态码统一
 */
class AmazonStoreUnitedHandler : StoreCodeHandler() {

    override fun onProcess(callbackParams: StoreCallbackParams): Boolean {
        // Amazon 统一使用 StoreCodeHandler#onProcess

        return super.onProcess(callbackParams)
    }

}
