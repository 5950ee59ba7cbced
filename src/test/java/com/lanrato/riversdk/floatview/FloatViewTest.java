/*
 * Drives the floating ball from a running game. Setup points ServerUrlManager at a local
 * BackendStandIn and launches UnityPlayerActivity. It waits for SDK init and a loaded login
 * config, then logs in as a guest. Each test reports entering a server through GameEventHandler,
 * which brings up GlobalFloatView. The tests then drag or tap it with synthetic touches and check
 * edge snapping, the saved position, what a tap opens, the red dot and the hide zone.
 * FloatViewManager outlives any one activity, so noBall clears it before and after each test.
 */
package com.lanrato.riversdk.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivebex.steel.GameEventHandler;
import com.brivebex.steel.UnityPlayerActivity;
import com.lanrato.riversdk.SdkRequests;
import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.standin.BackendStandIn;
import com.lanrato.riversdk.utils.PrefsHelper;
import com.lanrato.riversdk.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
    private BackendStandIn backend;
    private Activity activity;

    @Before
    public void startAndLogIn() throws Exception {
        noBall(); // one an earlier test's activity left behind
        Context app = RuntimeEnvironment.getApplication();
        backend = new BackendStandIn(0, app.getString(app.getResources().getIdentifier("SECRETKEY", "string", app.getPackageName())));
        System.setProperty(ServerUrlManager.URL_PROPERTY, backend.getBaseUrl());
        ServerUrlManager.getInstance().refreshParams();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Waits for init and for a non-empty third-party login list, since the guest login below
        // needs both.
        await(() -> GameEventHandler.hasSdkInit && !AccountManager.getInstance().getLoginConfig(app).getThirdLoginList().isEmpty());
        TimeUtils.resetFastClick();
        new GlobalSDKApi().sqSDKPlatformLogin(activity, UserType.ANYNOMOUS_TYPE, (code, result) -> { }); // a guest
        await(() -> UserInformation.getInstance().getLoginStatus());
    }

    @After
    public void stop() throws InterruptedException {
        // Lets in-flight SDK requests finish before the backend goes away.
        SdkRequests.settle();
        noBall();
        backend.stop();
        System.clearProperty(ServerUrlManager.URL_PROPERTY);
        ServerUrlManager.getInstance().refreshParams();
    }

    private static void noBall() {
        FloatViewManager.getInstance().destroy();
        // Resets the hidden-until-next-open state that the hide-zone test sets.
        FloatViewManager.getInstance().setCloseUntilNextOpen(false);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 400 × 25 ms = 10 s, idling the main looper each round. The final assert
        // turns a timeout into a failure.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private GlobalFloatView ball() {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search of the view tree; returns the first GlobalFloatView or null.
     */
    private static GlobalFloatView find(View view) {
        if (view instanceof GlobalFloatView) return (GlobalFloatView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GlobalFloatView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sends down, move and up straight to onTouchEvent at t, t+50 and t+100 ms. The move and the
     * up share the end point, so the drop position is (x1, y1).
     */
    private static void touch(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private void enterServer() throws Exception {
        // Reporting a server with role data is what makes the ball appear in these tests.
        GameEventHandler.onInvokeSDK("sdkReportServer", new JSONObject("{\"serverId\":\"1\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLv\":\"10\",\"vipLv\":\"1\",\"roleMoney\":\"100\",\"castleLv\":\"3\"}"));
    }

    private static boolean redDot(GlobalFloatView ball) {
        // The red dot is the second child of the ball's first child.
        return ((ViewGroup) ball.getChildAt(0)).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void ballShowsAfterEnteringAServerSnapsToTheEdgeAndOpensItsPage() throws Exception {
        enterServer();
        await(() -> ball() != null && ball().getVisibility() == View.VISIBLE);
        GlobalFloatView ball = ball();
        assertTrue(redDot(ball));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ball.getLayoutParams();
        int width = ((View) ball.getParent()).getWidth();
        // The right-edge position is the parent width minus 50 dp; the ball starts at margin 0 on
        // the left.
        int right = width - DisPlayUtil.toDp(activity, 50);
        assertEquals(0, params.getMarginStart());

        // Dropped just right of the middle: it goes to the right edge, and stays there next time.
        touch(ball, 10, 300, 10 + width / 2 + 5, 250);
        // The drop lands 5 px right of the middle, so the ball goes to the right edge. Both
        // coordinates are saved to preferences so the next showing starts there.
        assertEquals(right, params.getMarginStart());
        assertEquals(params.topMargin, PrefsHelper.getInt(activity, "RIVERSDK_FLOATVIEW_SP_STORAGE", "LAST_Y_POSITION", -1));
        assertEquals(right, PrefsHelper.getInt(activity, "RIVERSDK_FLOATVIEW_SP_STORAGE", "LAST_X_POSITION", -1));

        // A 10 px move counts as a tap and opens the ball's page. The URL gets pageId
        // FLOATVIEW_MENU and scene floatview.
        touch(ball, 200, 200, 210, 190);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(backend.getBaseUrl() + "platform/passport.html?pageId=FLOATVIEW_MENU&scene=floatview",
                page.getStringExtra("URL"));
    }

    @Test
    public void aBallWithoutAPageOpensItsMenuAndAFunctionClearsItsRedDot() throws Exception {
        enterServer();
        await(() -> ball() != null && ball().getVisibility() == View.VISIBLE);
        // Two functions: support with a red point and a URL, and news with no red point and an
        // empty URL.
        JSONObject info = new JSONObject().put("sdk_state", "1").put("function_lists", new JSONArray()
                .put(new JSONObject().put("FUNCTION_NAME", "support").put("RED_POINT", "1")
                        .put("FUNCTION_URL", backend.getBaseUrl() + "platform/officialSupport.html"))
                .put(new JSONObject().put("FUNCTION_NAME", "news").put("RED_POINT", "0").put("FUNCTION_URL", "")));
        // Replaces the ball's info with this response, as if the server had sent it, then idles so
        // the ball redraws.
        FloatViewManager.getInstance().saveInfoAndShow(activity, null, new JSONObject().put("result", 1).put("data", info));
        shadowOf(Looper.getMainLooper()).idle();

        // A 5 px move is a tap; with this info the tap opens a two-item menu instead of a page.
        touch(ball(), 20, 300, 25, 305);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The function URL gets its name as pageId and menu as scene.
        assertEquals(backend.getBaseUrl() + "platform/officialSupport.html?pageId=support&scene=menu", page.getStringExtra("URL"));

        // The server no longer marks the function that was opened.
        int[] idles = {0};
        // The condition only counts calls, so this idles about 41 rounds, giving background work
        // time to finish.
        await(() -> ++idles[0] > 40);
        FloatViewManager.getInstance().destroy();
        enterServer();
        await(() -> ball() != null && ball().getVisibility() == View.VISIBLE);
        // After the ball is recreated, support's RED_POINT comes back as "0", while the ball
        // itself still shows its dot.
        assertEquals("0", FloatViewManager.getInstance().getFunctionInfo().getFunction_lists().get(0).getRED_POINT());
        assertTrue(redDot(ball()));
    }

    @Test
    public void leftHalfSnapsLeftAndTheHideZoneHidesTheBallUntilTheNextOpen() throws Exception {
        enterServer();
        await(() -> ball() != null && ball().getVisibility() == View.VISIBLE);
        GlobalFloatView ball = ball();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ball.getLayoutParams();
        int width = ((View) ball.getParent()).getWidth();

        // The drop lands 5 px left of the middle, so the ball snaps to the left edge, and a drag
        // opens nothing.
        touch(ball, 10, 100, 10 + width / 2 - 5, 400);
        assertEquals(0, params.getMarginStart());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Dropped at the top centre: hidden, and entering a server again does not bring it back.
        touch(ball, 0, 400, width / 2, 0);
        assertEquals(View.GONE, ball.getVisibility());
        assertTrue(FloatViewManager.getInstance().isCloseUntilNextOpen());
        enterServer();
        int[] idles = {0};
        // Idles about 41 rounds so that any reshow would have happened, yet the ball stays gone.
        await(() -> ++idles[0] > 40);
        assertEquals(View.GONE, ball().getVisibility());
    }
}
