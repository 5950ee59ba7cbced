/*
 * Security level codes held as strings: DEFAULT is "0", followed by levels "1" and "2".
 */
package com.lanrato.riversdk.core.constant

object SDKSecurityLevel {
    const val DEFAULT = "0"
    const val SECURITY_LEVEL_1 = "1"
    const val SECURITY_LEVEL_2 = "2"
}
