/*
 * Shows a purchase failure to the player in a dialog inflated from an SDK layout that is looked up
 * by name. showDialog is the entry point: it checks the activity is alive, builds the dialog with
 * the theme colour and type, and sets the message. It reveals the tip view only when a tip is
 * given, then shows the dialog. The confirm button only dismisses.
 */
package com.lanrato.riversdk.core.purchase.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.utils.TimeUtils;

/**
 * The purchase error dialog: the message the stages picked, an optional tip, and a confirm button
 * in the SDK's theme colour.
 */
public class PurchaseErrorTipDialog extends BaseDialog {

    public enum Type {
        GENGERAL
    }

    /** What the failure stages fill in for the dialog. */
    public static class PurchaseErrorParams {
        public int themeColor;
        public Type type;
        public String message;
        public String tips;
    }

    private final TextView messageView;
    private final TextView tipsView;
    private final Button confirmButton;

    public PurchaseErrorTipDialog(Context context, int themeColor, Type type) {
        super(context);
        // The tag includes the type, so dialogs of different types carry different tags.
        setTag("PurchaseErrorTipDialog:" + type);
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "r1_sdk_purchase_error_tip_dialog"), null);
        setContentView(view);
        messageView = view.findViewById(ResourceUtils.getResourceId(context, "tv_purchase_error_msg"));
        tipsView = view.findViewById(ResourceUtils.getResourceId(context, "tv_purchase_error_tips"));
        confirmButton = view.findViewById(ResourceUtils.getResourceId(context, "btn_purchase_error_confirm"));
        // Only the text colour follows the theme; the label comes from the layout unless
        // setButtonText changes it.
        confirmButton.setTextColor(themeColor);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static void showDialog(Activity activity, PurchaseErrorParams params) {
        // Nothing is shown when TimeUtils reports the activity is no longer alive, so a failure
        // that arrives after the screen closed is dropped silently.
        if (!TimeUtils.isActivityAlive(activity)) {
            return;
        }
        PurchaseErrorTipDialog dialog = new PurchaseErrorTipDialog(activity, params.themeColor, params.type).setText(params.message);
        // A null tip leaves the tip view as the layout defines it, while an empty string still
        // makes the view visible.
        if (params.tips != null) {
            dialog.tipsView.setText(params.tips);
            dialog.tipsView.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }

    public PurchaseErrorTipDialog setText(String text) {
        messageView.setText(text);
        return this;
    }

    public PurchaseErrorTipDialog setButtonText(String text) {
        confirmButton.setText(text);
        return this;
    }
}
