/*
 * Reuses StoreCodeHandler's status-code handling unchanged for Samsung store callbacks by
 * delegating onProcess to its parent.
 */
package com.lanrato.riversdk.core.purchase.callback.processer.statuscode

import com.lanrato.riversdk.chain.StageEvent.StoreCallbackParams

/** Samsung 状态码统一
 */
class SamsungStoreUnitedHandler : StoreCodeHandler() {

    override fun onProcess(callbackParams: StoreCallbackParams): Boolean {
        // Samsung 统一使用 StoreCodeHandler#onProcess

        return super.onProcess(callbackParams)
    }

}
