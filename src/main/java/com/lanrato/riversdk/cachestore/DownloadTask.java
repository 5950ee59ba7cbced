/*
 * Downloads one cache entry's url and stores the body in the cache folder. It falls back to the
 * folder CacheDirManager holds and to the MD5 of the url as file name. The OkHttp call is
 * synchronous, so run blocks its thread until the download ends. Failures are only logged.
 */
package com.lanrato.riversdk.cachestore;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.sign.SignUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one web resource into the cache folder. The file is written under a temporary name
 * and renamed when complete, so a half-written file is never served.
 */
public class DownloadTask implements Runnable {
    private static final String TAG = "DownloadTask";
    /**
     * One client is shared by every task, so they share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Context context;
    private final CacheEntry entry;

    public DownloadTask(Context context, CacheEntry entry) {
        this.context = context;
        this.entry = entry;
    }

    @Override
    public void run() {
        // These fallbacks match where CacheDirManager.getCacheEntry looks, so the stored file is
        // found later.
        String dir = entry.getFilePath() != null ? entry.getFilePath() : CacheDirManager.getInstance().getCacheDir();
        String url = entry.getUrl();
        String name = entry.getFileName() != null ? entry.getFileName() : SignUtils.md5(url);
        File target = new File(dir, name);
        File part = new File(dir, name + ".part");
        // Try-with-resources closes the response on every path, including the early return.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                LogHelper.w(TAG, "download failed code=" + response.code() + " url=" + url);
                return;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // Only after the copy completes does the file take the name that lookups check.
            if (!part.renameTo(target)) {
                LogHelper.w(TAG, "can't store " + target);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "download failed url=" + url, e);
            // Drops whatever partial file the failed copy left; a refused response never created
            // one.
            part.delete();
        }
    }
}
