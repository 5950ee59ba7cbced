/*
 * Tests PhoneEntranceManager's phone-login check against a ReplyServer whose answer per path is
 * set by the test. check() makes one call and waits for the callback to add one more answer. The
 * test looks at two answers: a reply allowing phone login, then a failed reply. It also checks
 * that the request went to the check path and carried a signature.
 */
package com.lanrato.riversdk.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrato.riversdk.ReplyServer;
import com.lanrato.riversdk.core.login.manager.PhoneEntranceManager;
import com.lanrato.riversdk.server.ServerUrlManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The phone-login entrance check that auto login makes when phone login is switched on. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEntranceManagerTest {
    /**
     * Created as a field, so each test instance starts its own server and points the SDK at it
     * before the test runs; that is why the constructor declares Exception.
     */
    private final ReplyServer server = new ReplyServer();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<Boolean> answers = new ArrayList<>();

    public PhoneEntranceManagerTest() throws Exception {
    }

    @After
    public void stop() {
        server.stop();
    }

    private void check() throws Exception {
        // The answer count taken before the call lets the wait end as soon as this call's answer
        // arrives.
        int before = answers.size();
        PhoneEntranceManager.INSTANCE.getEntranceConfig(ctx, ServerUrlManager.getInstance().buildUrl(12, "sdk/phone_login/check"), answers::add);
        ReplyServer.await(() -> answers.size() > before);
    }

    @Test
    public void theServerOpensThePhoneEntranceAndAFailedCheckKeepsTheLastAnswer() throws Exception {
        server.replies.put("sdk/phone_login/check", "{\"result\":1,\"data\":{\"is_allow_phone_login\":true}}");
        check();
        server.replies.put("sdk/phone_login/check", "{\"result\":0,\"msg\":\"busy\"}");
        // The failed reply still yields true, the answer from the previous successful check.
        check();

        assertEquals(2, answers.size());
        assertTrue(answers.get(0) && answers.get(1));
        assertTrue(server.requests.get(0), server.requests.get(0).startsWith("sdk/phone_login/check?") && server.requests.get(0).contains("sign="));
    }
}
