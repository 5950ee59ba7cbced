package com.lanrato.riversdk.global.model

import com.lanrato.riversdk.callback.NetCallback
import org.json.JSONObject

/**
 * A request kept to be sent again once the captcha is passed.
 */
data class RequestData(
    val url: String?,
    val requestMethod: Int,
    val params: Map<String, String>,
    val isShowProgress: Boolean,
    val callback: NetCallback<JSONObject>?
)
