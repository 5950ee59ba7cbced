/*
 * Key names for player ID, level, signature and timestamp.
 */
package com.lanrato.riversdk.share2;

public class PlayerKeys {
	public static final String playerId = "playerId";
	public static final String playerLevel = "playerLevel";
	public static final String playerSign = "playerSign";
	/**
	 * The timestamp key is the short string "ts".
	 */
	public static final String timestamp = "ts";
}
