/*
 * Callback for the user's answer to the privacy prompt: accepted or refused.
 */
package com.lanrato.riversdk.callback;

public interface PrivacyCallback {
    public void onAcceptPrivacy();

    public void onRefusePrivacy();
}
