package com.lanrato.riversdk.global.model

/**
 * The answer of the web captcha: success (ticket and randstr), failure (app id, error) or cancel.
 * Two results are equal when their codes are, so a result compares equal to SUCCESS, FAIL or
 * CANCEL.
 */
data class CaptchaVerifyResult(val code: Int) {
    var appId: String = ""
    var captchaTicket: String = ""
    var captchaRandstr: String = ""
    var errorCode: String = ""
    var errorMessage: String = ""

    companion object {
        val SUCCESS = CaptchaVerifyResult(1)
        val FAIL = CaptchaVerifyResult(2)
        val CANCEL = CaptchaVerifyResult(3)
    }
}
