package com.lanrato.riversdk.logpath;

import android.content.Context;

import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

import java.io.File;

/**
 * Where the logs are: the app's external files folder (its files folder when there is none) +
 * "/logs"; the SDK's own logs in its "riversdk" folder.
 */
public class LogPathUtils {
    private static final String LOG_DIR = "logs";
    private static final String SDK_LOG_DIR = "riversdk";

    /** The log folder's path joined with name ("" for the folder itself); "" without an app. */
    public static String getLogPath(String name) {
        Context context = RiverSDKApplicationProxy.getApplication();
        if (context == null) {
            return "";
        }
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(new File(root, LOG_DIR), name).getAbsolutePath();
    }

    public static String getSdkLogDir() {
        return getLogPath(SDK_LOG_DIR);
    }

    /** The most recently written ".log" file under rootDirPath, or null. */
    public static File findLogFile(String rootDirPath) {
        File[] files = new File(rootDirPath).listFiles();
        File latest = null;
        if (files == null) {
            return null;
        }
        for (File file : files) {
            File found = file.isDirectory() ? findLogFile(file.getAbsolutePath())
                    : file.getName().endsWith(".log") ? file : null;
            if (found != null && (latest == null || found.lastModified() > latest.lastModified())) {
                latest = found;
            }
        }
        return latest;
    }
}
