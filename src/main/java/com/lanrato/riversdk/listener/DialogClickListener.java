package com.lanrato.riversdk.listener;

/**
 * The buttons of an SDK dialog. Each callback does nothing unless overridden.
 */
public abstract class DialogClickListener {
    public void onConfirm() {
    }

    /** The DMA dialog confirms with the status the user chose. */
    public void onConfirm(String status) {
    }

    public void onCancel() {
    }

    /** The float permission dialog's "don't show again". */
    public void onNeverShow() {
    }
}
