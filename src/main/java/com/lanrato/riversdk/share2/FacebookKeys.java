/*
 * String key names for Facebook values such as profile fields, tokens, login settings and post
 * IDs.
 */
package com.lanrato.riversdk.share2;

public class FacebookKeys {
	public static final String fbid = "fbid";
	public static final String name = "name";
	public static final String picture = "picture";
	public static final String friendsId = "friendsId";

	public static final String msg = "msg";
	public static final String accessToken = "accessToken";
	public static final String businessToken = "businessToken";

	/**
	 * Only these two keys use upper-case, prefixed strings; the other keys equal their field
	 * names.
	 */
	public static final String loginBehavior = "FB_LOGINBEHAVIOR";
	public static final String extendPermissions = "FB_EXTEND_PERMISSIONS";

	public static final String inviteToken = "inviteToken";
	public static final String expiration = "expiration";

    /**
     * userId and accessToken have the same values as the keys in AccountKeys and AuthKeys, so in
     * one shared map they address the same entry.
     */
    public static final String userId = "userId";
    public static final String request = "request";
    public static final String permissions = "permissions";
    public static final String postId = "postId";
}
