package com.lanrato.riversdk.global.view;

import android.app.Activity;

import com.lanrato.riversdk.core.firebase.view.NoticePermissionDialog;

/**
 * The global edition's notification-permission dialog, in its own layout.
 */
public class GlobalNoticePermDialog extends NoticePermissionDialog {

    public GlobalNoticePermDialog(Activity activity, Builder builder) {
        super(activity, builder, "g1_sdk_notice_permission_dialog");
    }
}
