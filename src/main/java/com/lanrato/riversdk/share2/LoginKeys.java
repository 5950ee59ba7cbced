/*
 * Upper-case key names for the login token, secret, user ID and username.
 */
package com.lanrato.riversdk.share2;

public class LoginKeys {
	/** 登录平台token */
	public static final String loginToken = "LOGIN_TOKEN";
	/** 登录密钥 */
	public static final String loginSecret = "LOGIN_SECRET";
	/** 登录时账号ID */
	public static final String loginUserId = "LOGIN_USERID";

	public static final String loginUsername = "LOGIN_USERNAME";
}
