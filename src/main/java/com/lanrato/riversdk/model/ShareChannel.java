/*
 * String constants naming the two share channels.
 */
package com.lanrato.riversdk.model;

/**
 * 分享渠道
 *
 */
public final class ShareChannel {

    public static final String LINE = "LINE";
    public static final String FACEBOOK = "FACEBOOK";
}
