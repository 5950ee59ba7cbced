/*
 * Provides the base for rate processors: both handler overloads return false and onActivityResult
 * does nothing, so subclasses override only the entry points they support.
 */
package com.lanrato.riversdk.core.score.rate

import android.app.Activity
import android.content.Intent
import android.net.Uri

abstract class RateProcessor {

    open fun handler(activity: Activity, packageName: String, rateProcess: RateProcess) : Boolean {
        return false
    }

    open fun handler(activity: Activity, uri: Uri, marketPackageName: String) : Boolean {
        return false
    }

    open fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    enum class RateProcess {
        APP_RATE_WITH_STORE_RATE,
        IN_APP_RATE_ONLY,
        IN_STORE_RATE_ONLY,
    }
}
