/*
 * Callbacks for binding text, key-value text pairs and bitmaps with their URL into views under a
 * parent view.
 */
package com.lanrato.riversdk.view.callback;

import android.graphics.Bitmap;
import android.view.View;

public interface ViewCallback<T extends View> {

	<T> void bindText(View parent, String text);

	<T> void bindTextPair(View parent, String key, String value);

	<T> void bindImage(View parent, Bitmap bitmap, String url);
}
