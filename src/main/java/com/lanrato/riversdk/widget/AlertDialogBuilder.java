/*
 * Wraps an AlertDialog.Builder in chained setters. show builds and displays the dialog and keeps
 * it, so dismiss can close it later. Button actions are wrapped in click listeners that run the
 * Runnable and skip a null one. The setters that take resource ids turn them into text through the
 * platform builder or the activity.
 */
package com.lanrato.riversdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The SDK's plain alert: a title, a message or a view, and up to two buttons whose actions run
 * when tapped (the dialog closes on a tap). Also imported as c2.AlertDialogBuilder.
 */
public class AlertDialogBuilder {

    private final Activity activity;
    private final AlertDialog.Builder builder;
    /**
     * Null until show runs, so calling dismiss before show does nothing.
     */
    private AlertDialog dialog;

    public AlertDialogBuilder(Activity activity) {
        this.activity = activity;
        this.builder = new AlertDialog.Builder(activity);
    }

    public AlertDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setTitleId(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setMessageId(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        builder.setView(view);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, Runnable action) {
        builder.setPositiveButton(text, listener(action));
        return this;
    }

    /**
     * Resolves the string id first, so both positive setters go through the same path.
     */
    public AlertDialogBuilder setPositiveButtonId(int textId, Runnable action) {
        return setPositiveButton(activity.getString(textId), action);
    }

    public AlertDialogBuilder setNegativeButtonId(int textId, Runnable action) {
        builder.setNegativeButton(activity.getString(textId), listener(action));
        return this;
    }

    public AlertDialogBuilder show() {
        // Each call builds a new dialog from the same builder, and only the newest one is kept for
        // dismiss.
        dialog = builder.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A null action gives a listener that does nothing, but the tap still closes the dialog.
     */
    private static DialogInterface.OnClickListener listener(final Runnable action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (action != null) {
                    action.run();
                }
            }
        };
    }
}
