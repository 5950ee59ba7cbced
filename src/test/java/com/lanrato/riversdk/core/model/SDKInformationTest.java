package com.lanrato.riversdk.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKInformationTest {

    @Test
    public void configComesFromTheStringResourcesAndTheManifest() {
        Context context = RuntimeEnvironment.getApplication();
        SDKInformation.getInstance().loadConfig(context, "com.lanrato.riversdk.core.config.SDKConfig");
        DataMap config = SDKInformation.getInstance().getGameConfig();
        assertEquals("1001", config.getStringData("PRODUCTID"));
        assertEquals("steel-local-secret", config.getStringData("SECRETKEY"));
        // A key with no resource is left out rather than kept empty.
        assertNull(config.getStringData("TIKTOK_APP_ID"));
        assertEquals("acme", config.getStringData("RiverSDK.SLD"));
        assertEquals("1001", config.getStringData("GAME_ID"));
    }
}
