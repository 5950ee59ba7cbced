/*
 * Writes a zip archive of one file or a whole folder tree, walking folders depth-first and
 * streaming each file into its own entry. Only files become entries; folders appear only as path
 * prefixes, so an empty folder leaves no trace in the archive.
 */
package com.lanrato.riversdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Zips a file, or a folder with everything in it (entries relative to the folder), into
     * zipFilePath. False when there is nothing to zip.
     */
    public static boolean zip(String srcPath, String zipFilePath) throws IOException {
        File src = new File(srcPath);
        // A missing source returns false before any zip file is created, while read and write
        // errors are thrown as IOException.
        if (!src.exists()) {
            return false;
        }
        File zipFile = new File(zipFilePath);
        if (zipFile.getParentFile() != null) {
            zipFile.getParentFile().mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            if (src.isFile()) {
                addEntry(out, src, src.getName());
            } else {
                // With the empty prefix, a folder holding b/c.txt yields the entry b/c.txt,
                // without the folder's own name.
                addDir(out, src, "");
            }
        }
        return true;
    }

    private static void addDir(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder, which is then skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addDir(out, file, prefix + file.getName() + "/");
            } else {
                addEntry(out, file, prefix + file.getName());
            }
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String name) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            // Copies 8192-byte chunks until read returns no more bytes; closeEntry runs after the
            // input closes and ends the entry.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        out.closeEntry();
    }
}
