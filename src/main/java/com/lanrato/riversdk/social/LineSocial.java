/*
 * The LINE app as a share target, picked by its type.
 */
package com.lanrato.riversdk.social;

import com.lanrato.riversdk.core.share.SocialType;

public class LineSocial extends Social {
    public LineSocial() {
        super(SocialType.LINE_TYPE);
    }
}
