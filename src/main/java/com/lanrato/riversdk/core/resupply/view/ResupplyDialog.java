/*
 * Asks the player about an undelivered purchase in a dialog inflated from an SDK layout that is
 * looked up by name. Callers chain setContent, setClickListener and setCanceled, passing string
 * resource ids for the text and both buttons, then show it. Either button first dismisses the
 * dialog and then calls the listener's matching method.
 */
package com.lanrato.riversdk.core.resupply.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.listener.DialogClickListener;

/**
 * Asks the player about an undelivered purchase: a text and a confirm and a cancel button, each
 * given as a string resource id.
 */
public class ResupplyDialog extends BaseDialog {

    private final TextView contentView;
    private final Button confirmButton;
    private final Button cancelButton;

    public ResupplyDialog(Activity activity) {
        super(activity);
        setTag("ResupplyDialog");
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "r1_sdk_resupply_dialog"), null);
        setContentView(view);
        contentView = view.findViewById(ResourceUtils.getResourceId(activity, "tv_resupply_content"));
        confirmButton = view.findViewById(ResourceUtils.getResourceId(activity, "btn_resupply_confirm"));
        cancelButton = view.findViewById(ResourceUtils.getResourceId(activity, "btn_resupply_cancel"));
    }

    /**
     * Hands the flag to setCancelable and returns this, so it chains with the other setters.
     */
    public ResupplyDialog setCanceled(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public ResupplyDialog setContent(int contentResId) {
        contentView.setText(contentResId);
        return this;
    }

    /**
     * Until this is called, the buttons have no click handlers and show the layout's own text.
     */
    public ResupplyDialog setClickListener(int confirmTextResId, int cancelTextResId, final DialogClickListener listener) {
        confirmButton.setText(confirmTextResId);
        cancelButton.setText(cancelTextResId);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the callback, so whatever the listener opens next
                // appears after this dialog is gone. A null listener makes the button only close
                // the dialog.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        return this;
    }
}
