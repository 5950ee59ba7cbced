package com.lanrato.riversdk.server;

import static org.junit.Assert.assertEquals;

import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.sign.ParamSigner;
import com.lanrato.riversdk.sign.SignUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServerUrlManagerTest {

    @After
    public void clearSetting() {
        System.clearProperty(ServerUrlManager.URL_PROPERTY);
        ServerUrlManager.getInstance().refreshParams();
    }

    @Test
    public void urlRules() {
        ServerUrlManager m = ServerUrlManager.getInstance();
        m.refreshParams();
        assertEquals("https://gpassport.acme.com/login/sdk_login", m.getUrl(1, "login/sdk_login"));
        assertEquals("https://gstore.acme.com/google_play/submit", m.getUrl(5, "google_play/submit"));
        assertEquals("https://gsupport.acme.com/platform/dma.html", m.buildServerUrl(3, "/platform/dma.html"));
        assertEquals("https://x.org/a", m.resolveUrl("https://x.org/a"));

        SDKInformation.getInstance().getConfigData().putData("RiverSDK.SLD", "vgm");
        m.refreshParams();
        assertEquals("https://gpassport.vgm.com/direct_login", m.getUrl(1, "direct_login"));
        assertEquals("vgm", m.getChannel());
        SDKInformation.getInstance().getConfigData().putData("RiverSDK.SLD", null);

        System.setProperty(ServerUrlManager.URL_PROPERTY, "http://127.0.0.1:8080/api");
        m.refreshParams();
        assertEquals("http://127.0.0.1:8080/api/sdkInit", m.getUrl(7, "sdkInit"));
        assertEquals("http://127.0.0.1:8080/center/user_info/completion_url",
                m.buildServerUrl(1, "/center/user_info/completion_url"));
    }

    @Test
    public void signing() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtils.sign("abc"));
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("sign", "old");
        assertEquals("12key", ParamSigner.buildSignText(params, "key"));
    }
}
