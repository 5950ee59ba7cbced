package com.lanrato.riversdk.core.review.view;

import android.app.Activity;

/**
 * The result tip of a review (the server's answer to a feedback).
 */
public class GameReviewResultDialog extends GameReviewEmptyDialog {

    public GameReviewResultDialog(Activity activity, String msg) {
        super(activity, msg);
    }
}
