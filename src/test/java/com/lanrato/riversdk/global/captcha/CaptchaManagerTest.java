/*
 * Checks that cancelling the captcha the SDK shows for a login request fails the login and leaves
 * the server untouched. askCaptcha() builds a POST to the "direct_login" URL and hands it to
 * CaptchaManager, which shows a dialog instead of sending the request. The test then feeds a
 * CANCEL result back in and checks the LOGIN callback, the server's request list and the dialog.
 */
package com.lanrato.riversdk.global.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.lanrato.riversdk.ReplyServer;
import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.global.model.CaptchaVerifyResult;
import com.lanrato.riversdk.net.NetRequestMessage;
import com.lanrato.riversdk.server.ServerUrlManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CaptchaManagerTest {
    private final ReplyServer server = new ReplyServer();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AtomicReference<JSONObject> reply = new AtomicReference<>();

    /**
     * Declared only so that the field initialisers, such as building the ReplyServer, may throw
     * checked exceptions.
     */
    public CaptchaManagerTest() throws Exception {
    }

    @After
    public void stop() {
        server.stop();
    }

    private Dialog askCaptcha() throws Exception {
        NetRequestMessage message = NetRequestMessage.obtain();
        // The request is built but not sent here; it is sent only after the captcha passes, so the
        // server sees nothing when the user cancels.
        message.setUrl(ServerUrlManager.getInstance().getUrl(1, "direct_login"));
        message.setRequestMethod(NetRequestMessage.METHOD_POST);
        message.setParams(Collections.singletonMap("loginId", "device1"));
        CaptchaManager.INSTANCE.dealCaptchaVerify(activity, message, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject data) {
                reply.set(data);
            }

            @Override
            public void callbackError(String error) {
            }
        });
        // Waits until the captcha dialog is both created and showing before returning it.
        ReplyServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cancelledCaptchaFailsTheLoginAndSendsNothing() throws Exception {
        AtomicReference<String> login = new AtomicReference<>();
        // Records the LOGIN callback as "code:msg", so a failure with code -1 and message "Cancel"
        // reads "-1:Cancel".
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN,
                (SDKCallback) (code, result) -> login.set(code + ":" + result.get("msg")));
        Dialog dialog = askCaptcha();

        CaptchaManager.INSTANCE.dealCaptchaVerifyResult(activity, new CaptchaVerifyResult(CaptchaVerifyResult.Companion.getCANCEL().getCode()));
        ReplyServer.await(() -> !dialog.isShowing());

        assertEquals("-1:Cancel", login.get());
        assertTrue(server.requests.isEmpty());
        assertFalse(dialog.isShowing());
        // Removes the LOGIN callback so that later tests don't write into this test's reference.
        // This line runs only if every assertion above passed.
        SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
    }
}
