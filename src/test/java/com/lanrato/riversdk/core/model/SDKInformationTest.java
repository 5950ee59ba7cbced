package com.lanrato.riversdk.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.core.cloudsettings.RiverSDKSettings;
import com.lanrato.riversdk.core.cloudsettings.dao.CloudSettingsPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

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

    @Test
    public void cloudSettingsComeFromWhatTheServerLastSent() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle sent = new Bundle();
        sent.putString("RIVERSDK_BRAND_SLD", "acme");
        sent.putString("RIVERSDK_THIRD_LOGIN_LIST", "[\"FACEBOOK_TYPE\",\"GOOGLE_TYPE\"]");
        new CloudSettingsPrefUtils().setBundle(context, sent);

        RiverSDKSettings settings = SDKInformation.getInstance().getRiverSDKSettings(context);
        assertEquals("acme", settings.getBrandSLD());
        assertEquals(Arrays.asList("FACEBOOK_TYPE", "GOOGLE_TYPE"), settings.getThirdLoginList());
        assertEquals("", settings.getOpenSDKUpdate());
        assertNull(settings.getPhoneAreaCodeList());
    }
}
