/*
 * Tests two kinds of upload that must survive a backend that cannot be reached. logIn() registers
 * a user on a fresh backend, signing the request with the config's secret, and stores the result
 * so UserInformation treats that user as logged in. point() switches the SDK between the backend
 * and an address that does not answer. One test checks that a failed enter-server report is resent
 * when DataTracker starts. The other checks that stored conversion data is kept until the backend
 * accepts it. Outcome collects whichever callback fires first.
 */
package com.lanrato.riversdk.businesscall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.conversion.ConversionHandler;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.data.PrefKeys;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.event.EventListener2;
import com.lanrato.riversdk.global.penetrate.PenetrateThirdManager;
import com.lanrato.riversdk.request.RequestManager2;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.standin.BackendStandIn;
import com.lanrato.riversdk.tracker.DataTracker;
import com.lanrato.riversdk.utils.PrefsHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {
    private BackendStandIn backend;
    private final Context app = RuntimeEnvironment.getApplication();

    /** What reached a callback: the data, or the error text. */
    private static class Outcome<T> extends NetCallback<T> implements ResultCallback<T> {
        /**
         * Null until a callback fires; every callback kind writes the data or the message into it.
         */
        Object got;

        @Override public void callbackSuccess(T data) { got = data; }
        @Override public void callbackError(String e) { got = e; }
        @Override public void onSuccess(int code, T data) { got = data; }
        @Override public void onFailure(int code, String msg) { got = msg; }
        @Override public void onError(int code, String msg) { got = msg; }

        Object await() throws InterruptedException {
            // Waits up to 500 rounds of 10 ms while idling the main looper. On timeout it returns
            // null, which makes the cast and getJSONObject in logIn throw.
            for (int i = 0; i < 500 && got == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return got;
        }
    }

    private void point(String url) {
        // The property is only read when refreshParams is called, so both steps always go together
        // here.
        System.setProperty(ServerUrlManager.URL_PROPERTY, url);
        ServerUrlManager.getInstance().refreshParams();
    }

    /** A user registered on the backend and logged in on this device. */
    @Before
    public void logIn() throws Exception {
        SDKInformation.getInstance().loadConfig(app, "com.lanrato.riversdk.core.config.SDKConfig");
        // GAMECODE and SECRETKEY come from the config loaded by name on the line above, so that
        // load must come first.
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String secret = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        backend = new BackendStandIn(0, secret);
        point(backend.getBaseUrl());
        Bundle b = new Bundle();
        b.putString("loginName", "ann");
        b.putString("loginPwd", "pw");
        b.putString("gameCode", gameCode);
        b.putString("timeStamp", "1700000000");
        // The signature covers login name, password, game code, timestamp and secret, concatenated
        // in that order. The fixed timestamp keeps the signed text the same on every run.
        b.putString("sign", SignUtils.sign("ann" + "pw" + gameCode + "1700000000" + secret));
        Outcome<JSONObject> reg = new Outcome<>();
        RequestManager2.getInstance().request(app, ServerUrlManager.getInstance().getUrl(1, "register/sdk_register"), RequestEntity.obtain(b), reg);
        JSONObject user = ((JSONObject) reg.await()).getJSONObject("data");
        // The UID and LOGIN_ACCOUNT of the new account are written to the login prefs before
        // UserInformation.init, so init finds a logged-in user.
        PrefsHelper.put(app, "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE", PrefKeys.USER_ID, user.getString("UID"));
        PrefsHelper.put(app, "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE", PrefKeys.LOGIN_ACCOUNT, user.getString("LOGIN_ACCOUNT"));
        UserInformation.getInstance().init(app);
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty(ServerUrlManager.URL_PROPERTY);
        ServerUrlManager.getInstance().refreshParams();
    }

    @Test
    public void aReportTheBackendMissedIsSentAgainAtTheNextStart() throws Exception {
        // Port 9 on the loopback does not answer, so the enter-server report fails. missed.await()
        // only waits for that failure.
        point("http://127.0.0.1:9/");
        Outcome<JSONObject> missed = new Outcome<>();
        BusinessCallUtil.reportEnterServer(null, new RoleData("s7", "r42", "Hero"), missed);
        missed.await();

        point(backend.getBaseUrl());
        final Object[] resent = new Object[1];
        // Starting DataTracker again with the backend back up triggers the resend, and the
        // listener records it as "name delivered", expected to be "enterServer true".
        DataTracker.getInstance().init(app, new EventListener2() {
            @Override
            public void onRequestResent(String name, boolean delivered, String msg) {
                resent[0] = name + " " + delivered;
            }
        });
        for (int i = 0; i < 500 && resent[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("enterServer true", resent[0]);
    }

    @Test
    public void conversionDataIsKeptUntilTheBackendTookIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The conversion map is stored as JSON under RIVERSDK_PENETRATE/conversion. The upload to
        // the unreachable address must leave it there, and the sleep and idle give that failure
        // time to finish.
        ConversionHandler.getInstance().handleConversion(app, Collections.singletonMap("af_status", "Organic"));
        point("http://127.0.0.1:9/");
        PenetrateThirdManager.INSTANCE.penetrateData(activity);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"af_status\":\"Organic\"}", PrefsHelper.get(app, "RIVERSDK_PENETRATE", "conversion", ""));

        point(backend.getBaseUrl());
        PenetrateThirdManager.INSTANCE.penetrateData(activity);
        // Once the backend is reachable again, the stored value is expected to be cleared; the
        // loop polls up to about 5 s for that.
        for (int i = 0; i < 500 && !PrefsHelper.get(app, "RIVERSDK_PENETRATE", "conversion", "").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", PrefsHelper.get(app, "RIVERSDK_PENETRATE", "conversion", ""));
    }
}
