/*
 * Records how the app was opened from an incoming Intent. It stores the Intent's data URI as the
 * deep-link URL on UserInformation and sets a deep-link flag there.
 */
package com.lanrato.riversdk.share.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import bolts.AppLinks;

import com.lanrato.riversdk.core.model.UserInformation;

public class DeepLinkHandler {
    public DeepLinkHandler() {
    }

    public static void handle(Context context, Intent intent) {
        Uri dLink = AppLinks.getTargetUrlFromInboundIntent(context, intent);
        if (intent != null) {
            Uri url = intent.getData();
            if (url != null) {
                UserInformation.getInstance().setDeepLinkURL(context, url.toString());
            }
        }

        // Checked in order, and the first match wins: 1 when Bolts finds an app-link target URL, 2
        // when the data URI contains "google", 3 when it contains "line". If none match, no flag
        // is set. A URI that contains both words gets 2.
        if (dLink != null) {
            UserInformation.getInstance().setDeeplinkFlag(context, 1);
        } else if (isGoogleLink(intent)) {
            UserInformation.getInstance().setDeeplinkFlag(context, 2);
        } else if (isLineLink(intent)) {
            UserInformation.getInstance().setDeeplinkFlag(context, 3);
        }

    }

    /**
     * A plain, case-sensitive substring test on the whole URI string.
     */
    private static boolean isLineLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return false;
        } else {
            return data.toString().contains("line");
        }
    }

    private static boolean isGoogleLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return false;
        } else {
            return data.toString().contains("google");
        }
    }
}
