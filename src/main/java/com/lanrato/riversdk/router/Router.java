package com.lanrato.riversdk.router;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the object the game puts at a path: a manifest meta-data entry named by the path (such
 * as "/at37Games/ui") whose value is the class to make. A path with no entry gives null, and the
 * caller uses its default.
 */
public class Router {
    private static final String TAG = "Router";
    private static final Router instance = new Router();

    private final Map<String, String> routes = new HashMap<>();

    public static Router getInstance() {
        return instance;
    }

    /** Reads the routes from the app's meta-data; RouterInitTask runs it when the app starts. */
    synchronized void loadRoutes(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return;
            }
            for (String key : metaData.keySet()) {
                if (key.startsWith("/")) {
                    routes.put(key, String.valueOf(metaData.get(key)));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.e(TAG, "no app info", e);
        }
    }

    public Postcard build(String path) {
        String className;
        synchronized (this) {
            className = routes.get(path);
        }
        return new Postcard(path, className);
    }

    /** A path looked up, ready to navigate to. */
    public static class Postcard {
        private final String path;
        private final String className;

        Postcard(String path, String className) {
            this.path = path;
            this.className = className;
        }

        /** A new instance of the class at the path, or null when there is none or it can't be made. */
        public Object navigate() {
            if (className == null) {
                return null;
            }
            try {
                return Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                LogHelper.e(TAG, "can't make " + className + " for " + path, e);
                return null;
            }
        }
    }
}
