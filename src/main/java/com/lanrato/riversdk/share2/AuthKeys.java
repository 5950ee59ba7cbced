/*
 * Holds the same two key strings as AccountKeys: userId and accessToken.
 */
package com.lanrato.riversdk.share2;

public class AuthKeys {

	public static final String userId = "userId";

	/** 用户token */
	public static final String accessToken = "accessToken";
}
