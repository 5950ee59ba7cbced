package com.lanrato.riversdk.core.customdialog.model;

/**
 * The title of a custom dialog (Gson names).
 */
public class TitleParams {

    private String text;

    public String getText() {
        return text;
    }

    public TitleParams setText(String text) {
        this.text = text;
        return this;
    }
}
