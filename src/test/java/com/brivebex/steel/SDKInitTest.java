package com.brivebex.steel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.utils.TimeUtils;
import com.lanrato.riversdk.standin.BackendStandIn;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start: the activity runs sqSDKInit through RiverSDKApi and GlobalSDKApi, and the
 * init callback reaches the game; then the game's keys reach the SDK and the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKInitTest {

    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    private static boolean luaGot(String funcName) {
        for (String message : UnityPlayer.sentMessages) {
            if (message.contains("\"funcName\":\"" + funcName + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theStartRunsSdkInitAndTheGameHearsIt() throws Exception {
        GameEventHandler.hasSdkInit = false;
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertTrue(waitFor(() -> GameEventHandler.hasSdkInit));
    }

    @Test
    public void aGuestLogsInThroughTheBackendAndLuaGetsTheUser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String secret = app.getString(app.getResources().getIdentifier("SECRETKEY", "string", app.getPackageName()));
        BackendStandIn backend = new BackendStandIn(0, secret);
        System.setProperty(ServerUrlManager.URL_PROPERTY, backend.getBaseUrl());
        ServerUrlManager.getInstance().refreshParams();
        try {
            UnityPlayer.sentMessages.clear();
            Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            assertTrue(waitFor(() -> GameEventHandler.hasSdkInit));
            // The cloud settings (sdk/startup) name the logins the game offers.
            assertTrue(waitFor(() -> AccountManager.getInstance().getLoginConfig(app).getThirdLoginList() != null));
            TimeUtils.resetFastClick();
            GameEventHandler.onInvokeSDK("sdkLogin", new JSONObject());
            assertTrue(waitFor(() -> luaGot("loginCallback")));
            for (String message : UnityPlayer.sentMessages) {
                if (message.contains("loginCallback")) {
                    JSONObject data = new JSONObject(message.substring(message.indexOf('{'))).getJSONObject("data");
                    assertTrue(data.getString("userId").length() > 0);
                }
            }
        } finally {
            System.clearProperty(ServerUrlManager.URL_PROPERTY);
        }
    }
}
