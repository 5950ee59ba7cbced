/*
 * Checks how log uploads are packed and sent to a local log-centre service. A work order in the
 * init reply zips sdk.log and uploads it. The help page's uploadLog sends only an order that
 * carries a token. A game log is added to the zip only when the config's sign matches one computed
 * from the product id, the SDK's sign key and the path. Each test polls the log centre for the
 * uploaded bytes and reads the zip entry names.
 */
package com.lanrato.riversdk.logupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.logpath.LogPathUtils;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.riversdk.globaltca.GlobalTcaCoreManager;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.standin.BackendStandIn;
import com.lanrato.riversdk.standin.ServiceStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class LogUploadStrategyTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceStandIn logCenter;

    @Before
    public void setUp() throws Exception {
        logCenter = new ServiceStandIn("");
        System.setProperty(LogCenterUrl.URL_PROPERTY, logCenter.getBaseUrl());
        // A release build: the game's first resume turns logcat off; the SDK's lines still reach sdk.log.
        LogHelper.resumePrint(context);
        LogHelper.i("LogUploadStrategyTest", "a line of the SDK's log");
    }

    @After
    public void tearDown() {
        logCenter.stop();
        System.clearProperty(LogCenterUrl.URL_PROPERTY);
    }

    /**
     * Polls for up to five seconds (200 × 25 ms), draining the main looper each time so posted
     * steps of the upload can run. Returns null if nothing arrived.
     */
    private byte[] uploaded(String uploadId) throws InterruptedException {
        for (int i = 0; i < 200 && logCenter.getUploadedFile(uploadId) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return logCenter.getUploadedFile(uploadId);
    }

    /**
     * Lists the zip entry names, each followed by a space. A zip holding only sdk.log gives
     * "sdk.log ".
     */
    private String entries(byte[] zip) throws Exception {
        StringBuilder names = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) names.append(e.getName()).append(' ');
        }
        return names.toString();
    }

    @Test
    public void aWorkOrderInTheInitReplyZipsTheSdkLogsAndUploadsThem() throws Exception {
        BackendStandIn backend = new BackendStandIn(0, "");
        System.setProperty(ServerUrlManager.URL_PROPERTY, backend.getBaseUrl());
        ServerUrlManager.getInstance().refreshParams();
        try {
            SDKInformation.getInstance().loadConfig(context, "com.lanrato.riversdk.core.config.SDKConfig");
            // Support asks this device for its logs; the SDK's init (OtherInitTask) runs the server's stage 1.
            String uploadId = backend.orderLogs(SDKInformation.getInstance().obtainDeviceId(context));
            GlobalTcaCoreManager.getInstance().init(context, 1, null, null);
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(uploaded(uploadId)))) {
                assertEquals("sdk.log", in.getNextEntry().getName());
                // The uploaded log line carries the level letter and the tag with the RiverSDK-
                // prefix.
                assertTrue(new String(in.readAllBytes()).contains(" I/RiverSDK-LogUploadStrategyTest: a line of the SDK's log"));
            }
        } finally {
            backend.stop();
            System.clearProperty(ServerUrlManager.URL_PROPERTY);
            ServerUrlManager.getInstance().refreshParams();
        }
    }

    @Test
    public void theHelpPagesFeedbackUploadsTheLogsUnderItsWorkOrderWhenItIsWhole() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The interface is built directly on a fresh web view, with no page activity around it.
        GlobalJSMethod sdkCtrl = new GlobalJSMethod(activity, new WebView(activity));
        sdkCtrl.uploadLog("{\"feedbackId\":\"7\",\"uploadId\":\"u5\"}");
        // Only the second call carries a token. The first is expected never to reach the log
        // centre.
        sdkCtrl.uploadLog("{\"feedbackId\":\"7\",\"uploadId\":\"u6\",\"token\":\"t6\"}");
        // The uploads run one after another: the order without a token would have come first.
        assertTrue(entries(uploaded("u6")).contains("sdk.log"));
        assertNull(logCenter.getUploadedFile("u5"));
    }

    private byte[] uploadWithGameLog(String uploadId, String sign) throws Exception {
        // Slices of 64, model "0", level "2", and the game log path relative to the SDK's log
        // directory, plus the sign under test.
        JSONObject config = new JSONObject().put("slice", 64).put("model", "0").put("level", "2")
                .put("path", "game/game.log").put("sign", sign);
        // saveLog takes the order as the createUpload reply would carry it, with the config as a
        // JSON string.
        LogUploadStrategy.saveLog(context, LogRequests.parseCreateUploadInfo(new JSONObject().put("code", 1)
                .put("data", new JSONObject().put("isAllowed", 1).put("token", "t").put("uploadId", uploadId)
                        .put("config", config.toString()))));
        return uploaded(uploadId);
    }

    @Test
    public void theGameLogGoesAlongOnlyUnderAValidSign() throws Exception {
        File gameLog = new File(LogPathUtils.getLogPath("game/game.log"));
        gameLog.getParentFile().mkdirs();
        Files.write(gameLog.toPath(), "level up".getBytes());
        SDKInformation.getInstance().getConfig().putData("PRODUCTID", "9");
        // The expected sign is computed over the product id, the SDK's sign key, then "02" and the
        // path, all joined without separators.
        String sign = SignUtils.sign("9" + SDKInformation.getInstance().getSignKey() + "02game/game.log");

        String packed = entries(uploadWithGameLog("u3", sign));
        // With the valid sign, the upload holds two inner zips, one for the game log and one for
        // the SDK log.
        assertTrue(packed, packed.contains("_gamelog.zip") && packed.contains("_sdklog.zip"));
        // With a forged sign, the game log is left out and the zip holds sdk.log alone.
        assertEquals("sdk.log ", entries(uploadWithGameLog("u4", "forged")));
    }
}
