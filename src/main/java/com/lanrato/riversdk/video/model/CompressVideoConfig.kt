package com.lanrato.riversdk.video.model

/**
 * How a page wants the videos it uploads compressed (sent by the compressVideoConfig bridge call).
 */
class CompressVideoConfig(val presetLevel: Int, val bitRateLevel: Int, val bitRateInMbps: Int) {
    var maxDuration: Int = 2
    var maxSize: Int = 400
    var compressLoadingColor: String = ""
}
