package com.lanrato.riversdk.core.review.view;

/**
 * The old app-score dialog: its texts and the page its confirm button opens.
 */
public class DialogParams {

    public final String title;
    public final String content;
    public final String confirmText;
    public final String url;

    public DialogParams(String title, String content, String confirmText, String url) {
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.url = url;
    }
}
