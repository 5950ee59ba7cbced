/*
 * Single key name for the user access token, "accessToken".
 */
package com.lanrato.riversdk.share2;

public class TokenKeys {
    /** 用户token */
    public static final String accessToken = "accessToken";
}
