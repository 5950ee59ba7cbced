/*
 * A plain holder that Gson fills from the server reply, or that code builds with chained setters,
 * each of which returns this. CustomDialog reads it once, when it is constructed. Any part may be
 * null: a missing title or content shows as empty text, and a missing button is hidden.
 */
package com.lanrato.riversdk.core.customdialog.model;

/**
 * A custom dialog (Gson names): title, content and up to two buttons.
 */
public class DialogParams {

    private TitleParams titleParams;
    private ContentParams contentParams;
    private BtnParams confirmBtnParams;
    private BtnParams cancelBtnParams;

    public TitleParams getTitleParams() {
        return titleParams;
    }

    public DialogParams setTitleParams(TitleParams titleParams) {
        this.titleParams = titleParams;
        return this;
    }

    public ContentParams getContentParams() {
        return contentParams;
    }

    public DialogParams setContentParams(ContentParams contentParams) {
        this.contentParams = contentParams;
        return this;
    }

    public BtnParams getConfirmBtnParams() {
        return confirmBtnParams;
    }

    public DialogParams setConfirmBtnParams(BtnParams confirmBtnParams) {
        this.confirmBtnParams = confirmBtnParams;
        return this;
    }

    public BtnParams getCancelBtnParams() {
        return cancelBtnParams;
    }

    public DialogParams setCancelBtnParams(BtnParams cancelBtnParams) {
        this.cancelBtnParams = cancelBtnParams;
        return this;
    }
}
