/*
 * A Social bound to SocialType.TWITTER_TYPE, adding nothing else.
 */
package com.lanrato.riversdk.social;

import com.lanrato.riversdk.core.share.SocialType;

public class TwitterSocial extends Social {
    public TwitterSocial() {
        super(SocialType.TWITTER_TYPE);
    }
}
