/*
 * Checks and reads files packed in the app's assets through the AssetManager, turning every
 * IOException into a plain result: false for a check, an empty string for a read.
 */
package com.lanrato.riversdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files in the app's assets.
 */
public class AssetUtils {

    public static boolean assetExists(Context context, String path) {
        // Opening the asset is the whole test, and try-with-resources closes the stream at once.
        try (InputStream in = context.getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean exists(Context context, String path) {
        return assetExists(context, path);
    }

    /** The asset as UTF-8 text, "" when it can't be read. */
    public static String readAsset(String path, Context context) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1, so the whole asset is held in
            // memory before it is decoded.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
