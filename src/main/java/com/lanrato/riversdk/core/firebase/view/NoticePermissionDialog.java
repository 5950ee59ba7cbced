/*
 * The view comes from a layout named at runtime, and four views in it are found by resource name.
 * The texts are copied from the builder once, during construction, so a later change to title,
 * content or button text is not shown. Both clickable views share one click handler, which
 * dismisses the dialog before it tells the listener which view was tapped.
 */
package com.lanrato.riversdk.core.firebase.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.listener.DialogClickListener;

/**
 * Asks the player to allow notifications: a title, a text and one button; the button confirms and
 * the close icon cancels, through the builder's click listener (read when the player taps, so it
 * may be set after the dialog is made).
 */
public class NoticePermissionDialog extends BaseDialog implements View.OnClickListener {

    private final Builder builder;
    private final View btnConfirm;
    private final View ivClose;

    public NoticePermissionDialog(Activity activity, Builder builder, String layoutName) {
        super(activity);
        this.builder = builder;
        // A tap outside does not close it, so the player has to use the button or the close icon.
        setCanceledOnTouchOutside(false);
        // Inflated with no parent, so the layout params of the XML root are not applied; if the
        // layout lacks any of the four ids, findViewById gives null and the setText or
        // setOnClickListener calls fail.
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, layoutName), null);
        setContentView(view);
        ((TextView) view.findViewById(ResourceUtils.getResourceId(activity, "tv_notice_perm_title"))).setText(builder.title);
        ((TextView) view.findViewById(ResourceUtils.getResourceId(activity, "tv_notice_perm_content"))).setText(builder.content);
        TextView button = view.findViewById(ResourceUtils.getResourceId(activity, "btn_notice_perm_confirm"));
        button.setText(builder.btnText);
        btnConfirm = button;
        ivClose = view.findViewById(ResourceUtils.getResourceId(activity, "iv_notice_perm_close"));
        btnConfirm.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener runs, so a listener that opens another dialog finds this
        // one already gone; with no listener, a tap only closes it.
        dismiss();
        DialogClickListener listener = builder.clickListener;
        if (listener == null) {
            return;
        }
        // The tapped view is matched by identity against the two views kept in fields for this
        // purpose.
        if (v == btnConfirm) {
            listener.onConfirm();
        } else if (v == ivClose) {
            listener.onCancel();
        }
    }

    /**
     * A plain mutable holder that the dialog keeps a reference to; after construction, only
     * clickListener is read from it again.
     */
    public static class Builder {
        private String title;
        private String content;
        private String btnText;
        private DialogClickListener clickListener;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getBtnText() {
            return btnText;
        }

        public void setBtnText(String btnText) {
            this.btnText = btnText;
        }

        public DialogClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(DialogClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }
}
