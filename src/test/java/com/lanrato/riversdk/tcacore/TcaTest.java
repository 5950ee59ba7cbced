/*
 * Drives TCA rule handling against a local ReplyServer. An enter-server request returns rules
 * ("tca") and per-action data. A reported event that matches a rule sends a checkTca request, and
 * only a reply with result 1 lets the registered action run: a popup, a game-button callback, a
 * review dialog or a rule page. The Tca subclass sends both the stage and the check requests to
 * the server's URLs. The tests wait with ReplyServer.await, and to prove that nothing more happens
 * they use a counter that is true only after 30 polls, giving pending work time to finish first.
 */
package com.lanrato.riversdk.tcacore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.brivebex.steel.GameEventHandler;
import com.brivebex.steel.UnityPlayerActivity;
import com.lanrato.riversdk.ReplyServer;
import com.lanrato.riversdk.SdkRequests;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.globalaction.AppScoreAction;
import com.lanrato.riversdk.globalaction.GameButtonAction;
import com.lanrato.riversdk.globalaction.OpenRuleAction;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.popup.PopupManager;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.tcacheck.DefaultTcaChecker;
import com.lanrato.riversdk.tcacheck.TcaChecker;

import org.json.JSONObject;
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

    /** GlobalTcaCoreManager's stage requests, with rules and a checker of its own (the singleton keeps them for the process). */
    private static class Tca extends BaseTcaCoreManager {
        @Override
        public String getName() {
            return "Tca";
        }

        @Override
        protected <T> void onStage(Context context, int stage, T modelData, Map<String, String> params) {
            // Every stage sends its built params to the enterServer URL, whose reply the server
            // test map controls.
            requestTca(context, stage, modelData, ServerUrlManager.getInstance().getUrl(7, "sdkInit/enterServer"),
                    buildParams(stage, modelData, params));
        }

        @Override
        protected TcaChecker createTcaAction(Trigger trigger) {
            // Each trigger is checked through a DefaultTcaChecker against the checkTca URL, so its
            // reply decides whether the action runs.
            return new DefaultTcaChecker(ServerUrlManager.getInstance().getUrl(7, "sdkInit/checkTca"));
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new ReplyServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Outstanding SDK requests settle before the server stops, so no request from this test is
        // still in flight once the server is gone.
        SdkRequests.settle();
        server.stop();
    }

    @Test
    public void serverRuleMetByAGameEventShowsItsPopupOnceUntilTheNextRoleGetsItsOwnRules() throws Exception {
        // One rule links event type level_up, name level and value 10 through tcaActionId 7 to
        // popup p1, which is marked to show once.
        server.replies.put("sdkInit/enterServer", "{\"result\":1,\"data\":{"
                + "\"sdkPopup\":{\"list\":[{\"popupId\":\"p1\",\"tcaActionId\":\"7\",\"url\":\"about:blank\",\"once\":\"1\"}]},"
                + "\"tca\":[{\"eventType\":\"level_up\",\"eventName\":\"level\",\"eventValue\":\"10\",\"tcaActionId\":7,\"action\":\"sdkPopup\"}]}}");
        server.replies.put("sdkInit/checkTca", "{\"result\":1}");
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        JSONObject role = new JSONObject("{\"serverId\":\"1\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLv\":\"10\",\"vipLv\":\"1\",\"roleMoney\":\"100\",\"castleLv\":\"3\"}");
        // Reporting the server with role r1 must produce both an enterServer and an add_server
        // request.
        GameEventHandler.onInvokeSDK("sdkReportServer", role);
        ReplyServer.await(() -> has("sdkInit/enterServer?") && has("add_server?"));
        int[] idles = {0};
        // This condition becomes true only on the 31st poll, so the wait gives the rules time to
        // load without a visible signal.
        ReplyServer.await(() -> ++idles[0] > 30);

        JSONObject event = new JSONObject("{\"eventName\":\"level_up\",\"eventKey\":\"level\",\"eventValue\":\"9\"}");
        // The game event's eventName and eventKey are matched against the rule's eventType and
        // eventName. Value 9 does not match; value 10 does, so exactly one checkTca request is
        // sent.
        GameEventHandler.onInvokeSDK("sdkreportGameEvent", event);
        GameEventHandler.onInvokeSDK("sdkreportGameEvent", event.put("eventValue", "10"));
        ReplyServer.await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        assertEquals(1, count("sdkInit/checkTca?"));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The popup's JS params carry the value of the event that matched.
        assertTrue(PopupManager.getInstance().getPopupJsParams().contains("\"eventValue\":\"10\""));
        shown.dismiss();

        // The put on the line above changed event, so this sends value 10 again. That causes a
        // second check but no new popup, because p1 shows only once.
        GameEventHandler.onInvokeSDK("sdkreportGameEvent", event);
        idles[0] = 0;
        ReplyServer.await(() -> count("sdkInit/checkTca?") == 2 && ++idles[0] > 30);
        assertEquals(shown, ShadowDialog.getLatestDialog());
        assertTrue(!shown.isShowing());

        // Another role enters and the server gives no rules: the stage's old rules are gone.
        server.replies.put("sdkInit/enterServer", "{\"result\":1,\"data\":{}}");
        // The put also changes role, so only roleId differs from the first report.
        GameEventHandler.onInvokeSDK("sdkReportServer", role.put("roleId", "r2"));
        ReplyServer.await(() -> count("sdkInit/enterServer?") == 2);
        idles[0] = 0;
        ReplyServer.await(() -> ++idles[0] > 30);
        GameEventHandler.onInvokeSDK("sdkreportGameEvent", event);
        idles[0] = 0;
        ReplyServer.await(() -> ++idles[0] > 30);
        // The checkTca count stays at 2, which shows that the event no longer matched any rule.
        assertEquals(2, count("sdkInit/checkTca?"));
    }

    private boolean has(String prefix) {
        return count(prefix) > 0;
    }

    /**
     * Counts recorded request lines that start with prefix, under the list's lock. For example,
     * "sdkInit/checkTca?" counts every check, whatever its query string.
     */
    private int count(String prefix) {
        synchronized (server.requests) {
            return (int) server.requests.stream().filter(r -> r.startsWith(prefix)).count();
        }
    }

    @Test
    public void refusedCheckRunsNothingAndOneShotActionRunsOncePerRole() throws Exception {
        // Each GAME_BUTTON callback adds its "list" result here, so its size is the number of
        // times the action ran.
        final List<String> lists = new ArrayList<>();
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.GAME_BUTTON,
                (SDKCallback) (code, result) -> lists.add(result.get("list")));
        GameButtonAction buttons = new GameButtonAction("gameButton");
        BaseTcaCoreManager.registerAction("gameButton", buttons);
        // Rule tcaActionId 2 links eventName "pay" to the registered gameButton action.
        server.replies.put("sdkInit/enterServer", "{\"result\":1,\"data\":{\"gameButton\":{\"result\":1,\"list\":[]},"
                + "\"tca\":[{\"eventName\":\"pay\",\"tcaActionId\":2,\"action\":\"gameButton\"}]}}");
        server.replies.put("sdkInit/checkTca", "{\"result\":0,\"msg\":\"not yet\"}");
        Tca tca = new Tca();
        // Stage 2 with no role sends the enterServer request; the wait lasts until the action has
        // taken its data.
        tca.trackEvent(activity, 2, null, null);
        ReplyServer.await(buttons::isActivated);

        int[] idles = {0};
        tca.onEvent(activity, "custom", "pay", "1");
        // Two requests means the enterServer plus one checkTca. The refused check must leave the
        // callback list empty.
        ReplyServer.await(() -> server.requests.size() == 2 && ++idles[0] > 30);
        assertTrue(lists.isEmpty());

        server.replies.put("sdkInit/checkTca", "{\"result\":1}");
        tca.onEvent(activity, "custom", "pay", "1");
        ReplyServer.await(() -> !lists.isEmpty());
        // With the check now accepted, a second pay event for the same role must not call the
        // action again.
        tca.onEvent(activity, "custom", "pay", "2");
        idles[0] = 0;
        ReplyServer.await(() -> ++idles[0] > 30);
        assertEquals(1, lists.size());

        // The next role that enters gets it once more.
        RoleData next = new RoleData();
        next.setRoleId("r2");
        // Tracking role r2 lets the same one-shot action run one more time, so lists reaches 2.
        tca.trackEvent(activity, 2, next, null);
        tca.onEvent(activity, "custom", "pay", "3");
        ReplyServer.await(() -> lists.size() == 2);
        assertEquals(2, lists.size());
    }

    @Test
    public void oldAppScoreRuleShowsItsReviewOnceAndConfirmOpensItsPageSignedIn() throws Exception {
        AppScoreAction score = new AppScoreAction("appScore");
        BaseTcaCoreManager.registerAction("appScore", score);
        // The older appScore list form carries its own level-20 match, title and confirm URL, next
        // to the tca rule with tcaActionId 4.
        server.replies.put("sdkInit/enterServer", "{\"result\":1,\"data\":{\"appScore\":{\"list\":[{\"eventName\":\"level\","
                + "\"eventValue\":\"20\",\"title\":\"Enjoying?\",\"content\":\"Rate us\",\"confirmText\":\"Rate\","
                + "\"url\":\"https://r.example/rate\"}]},\"tca\":[{\"eventName\":\"level\",\"eventValue\":\"20\",\"tcaActionId\":4,\"action\":\"appScore\"}]}}");
        server.replies.put("sdkInit/checkTca", "{\"result\":1}");
        Tca tca = new Tca();
        tca.trackEvent(activity, 2, null, null);
        ReplyServer.await(score::isActivated);

        // Level 19 does not match; level 20 opens the review dialog.
        tca.onEvent(activity, "level_up", "level", "19");
        tca.onEvent(activity, "level_up", "level", "20");
        ReplyServer.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog review = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enjoying?", shadowOf(review).getTitle().toString());
        review.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's work run before the test checks which activity
        // was started.
        shadowOf(Looper.getMainLooper()).idle();
        String page = shadowOf(activity).getNextStartedActivity().getStringExtra("URL");
        // The page opened is a login/dirLogin URL that carries the rate page, URL-encoded, as its
        // forward parameter.
        assertTrue(page, page.contains("login/dirLogin") && page.contains("forward=https%3A%2F%2Fr.example%2Frate"));

        // Level 20 again must not show a second review, so the latest dialog is still the first
        // one.
        tca.onEvent(activity, "level_up", "level", "20");
        int[] idles = {0};
        ReplyServer.await(() -> ++idles[0] > 30);
        assertEquals(review, ShadowDialog.getLatestDialog());
    }

    @Test
    public void openRuleRuleOpensTheServersRulePage() throws Exception {
        OpenRuleAction rule = new OpenRuleAction("openRule");
        BaseTcaCoreManager.registerAction("openRule", rule);
        server.replies.put("sdkInit/enterServer", "{\"result\":1,\"data\":{\"openRule\":{\"result\":1,"
                + "\"url\":\"https://r.example/rules\"},\"tca\":[{\"eventName\":\"first_pay\",\"tcaActionId\":5,\"action\":\"openRule\"}]}}");
        server.replies.put("sdkInit/checkTca", "{\"result\":1}");
        Tca tca = new Tca();
        tca.trackEvent(activity, 2, null, null);
        ReplyServer.await(rule::isActivated);

        // The third argument, "first_pay", is what matches the rule's eventName.
        tca.onEvent(activity, "pay", "first_pay", "1");
        ReplyServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent's data is exactly the url from the openRule reply.
        assertEquals("https://r.example/rules", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
