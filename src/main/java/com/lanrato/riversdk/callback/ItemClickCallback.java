/*
 * Callback for a click on a list item, giving its data and position.
 */
package com.lanrato.riversdk.callback;

import android.view.View;

public interface ItemClickCallback<T> {
    public void onItemClick(View parent, T data, int position);
}
