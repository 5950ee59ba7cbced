/*
 * Default privacy dialog provider that builds a GlobalPrivacyDialog bound to the caller's click
 * listener and reports the dialog as required.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;

import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.global.login.view.GlobalPrivacyDialog;
import com.lanrato.riversdk.listener.DialogClickListener;

public class DefaultPrivacyDialogProvider extends PrivayDialogProvider {

    /**
     * A new dialog is created on each call and returned unshown, so showing it is up to the
     * caller.
     */
    @Override
    public BaseDialog createDialog(Activity activity, DialogClickListener clickListener) {
        return new GlobalPrivacyDialog(activity, clickListener);  //global默认的弹窗
    }

    @Override
    public boolean isRequired() {
        return true;
    }
}
