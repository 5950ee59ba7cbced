package com.lanrato.riversdk.video

import android.content.Context
import com.lanrato.riversdk.common.log.LogHelper
import java.io.File

/**
 * The videos pages pick and compress for upload are kept in the app's cache folder "video".
 */
object VideoManager {
    private const val TAG = "VideoManager"

    fun clearCache(context: Context) {
        val dir = File(context.cacheDir, "video")
        LogHelper.i(TAG, "clearCache dir=$dir deleted=${dir.deleteRecursively()}")
    }
}
