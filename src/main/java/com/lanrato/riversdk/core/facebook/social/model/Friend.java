package com.lanrato.riversdk.core.facebook.social.model;

/** A friend on the social platform. */
public class Friend {
    private final String fbId;

    public Friend(String fbId) {
        this.fbId = fbId;
    }

    public String getFbId() {
        return fbId;
    }
}
