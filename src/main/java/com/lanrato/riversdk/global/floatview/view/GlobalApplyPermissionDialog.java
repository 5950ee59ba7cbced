/*
 * Builds the parent overlay-permission dialog from three strings looked up by resource name and
 * the caller's listener, then adds a neutral "never" button. Confirm and cancel are wired inside
 * the parent's builder. The neutral button forwards only to listener.onNeverShow.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.floatview.view.ApplyPermissionDialog;
import com.lanrato.riversdk.listener.DialogClickListener;

/**
 * The global edition's overlay permission dialog: the app's texts, and a third button, "don't
 * show again" (onNeverShow).
 */
public class GlobalApplyPermissionDialog extends ApplyPermissionDialog {

    public GlobalApplyPermissionDialog(Activity activity, final DialogClickListener listener) {
        super(activity, new Builder()
                .setContent(ResourceUtils.getString(activity, "g1_sdk_floatview_permission_tip"))
                .setComfirmText(ResourceUtils.getString(activity, "g1_sdk_floatview_permission_confirm"))
                .setCancelText(ResourceUtils.getString(activity, "g1_sdk_floatview_permission_cancel"))
                .setOnBtnClickListener(listener));
        // The builder is created inline as the super argument, so the neutral button can only be
        // added through getBuilder() once super has returned.
        getBuilder().setNeutralButton(ResourceUtils.getString(activity, "g1_sdk_floatview_permission_never"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // There is no null check here, so a null listener throws when this button
                        // is pressed.
                        listener.onNeverShow();
                    }
                });
    }
}
