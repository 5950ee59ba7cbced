package com.lanrato.riversdk.webtools;

import com.lanrato.riversdk.core.webveiew.model.CacheEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Opens the stored file of a cache entry.
 */
public class CacheFileReader {

    /**
     * A stream over the entry's file, or null when the entry is null or its file is not on disk.
     */
    public static InputStream open(CacheEntry entry) {
        if (entry == null || entry.getFilePath() == null || entry.getFileName() == null) {
            return null;
        }
        File file = new File(entry.getFilePath(), entry.getFileName());
        if (!file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
