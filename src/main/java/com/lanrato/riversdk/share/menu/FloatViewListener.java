/*
 * Callback interface with one method for showing and one for hiding.
 */
package com.lanrato.riversdk.share.menu;

public interface FloatViewListener {
    void onShow();
    void onHide();
}
