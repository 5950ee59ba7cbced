/*
 * STAND-IN, not the product: the Facebook SDK can't be had here. Only the member the SDK calls:
 * the current access token, present while the sign-in stand-in has Facebook signed in.
 */
package com.facebook;

import com.lanrato.riversdk.standin.SignInStandIn;

public final class AccessToken {

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return SignInStandIn.isSignedIn("facebook") ? new AccessToken() : null;
    }
}
