/*
 * Serves HTTP on a free loopback port and points the SDK at it through the URL system property and
 * refreshParams. Each request is logged as "path?body" and answered with the reply stored for its
 * path, or {"result":0} when none is stored. stop() shuts the server down and restores the SDK's
 * default URL. await() runs the main looper until a condition holds, so callbacks the SDK posts
 * there can run.
 */
package com.lanrato.riversdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrato.riversdk.server.ServerUrlManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Test helper: a local server answering each path with the reply a test gives; the SDK points at it. */
public class ReplyServer {
    /**
     * Keyed by path without the leading slash, such as sdk/phone_login/check.
     */
    public final Map<String, String> replies = new HashMap<>();
    /** "path?body" of each request, in order. */
    public final List<String> requests = new ArrayList<>();
    private final HttpServer server;

    public ReplyServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back to build the SDK URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath().substring(1);
            synchronized (requests) {
                // The "\A" delimiter makes Scanner return the whole body as one token. Appends are
                // synchronized because requests are handled off the test thread.
                requests.add(path + "?" + new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            }
            byte[] out = replies.getOrDefault(path, "{\"result\":0}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty(ServerUrlManager.URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ServerUrlManager.getInstance().refreshParams();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(ServerUrlManager.URL_PROPERTY);
        ServerUrlManager.getInstance().refreshParams();
    }

    /** Runs the main looper until done holds (at most 10 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of a 10 ms sleep and an idle. It returns without failing when time
        // runs out, so callers must assert afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
