/*
 * Sends log files in chunks through the chunk task manager to a local log-centre service, and
 * covers three cases. An upload cut off partway resumes from the part the server holds. An expired
 * token is renewed from the backend's work order and the part is sent again. An upload marked
 * Wi-Fi only waits for a Wi-Fi network. The log-centre and backend addresses are set through
 * system properties, which each test clears again. Uploads run off the test thread, so the tests
 * wait on a latch or poll for the uploaded bytes.
 */
package com.lanrato.riversdk.logupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.jobservice.SDKServiceScheduler;
import com.lanrato.riversdk.core.log.beans.InitRequestResult;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.net.chunks.ChunkTaskManager;
import com.lanrato.riversdk.core.net.chunks.NetTask;
import com.lanrato.riversdk.globaltca.GlobalTcaCoreManager;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.standin.BackendStandIn;
import com.lanrato.riversdk.standin.ServiceStandIn;
import com.lanrato.riversdk.task.TaskListener;
import com.lanrato.riversdk.uploadinfo.UploadInfo;
import com.lanrato.riversdk.uploadinfo.UploadInfoManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogUploadHandlerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ServiceStandIn logCenter;

    @Before
    public void setUp() throws Exception {
        // The log-centre address is set through a system property before any upload resolves its
        // target URL. UploadInfoManager is initialised so that progress records for resuming can
        // be saved and found.
        logCenter = new ServiceStandIn("");
        System.setProperty(LogCenterUrl.URL_PROPERTY, logCenter.getBaseUrl());
        UploadInfoManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        logCenter.stop();
        System.clearProperty(LogCenterUrl.URL_PROPERTY);
    }

    /**
     * Collects what one upload task reports. The latch is released on error, finish or stop, so
     * the wait in upload() ends in any outcome. finished is set only on success.
     */
    private static class Outcome implements TaskListener {
        final CountDownLatch end = new CountDownLatch(1);
        boolean finished;
        long firstProgress = -1;
        long progress;

        public void onReady(NetTask task) { }
        public void onStart(NetTask task) { }
        public void onProgress(long currSize, long totalSize) {
            // Keeps the first size reported, which shows where a resumed upload started.
            if (firstProgress < 0) firstProgress = currSize;
            progress = currSize;
        }
        public void onError(int errorNo, NetTask task, Exception ex) { end.countDown(); }
        public void onFinished(NetTask task) { finished = true; end.countDown(); }
        public void onStop(NetTask task) { end.countDown(); }
    }

    /** As LogUploadStrategy.startUpload sends a log file. */
    private Outcome upload(InitRequestResult order, File file) throws Exception {
        Outcome outcome = new Outcome();
        LogUploadHandler handler = new LogUploadHandler(order);
        handler.setUploadConfig(order.getUploadConfig());
        // The target URL goes through LogCenterUrl.resolve, so the request reaches the address set
        // in setUp.
        NetTask task = new NetTask.Builder().setName("uploadLog").setType(1)
                .setTargetUrl(LogCenterUrl.resolve("https://logcenter.example/sdkLog/uploadPart"))
                .setHandler(handler).setTaskHandlerListener(outcome).build();
        task.setFilePath(file.getAbsolutePath());
        ChunkTaskManager.getInstance().addTask(task);
        // addTask runs the upload in the background. The test fails if no ending event arrives
        // within ten seconds.
        assertTrue(outcome.end.await(10, TimeUnit.SECONDS));
        return outcome;
    }

    @Test
    public void aFileGoesInChunksAndAnInterruptedUploadResumesWhereTheServerStands() throws Exception {
        byte[] log = new byte[5000];
        // A fixed seed gives the same 5000 bytes on every run. With 1 KB slices that makes five
        // parts: four of 1024 bytes and one of 904.
        new Random(5).nextBytes(log);
        File file = tmp.newFile("riversdk_log.zip");
        Files.write(file.toPath(), log);
        // A work order as sdkInit/createUpload answers it, with 1 KB slices.
        InitRequestResult order = LogRequests.parseCreateUploadInfo(new JSONObject().put("code", 1)
                .put("data", new JSONObject().put("isAllowed", 1).put("token", "t1").put("uploadId", "u1")
                        .put("config", "{\"slice\":1}")));

        // The service rejects part 3 onward, so only parts 1 and 2 (2048 bytes) are accepted and
        // the upload stops there.
        logCenter.dropPartsFrom(3);
        Outcome cut = upload(order, file);
        assertEquals(2048, cut.progress);
        UploadInfo saved = UploadInfoManager.getInstance().findByFilePath(file.getAbsolutePath());
        // The saved record tells a later upload of this file that two of its five parts are
        // already done.
        assertEquals(2, saved.getCompletedPart());
        assertEquals(5, saved.getPartCount());
        // No file is put together for u1 while parts are missing.
        assertNull(logCenter.getUploadedFile("u1"));

        // With 0, every part is accepted again.
        logCenter.dropPartsFrom(0);
        Outcome resumed = upload(order, file);
        assertTrue(resumed.finished);
        // The first progress reported is 3072, that is 3 × 1024 once part 3 is sent, so the upload
        // resumed after the two stored parts instead of starting over.
        assertEquals(3072, resumed.firstProgress);
        assertArrayEquals(log, logCenter.getUploadedFile("u1"));
        // The progress record is removed once the upload finishes.
        assertNull(UploadInfoManager.getInstance().findByFilePath(file.getAbsolutePath()));
    }

    /** As the help page's feedback hands a work order over. */
    private static InitRequestResult workOrder(String uploadId, String token) throws Exception {
        // Builds an order as the feedback flow hands it over: upload id, token and a relate id,
        // with no config.
        return LogRequests.parseUploadWorkOrder(new JSONObject().put("uploadId", uploadId).put("token", token)
                .put("uploadRelateId", "7"));
    }

    @Test
    public void anExpiredTokenIsRenewedAtTheWorkOrderAndThePartSentAgain() throws Exception {
        BackendStandIn backend = new BackendStandIn(0, "");
        System.setProperty(ServerUrlManager.URL_PROPERTY, backend.getBaseUrl());
        // refreshParams makes the server URL manager read the property again, so requests go to
        // the local backend.
        ServerUrlManager.getInstance().refreshParams();
        try {
            // The log centre now rejects the token "old", so the first part of each upload below
            // is refused.
            logCenter.expireToken("old");
            File unknown = tmp.newFile("unknown.zip");
            Files.write(unknown.toPath(), new byte[1500]);
            // sdkInit/createUpload knows no such order: no new token, the upload ends in an error.
            assertFalse(upload(workOrder("none", "old"), unknown).finished);

            File file = tmp.newFile("known.zip");
            Files.write(file.toPath(), new byte[1500]);
            // orderLogs registers an order for this device at the backend. Asking the backend
            // about that upload id then yields a fresh token, the part is sent again, and all 1500
            // bytes arrive.
            String uploadId = backend.orderLogs("device-1");
            assertTrue(upload(workOrder(uploadId, "old"), file).finished);
            assertEquals(1500, logCenter.getUploadedFile(uploadId).length);
        } finally {
            backend.stop();
            System.clearProperty(ServerUrlManager.URL_PROPERTY);
            // Restores the default server URL for later tests.
            ServerUrlManager.getInstance().refreshParams();
        }
    }

    @Test
    public void aWorkOrderWhoseUploadIsForWifiOnlyWaitsForWifi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device starts on a mobile network, so a Wi-Fi-only upload must not start yet.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The listener registers once per process; an earlier test's application may hold it.
        Field started = SDKServiceScheduler.class.getDeclaredField("started");
        started.setAccessible(true);
        started.set(SDKServiceScheduler.getInstance(), false);
        SDKServiceScheduler.getInstance().init(context);
        // The log centre's config for the work order's upload: Wi-Fi only.
        BackendStandIn backend = new BackendStandIn(0, "", "{\"sdkInit/createUpload\":{\"config\":{\"model\":\"1\"}}}");
        System.setProperty(ServerUrlManager.URL_PROPERTY, backend.getBaseUrl());
        ServerUrlManager.getInstance().refreshParams();
        try {
            SDKInformation.getInstance().loadConfig(context, "com.lanrato.riversdk.core.config.SDKConfig");
            // Writes a line so the SDK's log has something to upload.
            LogHelper.i("LogUploadHandlerTest", "a line of the SDK's log");
            String uploadId = backend.orderLogs(SDKInformation.getInstance().obtainDeviceId(context));
            // The SDK's init runs the server's stage 1, whose answer carries the work order.
            GlobalTcaCoreManager.getInstance().init(context, 1, null, null);
            // Lets init's background work run for about a second (40 × 25 ms), draining the main
            // looper each time. Nothing may reach the log centre during that time.
            for (int i = 0; i < 40; i++, Thread.sleep(25)) shadowOf(Looper.getMainLooper()).idle();
            assertNull(logCenter.getUploadedFile(uploadId));

            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The connectivity broadcast with Wi-Fi active is what lets the waiting upload start.
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // Polls for up to five seconds (200 × 25 ms) for the upload to land.
            for (int i = 0; i < 200 && logCenter.getUploadedFile(uploadId) == null; i++) Thread.sleep(25);
            assertTrue(logCenter.getUploadedFile(uploadId).length > 0);
        } finally {
            backend.stop();
            System.clearProperty(ServerUrlManager.URL_PROPERTY);
            ServerUrlManager.getInstance().refreshParams();
        }
    }
}
