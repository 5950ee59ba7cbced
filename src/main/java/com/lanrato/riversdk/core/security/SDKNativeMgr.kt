/*
 * A thin bridge to the RiverSDKNative library for request encryption, decryption, key handling and
 * request hashing; each method forwards its arguments to RiverSDKNative and returns its string.
 */
package com.lanrato.riversdk.core.security

import android.content.Context

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.nativelib.RiverSDKNative

import java.util.HashMap

object SDKNativeMgr {
    private const val TAG = "SDKNativeMgr"

    fun genNetEncryptV3AESKey(url: String): String {
        return RiverSDKNative.genNetEncryptV3AESKey(url, 0)
    }

    fun netEncryptV3Data(url: String, data: String, aesKey: String): String {
        return RiverSDKNative.netEncryptForV3(url, data, aesKey)
    }

    fun encryptNetV3AESKey(context: Context?, aesKey: String): String {
        return RiverSDKNative.encryptNetV3AESKey(context, aesKey)
    }

    fun netDecryptV3Data(url: String, data: String, aesKey: String): String {
        return RiverSDKNative.netDecryptForV3(url, data, aesKey)
    }

    /***
     * 获取上报硬件时的MD5需要
     * @param url
     * @param map
     * @return
     */
    fun getMD5ForHardwareReport(url: String, map: HashMap<String, String>): String {
        // Forwards to the same native hash that is used for HTTP requests.
        return RiverSDKNative.getMD5ForHttpRequest(url, map)
    }

    /**
     * Runs on the object's first use, before any method body; a load failure is only logged, so
     * the object still initialises.
     */
    init {
        try {
            System.loadLibrary("RiverSDKNative")
            LogHelper.d(TAG, "RiverSDKNative load success!")
        } catch (e: Throwable) {
            LogHelper.e(TAG, "RiverSDKNative load error: $e")
        }
    }
}
