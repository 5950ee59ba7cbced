/*
 * Checks how ServerUrlManager builds URLs from a host number and a path, and which settings move
 * the hosts: the SLD in the config data, the URL_PROPERTY override, the cloud-settings brand
 * domain applied by HostInitTask, and Remote Config. ServerUrlManager is a singleton, so after
 * each test clearSetting removes the property and refreshes the params.
 */
package com.lanrato.riversdk.server;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.lanrato.riversdk.core.cloudsettings.dao.CloudSettingsPrefUtils;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.init.HostInitTask;
import com.lanrato.riversdk.request.AdRequestAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServerUrlManagerTest {

    @After
    public void clearSetting() {
        System.clearProperty(ServerUrlManager.URL_PROPERTY);
        ServerUrlManager.getInstance().refreshParams();
    }

    @Test
    public void urlRules() {
        // Each host number picks its own subdomain (1, 5 and 3 here), while resolveUrl passes an
        // absolute URL through unchanged.
        ServerUrlManager m = ServerUrlManager.getInstance();
        m.refreshParams();
        assertEquals("https://gpassport.acme.com/login/sdk_login", m.getUrl(1, "login/sdk_login"));
        assertEquals("https://gstore.acme.com/google_play/submit", m.getUrl(5, "google_play/submit"));
        assertEquals("https://gsupport.acme.com/platform/dma.html", m.buildServerUrl(3, "/platform/dma.html"));
        assertEquals("https://x.org/a", m.resolveUrl("https://x.org/a"));

        // A config SLD replaces the domain once refreshParams rereads it; it is then set back to
        // null so the later checks and tests see the default domain.
        SDKInformation.getInstance().getConfigData().putData("RiverSDK.SLD", "vgm");
        m.refreshParams();
        assertEquals("https://gpassport.vgm.com/direct_login", m.getUrl(1, "direct_login"));
        assertEquals("vgm", m.getChannel());
        SDKInformation.getInstance().getConfigData().putData("RiverSDK.SLD", null);

        // With the property set, getUrl appends the path to the whole base ("…/api" plus
        // "/sdkInit"), but buildServerUrl keeps only scheme, host and port, so "/api" is dropped.
        System.setProperty(ServerUrlManager.URL_PROPERTY, "http://127.0.0.1:8080/api");
        m.refreshParams();
        assertEquals("http://127.0.0.1:8080/api/sdkInit", m.getUrl(7, "sdkInit"));
        assertEquals("http://127.0.0.1:8080/center/user_info/completion_url",
                m.buildServerUrl(1, "/center/user_info/completion_url"));
    }

    /** The cloud settings' brand domain (HostInitTask) moves the hosts, and Remote Config's wins over it. */
    @Test
    public void hostInit() {
        Context app = RuntimeEnvironment.getApplication();
        ServerUrlManager m = ServerUrlManager.getInstance();
        // The brand SLD "brand" and TLD "net" together give gpassport.brand.net once HostInitTask
        // has run.
        new CloudSettingsPrefUtils().setString(app, "RIVERSDK_BRAND_SLD", "brand");
        new CloudSettingsPrefUtils().setString(app, "RIVERSDK_BRAND_TLD", "net");
        new HostInitTask(app).execute();
        assertEquals("https://gpassport.brand.net/direct_login", m.getUrl(1, "direct_login"));

        FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();
        rc.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
        // Remote Config's SLD "moved" overrides only the SLD, so host 7 becomes
        // geventsapi.moved.net with the cloud TLD "net" kept.
        FirebaseRemoteConfig.setServerValues(Collections.singletonMap("RIVERSDK_BRAND_SLD", "moved"));
        rc.fetchAndActivate();
        m.updateFromRemoteConfig(rc);
        assertEquals("https://geventsapi.moved.net/sdkInit", m.getUrl(7, "sdkInit"));

        // Clearing the remote values, updating again and calling initHost with empty strings
        // brings the hosts back to the default domain for later tests.
        FirebaseRemoteConfig.setServerValues(null);
        rc.fetchAndActivate();
        m.updateFromRemoteConfig(rc);
        m.initHost(new AdRequestAdapter(), "", "");
        assertEquals("https://gpassport.acme.com/direct_login", m.getUrl(1, "direct_login"));
    }
}
