/*
 * The constructor configures an AlertDialog.Builder once from the Builder's values. show() calls
 * the builder's show, which creates and shows a new AlertDialog on each call. Because the dialog
 * is not cancelable, the back key does not close it; only the two buttons close it, and they
 * report to the listener.
 */
package com.lanrato.riversdk.core.floatview.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrato.riversdk.listener.DialogClickListener;

/**
 * Asks the player to allow the float window (the overlay permission): a text with a confirm and a
 * cancel button, told to the listener.
 */
public class ApplyPermissionDialog {

    private final AlertDialog.Builder builder;

    protected ApplyPermissionDialog(Activity activity, Builder params) {
        // The listener is copied into a final local so that both anonymous handlers can use it; if
        // it is null, both buttons just close the dialog with no callback.
        final DialogClickListener listener = params.listener;
        builder = new AlertDialog.Builder(activity)
                .setMessage(params.content)
                .setCancelable(false)
                .setPositiveButton(params.confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(params.cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
    }

    /**
     * Lets subclasses and the package add more settings to the configured builder before show is
     * called.
     */
    protected AlertDialog.Builder getBuilder() {
        return builder;
    }

    /**
     * Each call shows a new dialog with the same settings, so two calls stack two dialogs.
     */
    public void show() {
        builder.show();
    }

    public static class Builder {
        private String content;
        private String confirmText;
        private String cancelText;
        private DialogClickListener listener;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setComfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setOnBtnClickListener(DialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each build reads the builder's values at that moment; setters called later do not change
         * a dialog that was already built.
         */
        public ApplyPermissionDialog build(Activity activity) {
            return new ApplyPermissionDialog(activity, this);
        }
    }
}
