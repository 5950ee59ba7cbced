/*
 * Maps resource names to ids in the app's own package through getIdentifier, with each type going
 * through one shared lookup that warns on a missing name. The string and color getters build on
 * those ids. They return "" or 0 for a missing name instead of throwing.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Resources looked up by name in the app's package, so the SDK's code holds no R class. A name
 * the app does not have gives id 0 and an empty string.
 */
public class ResourceUtils {
    private static final String TAG = "ResourceUtils";

    private static int getId(Context context, String name, String type) {
        // Searches the app's package name, so resources must be present there under exactly these
        // names.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            // The warning reaches sdk.log each time a missing name is requested. The 0 is still
            // returned, so callers that inflate or set the id must check it.
            LogHelper.w(TAG, "no " + type + " named " + name);
        }
        return id;
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    /** A view id. */
    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, name, "dimen");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getArrayId(Context context, String name) {
        return getId(context, name, "array");
    }

    public static int getIntegerId(Context context, String name) {
        return getId(context, name, "integer");
    }

    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        // Checking 0 first avoids getString(0), which would throw Resources.NotFoundException.
        return id == 0 ? "" : context.getString(id);
    }

    /** The string formatted with args. */
    public static String getString(Context context, String name, Object... args) {
        int id = getStringId(context, name);
        // The args fill the string's format placeholders; for a missing name they are ignored.
        return id == 0 ? "" : context.getString(id, args);
    }

    public static int getColor(Context context, String name) {
        int id = getColorId(context, name);
        // A missing name gives 0, which as a color is fully transparent. That is indistinguishable
        // from a real transparent color.
        return id == 0 ? 0 : ContextCompat.getColor(context, id);
    }
}
