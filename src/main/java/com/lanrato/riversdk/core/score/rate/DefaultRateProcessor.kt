/*
 * Opens a rating page by firing an ACTION_VIEW intent for the given uri, optionally pinned to one
 * market app, in a new task. It returns false if starting the activity throws.
 */
package com.lanrato.riversdk.core.score.rate

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.utils.StringUtils

class DefaultRateProcessor : RateProcessor() {
    companion object {
        private const val TAG = "DefaultRateProcessor"
    }

    override fun handler(activity: Activity, uri: Uri, marketPackageName: String): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            // With an empty marketPackageName, the intent is left open to any app that can view
            // the uri.
            if (StringUtils.isNotEmpty(marketPackageName)) {
                intent.setPackage(marketPackageName)
            }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)

            return true
        } catch (e: Exception) {
            LogHelper.e(TAG, "Error opening default rate, ${e.message}")
        }

        return false
    }
}
