/*
 * Contract for one share channel: initialize with a context, share content with its award config
 * and an image Uri, and receive activity results relayed from the host activity.
 */
package com.lanrato.riversdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.ShareAwardInfo;

public interface ShareHandler {

    void init(Context context);

    void share(Activity activity, ShareAwardConfig shareAwardConfig, ShareAwardInfo shareDataInfo, Uri imageUri, SDKCallback callback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
