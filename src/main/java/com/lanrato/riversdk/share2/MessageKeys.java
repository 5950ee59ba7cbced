/*
 * Upper-case key names for argument, warning and template messages and for a resource URL.
 */
package com.lanrato.riversdk.share2;

public class MessageKeys {
	public static final String argumentMsg = "ARGUMENTMSG";

	public static final String resourceUrl = "RESOURCE_URL";

	public static final String warningMsg = "WARNINGMSG";

	public static final String templateMsg = "TEMPLATEMSG";
}
