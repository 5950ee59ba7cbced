package com.lanrato.riversdk.tcacore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.lanrato.riversdk.ReplyServer;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.globalaction.GameButtonAction;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.globalaction.PopupAction;
import com.lanrato.riversdk.popup.PopupManager;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.tcacheck.DefaultTcaChecker;
import com.lanrato.riversdk.tcacheck.TcaChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TcaTest {
    private ReplyServer server;
    private Activity activity;
    private final PopupAction popup = new PopupAction("sdkPopup");

    /** The stage requests of GlobalTcaCoreManager, which needs the whole UI adapter to load. */
    private static class Tca extends BaseTcaCoreManager {
        @Override
        public String getName() {
            return "Tca";
        }

        @Override
        protected <T> void onStage(Context context, int stage, T modelData, Map<String, String> params) {
            requestTca(context, stage, modelData, ServerUrlManager.getInstance().getUrl(7, "sdkInit/enterServer"),
                    buildParams(stage, modelData, params));
        }

        @Override
        protected TcaChecker createTcaAction(Trigger trigger) {
            return new DefaultTcaChecker(ServerUrlManager.getInstance().getUrl(7, "sdkInit/checkTca"));
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new ReplyServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.replies.put("sdkInit/enterServer", "{\"result\":1,\"data\":{"
                + "\"sdkPopup\":{\"list\":[{\"popupId\":\"p1\",\"tcaActionId\":\"7\",\"url\":\"about:blank\",\"once\":\"1\"}]},"
                + "\"tca\":[{\"eventName\":\"level_up\",\"eventValue\":\"10\",\"tcaActionId\":7,\"action\":\"sdkPopup\"}]}}");
        server.replies.put("sdkInit/checkTca", "{\"result\":1}");
        BaseTcaCoreManager.registerAction("sdkPopup", popup);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serverRuleShowsItsPopupOnce() throws Exception {
        Tca tca = new Tca();
        tca.trackEvent(activity, 2, null, null);
        ReplyServer.await(popup::isActivated);

        tca.onEvent(activity, "custom", "level_up", "9");
        assertEquals(1, server.requests.size());

        tca.onEvent(activity, "custom", "level_up", "10");
        ReplyServer.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(server.requests.get(1).startsWith("sdkInit/checkTca?"));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(PopupManager.getInstance().getPopupJsParams().contains("\"eventValue\":\"10\""));
        shown.dismiss();

        tca.onEvent(activity, "custom", "level_up", "10");
        int[] idles = {0};
        ReplyServer.await(() -> server.requests.size() == 3 && ++idles[0] > 30);
        assertEquals(shown, ShadowDialog.getLatestDialog());
        assertTrue(!shown.isShowing());
    }

    @Test
    public void refusedCheckRunsNothingAndOneShotActionRunsOnce() throws Exception {
        final List<String> lists = new ArrayList<>();
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.GAME_BUTTON,
                (SDKCallback) (code, result) -> lists.add(result.get("list")));
        GameButtonAction buttons = new GameButtonAction("gameButton");
        BaseTcaCoreManager.registerAction("gameButton", buttons);
        server.replies.put("sdkInit/enterServer", "{\"result\":1,\"data\":{\"gameButton\":{\"result\":1,\"list\":[]},"
                + "\"tca\":[{\"eventName\":\"pay\",\"tcaActionId\":2,\"action\":\"gameButton\"}]}}");
        server.replies.put("sdkInit/checkTca", "{\"result\":0,\"msg\":\"not yet\"}");
        Tca tca = new Tca();
        tca.trackEvent(activity, 2, null, null);
        ReplyServer.await(buttons::isActivated);

        int[] idles = {0};
        tca.onEvent(activity, "custom", "pay", "1");
        ReplyServer.await(() -> server.requests.size() == 2 && ++idles[0] > 30);
        assertTrue(lists.isEmpty());

        server.replies.put("sdkInit/checkTca", "{\"result\":1}");
        tca.onEvent(activity, "custom", "pay", "1");
        ReplyServer.await(() -> !lists.isEmpty());
        tca.onEvent(activity, "custom", "pay", "2");
        idles[0] = 0;
        ReplyServer.await(() -> ++idles[0] > 30);
        assertEquals(1, lists.size());
    }
}
