/*
 * Runs DiagnosisHelperManager against the loopback address that the SDK URL property points to,
 * and reads the report file in the SDK log directory. The diagnosis runs in the background, so the
 * test keeps idling the main looper and reading the file until the first traceroute hop appears.
 */
package com.lanrato.riversdk.core.diagnosis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanrato.riversdk.logpath.LogPathUtils;
import com.lanrato.riversdk.server.ServerUrlManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisHelperManagerTest {

    @After
    public void tearDown() {
        // Restores the default URL so the loopback address set by the test does not leak into
        // later tests.
        System.clearProperty(ServerUrlManager.URL_PROPERTY);
        ServerUrlManager.getInstance().refreshParams();
    }

    @Test
    public void aDiagnosisOfTheLocalHostWritesItsRouteIntoTheReport() throws Exception {
        System.setProperty(ServerUrlManager.URL_PROPERTY, "http://127.0.0.1:9/");
        ServerUrlManager.getInstance().refreshParams();
        File report = new File(LogPathUtils.getSdkLogDir(), DiagnosisHelperManager.REPORT_FILE);

        DiagnosisHelperManager.INSTANCE.start(Robolectric.buildActivity(Activity.class).setup().get());

        String text = "";
        // Polls up to 100 times, 50 ms apart, about 5 s in all, and reads the file only once it
        // exists.
        for (int i = 0; i < 100 && !text.contains(" 1  127.0.0.1"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            text = report.exists() ? new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertTrue(text, text.contains("traceroute to 127.0.0.1"));
        assertTrue(text, text.contains(" 1  127.0.0.1"));
    }
}
