package com.lanrato.riversdk.sdkutils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Window looks.
 */
public class WindowUtil {

    /** A see-through window background, so what lies behind shows around the content. */
    public static void setTransparent(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
