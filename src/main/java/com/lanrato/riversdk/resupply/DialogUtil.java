/*
 * Shows the resupply-failure tip on the main thread and reports back through a DialogListener:
 * onError when the activity can't host the dialog, onConfirm once the dialog goes away.
 */
package com.lanrato.riversdk.resupply;

import android.app.Activity;
import android.content.DialogInterface;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog;
import com.lanrato.riversdk.listener.DialogListener;
import com.lanrato.riversdk.utils.BackgroundExecutor;
import com.lanrato.riversdk.utils.TimeUtils;

/**
 * The dialog that tells the player a purchase could not be delivered yet.
 */
public class DialogUtil {

    /**
     * No instances; only the static method is used.
     */
    private DialogUtil() {
    }

    /** Shown on the main thread; a gone activity ends in onError. */
    public static void showErrorDialog(final Activity activity, final DialogListener listener) {
        // Posting to the main thread lets this be called from any thread, since the dialog must be
        // built on the UI thread.
        BackgroundExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable because the activity may finish between the call and
                // the post running.
                if (!TimeUtils.isActivityAlive(activity)) {
                    listener.onError(new IllegalStateException("no activity to show the resupply error on"));
                    return;
                }
                // Themed with the same colour resource as the purchase error dialog, with its text
                // from the r1_sdk_resupply_failed string.
                PurchaseErrorTipDialog dialog = new PurchaseErrorTipDialog(activity,
                        activity.getResources().getColor(ResourceUtils.getColorId(activity, "g1_sdk_purchase_error_dialog_theme_color")),
                        PurchaseErrorTipDialog.Type.GENGERAL)
                        .setText(ResourceUtils.getString(activity, "r1_sdk_resupply_failed"));
                // A dismiss listener fires however the dialog closes, so onConfirm is reported
                // even without a button press.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        listener.onConfirm();
                    }
                });
                dialog.show();
            }
        });
    }
}
