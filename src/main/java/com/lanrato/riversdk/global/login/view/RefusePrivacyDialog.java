/*
 * Asks for a second confirmation after the privacy terms were refused, in a dialog that back and
 * outside taps cannot close. Its text is the caller's content, or the tips resource when
 * StringUtils.isEmpty says the content is empty. Either button dismisses the dialog, then calls
 * onConfirm for confirm or onCancel for any other click. With no listener the dialog only closes.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.listener.DialogClickListener;
import com.lanrato.riversdk.utils.StringUtils;

/**
 * Asks again after the privacy terms were refused: confirm keeps the refusal, cancel goes back
 * (layout g1_sdk_refuse_privacy_dialog: tv_content, btn_confirm, btn_cancel). The text is the
 * given content, or g1_sdk_refuse_privacy_tips.
 */
public class RefusePrivacyDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = "RefusePrivacyDialog";
    private final DialogClickListener listener;
    private final View btnConfirm;

    public RefusePrivacyDialog(Activity activity, DialogClickListener listener) {
        // Passes null content so the text comes from the tips resource.
        this(activity, null, listener);
    }

    public RefusePrivacyDialog(Activity activity, String content, DialogClickListener listener) {
        super(activity);
        this.listener = listener;
        setTag(TAG);
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_refuse_privacy_dialog"), null);
        TextView tvContent = view.findViewById(ResourceUtils.getResourceId(activity, "tv_content"));
        tvContent.setText(StringUtils.isEmpty(content) ? ResourceUtils.getString(activity, "g1_sdk_refuse_privacy_tips") : content);
        btnConfirm = view.findViewById(ResourceUtils.getResourceId(activity, "btn_confirm"));
        btnConfirm.setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(activity, "btn_cancel")).setOnClickListener(this);
        setContentView(view);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the null check, so every press dismisses it, even without a
        // listener.
        dismiss();
        if (listener == null) {
            return;
        }
        // Every view other than btnConfirm counts as cancel.
        if (v == btnConfirm) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
