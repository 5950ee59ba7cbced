package com.lanrato.riversdk.cachestore;

import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.sign.SignUtils;

import java.io.File;

/**
 * The folder where downloaded web resources are kept. The interceptor sets it; the downloader
 * writes into it and the cache manager looks resources up in it by the MD5 of their url.
 */
public class CacheDirManager {
    private static final CacheDirManager instance = new CacheDirManager();

    private volatile String cachePath;

    public static CacheDirManager getInstance() {
        return instance;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getCacheDir() {
        return cachePath;
    }

    /**
     * The entry a resource of this url is stored under, or null when it is not on disk.
     */
    public CacheEntry getCacheEntry(String url) {
        if (cachePath == null || url == null) {
            return null;
        }
        String fileName = SignUtils.md5(url);
        if (!new File(cachePath, fileName).isFile()) {
            return null;
        }
        CacheEntry entry = new CacheEntry(url);
        entry.setFilePath(cachePath);
        entry.setFileName(fileName);
        return entry;
    }

    public void clearAll() {
        File[] files = cachePath == null ? null : new File(cachePath).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
