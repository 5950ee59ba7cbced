/*
 * Builds a one- or two-button message dialog from a layout found by name at runtime, with
 * chainable setters that return the same dialog. Back presses and outside touches cannot cancel
 * it. It starts with only the confirm button shown.
 */
package com.lanrato.riversdk.global.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * A message with a confirm button and, in ButtonStyle.BOTH, a cancel button (layout
 * g1_sdk_common_dialog: tv_message, btn_confirm, btn_cancel). The listeners are told the click;
 * they dismiss the dialog themselves.
 */
public class CommonDialog extends BaseDialog {

    public interface OnButtonClickListener {
        void onClick();
    }

    private final TextView tvMessage;
    private final TextView btnConfirm;
    private final TextView btnCancel;

    public CommonDialog(Activity activity) {
        super(activity);
        // Resources are looked up by name through ResourceUtils, so the layout and ids must exist
        // under these exact names in the app's resources.
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_common_dialog"), null);
        tvMessage = view.findViewById(ResourceUtils.getResourceId(activity, "tv_message"));
        btnConfirm = view.findViewById(ResourceUtils.getResourceId(activity, "btn_confirm"));
        btnCancel = view.findViewById(ResourceUtils.getResourceId(activity, "btn_cancel"));
        setContentView(view);
        setCancelable(false);
        // Called only after the views are found, since it touches btnCancel.
        setButtonStyle(DialogParams.ButtonStyle.CONFIRM);
    }

    @Override
    public CommonDialog setTag(String tag) {
        super.setTag(tag);
        return this;
    }

    public CommonDialog setMessageContent(String message) {
        tvMessage.setText(message);
        return this;
    }

    public CommonDialog setButtonStyle(DialogParams.ButtonStyle style) {
        // GONE rather than INVISIBLE, so a hidden cancel button takes no room; any style other
        // than BOTH hides it.
        btnCancel.setVisibility(style == DialogParams.ButtonStyle.BOTH ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonDialog setConfirmContent(String text) {
        btnConfirm.setText(text);
        return this;
    }

    public CommonDialog setCancelContent(String text) {
        btnCancel.setText(text);
        return this;
    }

    public CommonDialog setConfirmListener(final OnButtonClickListener listener) {
        // Each call replaces the button's earlier click listener.
        btnConfirm.setOnClickListener(v -> listener.onClick());
        return this;
    }

    public CommonDialog setCancelListener(final OnButtonClickListener listener) {
        btnCancel.setOnClickListener(v -> listener.onClick());
        return this;
    }
}
