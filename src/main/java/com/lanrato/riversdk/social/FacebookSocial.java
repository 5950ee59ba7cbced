/*
 * The Facebook app as a share target, picked by its type.
 */
package com.lanrato.riversdk.social;

import com.lanrato.riversdk.core.share.SocialType;

public class FacebookSocial extends Social {
    public FacebookSocial() {
        super(SocialType.FACEBOOK_TYPE);
    }
}
