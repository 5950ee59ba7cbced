/*
 * Wraps an AlertDialog.Builder set up once from DialogParams with the title and message. The
 * "later" button reads its text from a string resource and has no action. The confirm button asks
 * the manager's review listener to open the params' URL. Each show call builds and shows a new
 * dialog from the builder.
 */
package com.lanrato.riversdk.core.review.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.review.GameReviewManager;

/**
 * The old app-score dialog: the server's title and text; confirm opens its review page through the
 * review listener, "later" closes it.
 */
public class GameReviewDialog {

    private final AlertDialog.Builder builder;

    public GameReviewDialog(final Activity activity, final DialogParams params) {
        builder = new AlertDialog.Builder(activity)
                .setTitle(params.title)
                .setMessage(params.content)
                .setNegativeButton(ResourceUtils.getString(activity, "g1_sdk_review_later"), null)
                .setPositiveButton(params.confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read at click time, so one set after construction still
                        // applies. With none set, confirm only closes the dialog.
                        GameReviewManager.ReviewDialogListener listener = GameReviewManager.getInstance().getReviewDialogListener();
                        if (listener != null) {
                            listener.openBrowserWithSession(activity, params.url);
                        }
                    }
                });
    }

    public void show() {
        builder.show();
    }
}
