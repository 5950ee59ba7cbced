package com.lanrato.riversdk.core.webveiew.utils;

import static org.junit.Assert.assertEquals;

import com.lanrato.riversdk.core.model.RequestEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewUtilTest {

    private static RequestEntity page(String url, String key, String value) {
        RequestEntity params = new RequestEntity();
        params.put("url", url);
        params.put(key, value);
        return params;
    }

    @Test
    public void theParametersJoinThePageUrlEncoded() {
        assertEquals("https://h5.example/platform/officialSupport.html?roleName=Ann+%26+Bo",
                WebViewUtil.buildUrl(page("https://h5.example/platform/officialSupport.html", "roleName", "Ann & Bo")));
        assertEquals("https://h5.example/a.html?x=1&zone=en",
                WebViewUtil.buildUrl(page("https://h5.example/a.html?x=1", "zone", "en")));
        assertEquals("https://h5.example/passport.html#/registProfile?token=t",
                WebViewUtil.buildUrl(page("https://h5.example/passport.html#/registProfile?", "token", "t")));
        assertEquals("", WebViewUtil.buildUrl(new RequestEntity()));
    }
}
