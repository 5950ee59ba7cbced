/*
 * Inflates its layout by resource name and fills in the title and content, using empty text
 * wherever the server sent none. Both buttons are bound the same way, and a button with no params
 * or no text is hidden. Back presses and outside touches can't cancel the dialog. Every tap
 * dismisses it first and then runs the button's action. Link actions need an OpenLinkAction set by
 * tap time; without one they only close the dialog.
 */
package com.lanrato.riversdk.core.customdialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.customdialog.model.BtnParams;
import com.lanrato.riversdk.core.customdialog.model.DialogParams;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.customdialog.DialogActionType;
import com.lanrato.riversdk.utils.StringUtils;

/**
 * A dialog made from the server's DialogParams: title, content, and a confirm and a cancel button
 * whose action closes it, exits the game's activity or opens its link in the web view or the
 * browser (through the OpenLinkAction).
 */
public class CustomDialog extends BaseDialog {

    public interface OpenLinkAction {
        void openLink(Activity activity, String url, boolean useBrowser);
    }

    private final Activity activity;
    /**
     * Null until setOpenLinkAction is called; it is read when a button is tapped, not when the
     * button is bound, so setting it after construction still takes effect.
     */
    private OpenLinkAction openLinkAction;

    public CustomDialog(Activity activity, DialogParams params) {
        super(activity);
        this.activity = activity;
        setContentView(ResourceUtils.getLayoutId(activity, "g1_sdk_custom_dialog"));
        setCancelable(false);
        TextView title = findViewById(ResourceUtils.getResourceId(activity, "tv_title"));
        TextView content = findViewById(ResourceUtils.getResourceId(activity, "tv_content"));
        title.setText(params.getTitleParams() == null ? "" : params.getTitleParams().getText());
        content.setText(params.getContentParams() == null ? "" : params.getContentParams().getText());
        bindButton((TextView) findViewById(ResourceUtils.getResourceId(activity, "btn_confirm")), params.getConfirmBtnParams());
        bindButton((TextView) findViewById(ResourceUtils.getResourceId(activity, "btn_cancel")), params.getCancelBtnParams());
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public CustomDialog setOpenLinkAction(OpenLinkAction openLinkAction) {
        this.openLinkAction = openLinkAction;
        return this;
    }

    private void bindButton(TextView button, final BtnParams btn) {
        // A button with no params and a button with empty text are both hidden, never shown blank.
        if (btn == null || StringUtils.isEmpty(btn.getText())) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(btn.getText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap closes the dialog whatever its action; close, an unknown action or a
                // missing action does nothing more.
                dismiss();
                String action = btn.getAction();
                if (DialogActionType.EXIT.equals(action)) {
                    // Finishes only the Activity the dialog was built on.
                    activity.finish();
                } else if (openLinkAction != null && StringUtils.isNotEmpty(btn.getLink())
                        && (DialogActionType.OPEN_WEBVIEW.equals(action) || DialogActionType.OPEN_BROWSER.equals(action))) {
                    // The flag is true only for openBrowser; an openWebview or openBrowser button
                    // with an empty link only closes the dialog.
                    openLinkAction.openLink(activity, btn.getLink(), DialogActionType.OPEN_BROWSER.equals(action));
                }
            }
        });
    }
}
