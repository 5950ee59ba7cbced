package com.lanrato.riversdk.core.review.view;

/**
 * The complaint (low score feedback) dialog's log tag, which the feedback dialog logs its tag
 * clicks under.
 */
public final class GameComplainDialog {
    public static final String TAG = "GameComplainDialog";

    private GameComplainDialog() {
    }
}
