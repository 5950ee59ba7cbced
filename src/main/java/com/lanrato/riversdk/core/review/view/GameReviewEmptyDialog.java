package com.lanrato.riversdk.core.review.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * A short tip of the review flow (nothing to review, or the review's result); a tap outside
 * closes it.
 */
public class GameReviewEmptyDialog extends BaseDialog {

    public GameReviewEmptyDialog(Activity activity, String msg) {
        super(activity);
        setTag(getClass().getSimpleName());
        TextView text = new TextView(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setText(msg);
        setContentView(text);
        setCanceledOnTouchOutside(true);
    }
}
