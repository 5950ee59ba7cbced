package com.lanrato.riversdk.cacheconfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which file extensions of a page's resources are kept in the local cache. Html is cacheable, so
 * listed pages are preloaded, and also excluded, so pages are intercepted only through the html
 * list.
 */
public class CacheExtensionConfig {
    private final Set<String> cacheable = new HashSet<>(Arrays.asList(
            "html", "htm", "js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "bmp",
            "woff", "woff2", "ttf", "otf", "eot", "json", "mp3", "wav"));
    private final Set<String> excluded = new HashSet<>(Arrays.asList("html", "htm"));

    public boolean isCacheable(String extension) {
        return extension != null && cacheable.contains(extension.toLowerCase());
    }

    public boolean isExcluded(String extension) {
        return extension != null && excluded.contains(extension.toLowerCase());
    }
}
