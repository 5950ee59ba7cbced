/*
 * Bitmaps stored and looked up by string key; implementations choose storage.
 */
package com.lanrato.riversdk.image;

import android.graphics.Bitmap;

/**
 * @Description 图片内存缓存类接口定义
 */
public interface ImageCache {
    Bitmap getBitmap(String key);
    void putBitmap(String key, Bitmap bitmap);
}
