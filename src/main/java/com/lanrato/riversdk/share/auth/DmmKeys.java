/*
 * String key names for a Dmm account UID and for the signature of that UID.
 */
package com.lanrato.riversdk.share.auth;

public class DmmKeys {

    /** Dmm账号UID */
    public static final String UID_KEY = "DMM_UID";

    /** Dmm账号 UID签名 */
    public static final String UID_SIGNATURE_KEY =
        "DMM_UID_SIGNATURE";
}
