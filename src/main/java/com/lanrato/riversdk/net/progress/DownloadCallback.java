package com.lanrato.riversdk.net.progress;

import com.lanrato.riversdk.parser.ResponseParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * What HttpClient.download reports to: the body is written into the target file and onSuccess gets
 * the file; the bytes read so far come to onProgress (HttpClient's CallFactory counts them) and on
 * to onUIProgress on the main thread.
 */
public abstract class DownloadCallback extends ResponseCallback<File> {

    public DownloadCallback(File target) {
        super(new FileWriter(target));
    }

    private static class FileWriter extends ResponseParser<File> {
        private final File target;

        FileWriter(File target) {
            this.target = target;
        }

        @Override
        public File parse(Response response) throws Exception {
            code = response.code();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
            return target;
        }
    }
}
