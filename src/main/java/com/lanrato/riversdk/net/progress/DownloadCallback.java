package com.lanrato.riversdk.net.progress;

import com.lanrato.riversdk.net.okhttp.plus.model.Progress;
import com.lanrato.riversdk.parser.ResponseParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The callback of a file download (HttpClient.download): writes the body into the target file,
 * reporting the bytes written as it goes; onSuccess gets the file.
 */
public abstract class DownloadCallback extends ResponseCallback<File> {

    public DownloadCallback(File target) {
        this(new FileWriter(target));
    }

    private DownloadCallback(FileWriter writer) {
        super(writer);
        writer.listener = this;
    }

    private static class FileWriter extends ResponseParser<File> {
        private final File target;
        private ProgressListener listener;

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
            long total = body.contentLength();
            long done = 0;
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    listener.onProgress(new Progress(done, total, false));
                }
            }
            listener.onProgress(new Progress(done, total, true));
            return target;
        }
    }
}
