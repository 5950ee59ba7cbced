package com.lanrato.riversdk.net.progress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;


@RunWith(RobolectricTestRunner.class)
public class DownloadCallbackTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static class Outcome extends DownloadCallback {
        File file;
        Throwable failure;
        int updates;
        boolean finished;

        Outcome(File target) {
            super(target);
        }

        @Override
        public void onSuccess(int code, File data) {
            file = data;
        }

        @Override
        public void onFailure(Throwable cause) {
            failure = cause;
        }

        @Override
        public void onUIProgress(Progress progress) {
            updates++;
            finished |= progress.isFinish();
        }
    }

    private Outcome fetch(HttpServer server, String path) throws Exception {
        Outcome outcome = new Outcome(new File(tmp.getRoot(), "dl/icon.png"));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        HttpClient.getInstance().download(url, outcome);
        for (int i = 0; i < 100 && outcome.file == null && outcome.failure == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @Test
    public void downloadWritesTheFileAndReportsProgressToTheEnd() throws Exception {
        final byte[] content = new byte[50000];
        new Random(1).nextBytes(content);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", ex -> {
            ex.sendResponseHeaders(200, content.length);
            ex.getResponseBody().write(content);
            ex.close();
        });
        server.start();
        try {
            Outcome ok = fetch(server, "/icon.png");
            assertArrayEquals(content, Files.readAllBytes(ok.file.toPath()));
            assertTrue(ok.updates > 1);
            assertTrue(ok.finished);

            Outcome missing = fetch(server, "/none.png");
            assertEquals("404", missing.failure.getMessage());
        } finally {
            server.stop(0);
        }
    }
}
