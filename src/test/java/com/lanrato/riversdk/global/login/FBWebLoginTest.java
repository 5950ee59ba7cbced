/*
 * Starts the Facebook web login from a plain activity and checks the page it opens and the answer
 * when the user backs out. webLogin starts a ProxyActivity, which in turn opens the login page
 * with the server URL, the game's params and a forward link built from the given scheme. Pressing
 * back on the proxy before any answer arrives sends a failure JSON to the callback and finishes
 * the proxy.
 */
package com.lanrato.riversdk.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.core.activity.ProxyActivity;
import com.lanrato.riversdk.global.login.thirdplat.facebook.weblogin.FBWebLoginImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FBWebLoginTest {
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private final AtomicReference<JSONObject> answer = new AtomicReference<>();

    private ActivityController<ProxyActivity> startLogin() {
        Bundle params = new Bundle();
        params.putString("gameCode", "g1");
        // The callback stores the answer JSON; it must return a value, so it returns null.
        new FBWebLoginImpl().webLogin(game, "riversdkproxy", "http://127.0.0.1:1/web_facebook/sdk_login", params, json -> {
            answer.set(json);
            return null;
        });
        Intent started = shadowOf(game).getNextStartedActivity();
        ActivityController<ProxyActivity> proxy = Robolectric.buildActivity(ProxyActivity.class, started).setup();
        Intent page = shadowOf(proxy.get()).getNextStartedActivity();
        String url = page.getStringExtra("URL");
        // The forward parameter is the URL-encoded form of the "riversdkproxy" scheme followed by
        // "://riversdk_fb", which is the link the login page returns to.
        assertTrue(url, url.startsWith("http://127.0.0.1:1/web_facebook/sdk_login?") && url.contains("gameCode=g1")
                && url.contains("forward=riversdkproxy%3A%2F%2Friversdk_fb"));
        return proxy;
    }

    @Test
    public void backWithoutAnAnswerFailsTheLogin() {
        ActivityController<ProxyActivity> proxy = startLogin();
        proxy.get().onBackPressed();

        // Backing out before any answer reaches the proxy gives result 0 and the message "Login
        // failed".
        assertEquals(0, answer.get().optInt("result"));
        assertEquals("Login failed", answer.get().optString("msg"));
        assertTrue(proxy.get().isFinishing());
    }
}
