package com.lanrato.riversdk.logupload;

/**
 * The log centre's URLs are written in the code with the host "https://logcenter.example/"; the
 * setting {@link #URL_PROPERTY} (a base URL ending in '/') points them at another server.
 */
public class LogCenterUrl {
    public static final String URL_PROPERTY = "riversdk.logcenter.url";
    private static final String HOST = "https://logcenter.example/";

    public static String resolve(String url) {
        String base = System.getProperty(URL_PROPERTY);
        if (base == null || base.isEmpty() || !url.startsWith(HOST)) {
            return url;
        }
        return base + url.substring(HOST.length());
    }
}
