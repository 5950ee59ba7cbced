package com.lanrato.riversdk.privacy;

/**
 * The answer of the privacy gate (GlobalSDKManager.checkPrivacy).
 */
public interface PrivacyActionListener {
    void onAccepted();

    void onRefused();
}
