/*
 * Checks that DownloadController.download fetches the float menu icons, meaning sdk_icon and each
 * function's icon, from a local server. The server returns a short body for .png paths and 404 for
 * anything else. The finish callback must run exactly once after every icon has either arrived or
 * failed, and the success flag is read afterwards.
 */
package com.lanrato.riversdk.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.utils.GsonHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {

    @Test
    public void theMenuIconsDownloadAndTheEndIsReportedOnceAll() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // sdk.png and faq.png get a four-byte body; gone.gif gets a 404, where a length of -1
            // means no body.
            byte[] png = ex.getRequestURI().getPath().endsWith(".png") ? new byte[]{(byte) 0x89, 'P', 'N', 'G'} : null;
            ex.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
            if (png != null) ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        FunctionInfo info = GsonHolder.getGson().fromJson("{\"sdk_icon\":\"" + base + "sdk.png\",\"function_lists\":["
                + "{\"FUNCTION_NAME\":\"faq\",\"FUNCTION_ICON\":\"" + base + "faq.png\"},"
                + "{\"FUNCTION_NAME\":\"gone\",\"FUNCTION_ICON\":\"" + base + "gone.gif\"}]}", FunctionInfo.class);
        Application app = RuntimeEnvironment.getApplication();
        final AtomicInteger finished = new AtomicInteger();
        try {
            // The callback only counts its calls, so a second call would show as 2.
            DownloadController.getInstance().download(app, info, finished::incrementAndGet);
            // Polls for up to 200 × 25 ms = 5 s while the downloads finish off the main thread.
            for (int i = 0; i < 200 && finished.get() == 0; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, finished.get());
            // Two of the three icons came; the missing one counts as finished, not as succeeded.
            assertEquals(1, DownloadController.getInstance().getSuccessFlag());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
