/*
 * Base for share handlers whose share only logs that the operation is unsupported; init and
 * onActivityResult are left for subclasses to implement.
 */
package com.lanrato.riversdk.share;

import android.app.Activity;
import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.ShareAwardInfo;

public abstract class BaseShareHandler implements ShareHandler {

    @Override
    public void share(Activity activity, ShareAwardConfig shareAwardConfig, ShareAwardInfo shareDataInfo, Uri imageUri, SDKCallback callback) {

        // Logs an error without invoking callback, so a caller waiting on it receives no result.
        LogHelper.e("the operate is not supported!!");
    }

}
