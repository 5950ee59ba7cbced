package com.lanrato.riversdk.core.webveiew.manager

import com.lanrato.riversdk.video.model.CompressVideoConfig

/**
 * Holds the video compression settings a page last sent.
 */
object VideoCompressConfigManager {
    @Volatile
    var config: CompressVideoConfig? = null
}
