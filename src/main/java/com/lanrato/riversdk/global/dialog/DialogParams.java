package com.lanrato.riversdk.global.dialog;

/**
 * The settings of a CommonDialog.
 */
public class DialogParams {

    /** Which buttons the dialog shows. */
    public enum ButtonStyle {
        CONFIRM,
        BOTH
    }
}
