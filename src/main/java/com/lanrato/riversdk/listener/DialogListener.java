package com.lanrato.riversdk.listener;

/**
 * How a dialog ended: confirmed, cancelled, or not shown.
 */
public abstract class DialogListener {
    public abstract void onConfirm();

    public abstract void onCancel();

    public abstract void onError(Exception e);
}
