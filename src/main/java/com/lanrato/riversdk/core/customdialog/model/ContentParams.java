package com.lanrato.riversdk.core.customdialog.model;

/**
 * The content of a custom dialog (Gson names).
 */
public class ContentParams {

    private String text;

    public String getText() {
        return text;
    }

    public ContentParams setText(String text) {
        this.text = text;
        return this;
    }
}
