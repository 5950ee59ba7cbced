package com.lanrato.riversdk.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.lanrato.riversdk.ad.AppsFlyerPlatform;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.core.model.DataMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdChannelManagerTest {

    @After
    public void organicAgain() {
        AppsFlyerPlatform.setInstallReferrer(null);
    }

    @Test
    public void theChannelCallbackGetsTheAttributionDataWithTheCampaignsLastPart() {
        AppsFlyerPlatform.setInstallReferrer("media_source=fb_ads&campaign=spring_2024_steel");
        Context context = RuntimeEnvironment.getApplication();
        DataMap config = new DataMap();
        config.putData("APPFLYER_KEY", "af-key");
        Bundle request = new Bundle();
        request.putString("url", "http://127.0.0.1:9/install_info");
        AdInitializer.getInstance().init(context, config, request);
        AdInitializer.getInstance().init(context);
        shadowOf(Looper.getMainLooper()).idle();

        final Object[] got = new Object[1];
        AdChannelManager.getInstance().getChannelData(new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> data) {
                got[0] = data;
            }

            @Override
            public void onFailure(int code, String msg) {
                got[0] = msg;
            }

            @Override
            public void onError(int code, String msg) {
                got[0] = msg;
            }
        });

        Map<?, ?> data = (Map<?, ?>) got[0];
        assertEquals("Non-organic", data.get("af_status"));
        assertEquals("fb_ads", data.get("media_source"));
        assertEquals("steel", data.get("campaign"));
        assertEquals("true", data.get("is_first_launch"));
    }
}
