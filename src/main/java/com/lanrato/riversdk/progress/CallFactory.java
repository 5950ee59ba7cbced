/*
 * Wraps a client's responses so that reading a body reports progress: createClient derives a
 * client from the given one through newBuilder and adds a network interceptor that swaps each
 * response body for a ProgressBody. ProgressBody forwards type and length, wraps the source once,
 * counts the bytes of every read and hands the listener a Progress of bytes so far, total length
 * and whether the end was reached.
 */
package com.lanrato.riversdk.progress;

import com.lanrato.riversdk.net.okhttp.plus.model.Progress;
import com.lanrato.riversdk.net.progress.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Makes a client, sharing the given one's pool and settings, whose reply bodies report the bytes
 * read to a progress listener.
 */
public class CallFactory {

    public static OkHttpClient createClient(OkHttpClient client, final ProgressListener listener) {
        return client.newBuilder().addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
        }).build();
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and kept, so repeated source() calls share one counter instead of
            // restarting at zero.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        // read returns -1 at the end; that is not added, and that last call
                        // reports done as true with the final total. contentLength can be -1 when
                        // the length is unknown.
                        read += n == -1 ? 0 : n;
                        listener.onProgress(new Progress(read, contentLength(), n == -1));
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
