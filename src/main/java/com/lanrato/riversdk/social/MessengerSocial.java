/*
 * The Messenger app as a share target, picked by its type.
 */
package com.lanrato.riversdk.social;

import com.lanrato.riversdk.core.share.SocialType;

public class MessengerSocial extends Social {
    public MessengerSocial() {
        super(SocialType.MESSENGER_TYPE);
    }
}
