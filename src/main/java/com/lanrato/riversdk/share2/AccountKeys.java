/*
 * Key names for an account's user ID and access token.
 */
package com.lanrato.riversdk.share2;

public class AccountKeys {

	/** 唯一标识 */
	public static final String userId = "userId";

	/** 用户token */
	public static final String accessToken = "accessToken";
}
