/*
 * Drives the game activity through its lifecycle, with a BackendStandIn server behind the SDK, and
 * checks what reaches the ad platforms, the log and the event bus. Each test begins from start(),
 * which points ServerUrlManager at the backend, sets the remote config and install referrer, and
 * launches the activity from a push deep link. It then waits until the SDK has finished init and
 * AppsFlyer has received the "visit" event. Events are read back from the static
 * RecordingAdPlatform.SENT list, which start() empties, so only the current test's events count.
 * stop() undoes the URL, remote config and referrer settings in the reverse order.
 */
package com.lanrato.riversdk.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.brivebex.steel.GameEventHandler;
import com.brivebex.steel.UnityPlayerActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanrato.riversdk.SdkRequests;
import com.lanrato.riversdk.ad.AppsFlyerPlatform;
import com.lanrato.riversdk.ad.RecordingAdPlatform;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.configcache.RemoteConfigCache;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.eventbus.ISubscriber;
import com.lanrato.riversdk.core.eventbus.RiverEventBus;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.data.PrefKeys;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.standin.BackendStandIn;
import com.lanrato.riversdk.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The reporting jobs as the game's activity joins them: its lifecycle, its reports and events. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    private ActivityController<UnityPlayerActivity> game;

    /**
     * Polls up to 400 times at 25 ms each, so it gives up after about 10 seconds. Each round idles
     * the main looper so that callbacks posted by background work run before the next check. It
     * returns the final check, so callers can assert on it.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** The events a platform received with this type and name, in order. */
    private static List<Map<String, Object>> sent(String platform, String type, String name) {
        // The record's name field holds the event type; the event's own name sits under
        // "eventName" in its data. An event matches only if the platform, the type and that name
        // all agree.
        return RecordingAdPlatform.SENT.stream()
                .filter(e -> e.platform.equals(platform) && e.name.equals(type) && name.equals(e.data.get("eventName")))
                .map(e -> e.data).collect(Collectors.toList());
    }

    /** The content of the last SDK event of this type and name that AppsFlyer received. */
    private static Map<?, ?> content(String type, String name) {
        List<Map<String, Object>> events = sent("AppsFlyerPlatform", type, name);
        // Several events can share a type and name, as push_click does after onNewIntent, so the
        // newest one is taken. Returns null when none has arrived, which is what the waits in this
        // class poll for.
        return events.isEmpty() ? null : (Map<?, ?>) events.get(events.size() - 1).get("content");
    }

    /**
     * The game starts from a push notification's deep link, with its remote config and an install
     * referrer set, signed with a key, as a debug build (the SDK's log stays on).
     */
    @Before
    public void start() throws Exception {
        // The backend is built with the app's own SECRETKEY string resource, so both sides use the
        // same key.
        String secret = app.getString(app.getResources().getIdentifier("SECRETKEY", "string", app.getPackageName()));
        backend = new BackendStandIn(0, secret);
        System.setProperty(ServerUrlManager.URL_PROPERTY, backend.getBaseUrl());
        // ServerUrlManager reads the URL property only when refreshParams() is called, so the
        // refresh must follow setProperty.
        ServerUrlManager.getInstance().refreshParams();
        FirebaseRemoteConfig.setServerValues(Collections.singletonMap(
                RemoteConfigCache.getConversionValueKey(app), "{\"lv10\":10}"));
        AppsFlyerPlatform.setInstallReferrer("media_source=fb_ads&campaign=spring_2024_steel");
        // Signature takes a hex string, so this package signature is the two bytes 1 and 2. The
        // key hash test recomputes its hash from those bytes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Comes after the debuggable flag is set so that the SDK log stays on for the log-based
        // assertions.
        LogHelper.resumePrint(app);
        // Cleared before the activity starts, so events from earlier tests can't satisfy this
        // test's checks.
        RecordingAdPlatform.SENT.clear();

        // The deep link URI, the applink bundle and the "sendId" extra together make the launch
        // look like a push notification opening the game.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("riversdk://open?from=push"));
        Bundle appLink = new Bundle();
        appLink.putString("target_url", "https://game.example/event");
        link.putExtra("al_applink_data", appLink);
        link.putExtra("sendId", "push-7");
        game = Robolectric.buildActivity(UnityPlayerActivity.class, link).setup();
        // Both conditions are needed: the init flag alone does not mean the launch's visit event
        // has reached AppsFlyer yet.
        assertTrue(waitFor(() -> GameEventHandler.hasSdkInit && content(RiverDataMonitor.TYPE_FUNC, "visit") != null));
    }

    @After
    public void stop() throws InterruptedException {
        // Runs before backend.stop(). Afterwards the URL property is cleared and refreshed so that
        // no later test keeps this backend's address.
        SdkRequests.settle();
        backend.stop();
        System.clearProperty(ServerUrlManager.URL_PROPERTY);
        ServerUrlManager.getInstance().refreshParams();
        FirebaseRemoteConfig.setServerValues(null);
        AppsFlyerPlatform.setInstallReferrer(null);
    }

    @Test
    public void theActivityHooksReachTheSdk() throws Exception {
        // onCreate: the key hash, the launch from a push, the deep link, the remote config.
        String keyHash = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(new byte[]{1, 2}), Base64.NO_WRAP);
        // The expected hash is the Base64 of the SHA digest of the two signature bytes set in
        // start(), with no line wrap.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("the app keyhash: " + keyHash)));
        // push_click events are reported synchronously during onCreate, so no wait is needed here,
        // unlike the backend's open_times reply below.
        assertEquals("push-7", content(RiverDataMonitor.TYPE_FUNC, "push_click").get("sendId"));
        // The backend counted the opening.
        assertTrue(waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("open_times push-7 ok"))));
        // The SDK stores this flag in its "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE" preferences after
        // handling the deep link; 0 is the default when it was never written.
        assertEquals(1, app.getSharedPreferences("RIVERSDK_GLOBAL_LOGIN_SP_STORAGE", 0).getInt(PrefKeys.DEEP_LINK_FLAG, 0));
        assertEquals("{\"lv10\":10}", RemoteConfigCache.getInstance().getConversionValue(app));

        // onNewIntent: another push opens the running game; then the rest of its life.
        game.newIntent(new Intent().putExtra("sendId", "push-8"));
        // content() returns the newest push_click, so this passes only if onNewIntent reported a
        // second event.
        assertEquals("push-8", content(RiverDataMonitor.TYPE_FUNC, "push_click").get("sendId"));
        // Passes an activity result with result code 0 and no data through the SDK; the test needs
        // only that this call and the lifecycle teardown below complete.
        RiverSDKApi.getInstance().onActivityResult(game.get(), 64206, 0, null);
        game.pause().stop().destroy();
    }

    @Test
    public void aRoleReportReachesTheBackendAndFiresItsEvents() throws Exception {
        // Before login the backend knows no such user: the failure is tracked with the role.
        RiverSDKApi.getInstance().sqSDKReportCreateCharacterCode(game.get(), "s7", "r41", "Mage");
        // Before login the role report fails on the backend, and the SDK reports the failure under
        // TYPE_FAILED with the role and the server's error code.
        assertTrue(waitFor(() -> content(RiverDataMonitor.TYPE_FAILED, "create_character") != null));
        Map<?, ?> failed = content(RiverDataMonitor.TYPE_FAILED, "create_character");
        assertEquals("r41", failed.get("roleId"));
        assertEquals("10002", failed.get("errorCode"));

        // The SDK refuses calls that come too quickly after the last one; the reset keeps the
        // login from being dropped.
        TimeUtils.resetFastClick();
        new GlobalSDKApi().sqSDKPlatformLogin(game.get(), UserType.ANYNOMOUS_TYPE, (code, result) -> { }); // a guest
        assertTrue(waitFor(() -> UserInformation.getInstance().getLoginStatus()));
        final RoleData[] posted = new RoleData[1];
        // Subscribes to the bus topic the SDK posts role data to on a server report; the
        // one-element array lets the callback hand the role out.
        RiverEventBus.subscribe(new ISubscriber<RoleData>("ENTER_SERVER") {
            @Override
            public void onReceive(RoleData role) {
                posted[0] = role;
            }
        });
        Bundle role = new Bundle();
        role.putString("serverCode", "s7");
        role.putString("roleId", "r42");
        role.putString("roleName", "Hero");
        role.putString("roleLevel", "12");
        role.putString("vipLevel", "3");
        // Reported twice on purpose: the conversion check below expects one lv10 event, so a
        // repeated report for the same role must not fire the rule again.
        for (int i = 0; i < 2; i++) {
            RiverSDKApi.getInstance().sqSDKReportServerCode(game.get(), role);
        }
        RiverSDKApi.getInstance().sqSDKReportCreateCharacterCode(game.get(), "s7", "r43", "Rogue");
        // The subscriber has been called by the time the report calls return, since this is read
        // without a wait.
        assertEquals("Hero", posted[0].getRoleName());
        Map<?, ?> added = content(RiverDataMonitor.TYPE_FUNC, "add_server");
        assertEquals("s7", added.get("serverId"));
        assertEquals("3", added.get("vipLevel"));
        // Level 12 reached the remote config's conversion rule lv10: reported once.
        assertTrue(waitFor(() -> !sent("AppsFlyerPlatform", "conversion", "lv10").isEmpty()));
        // Gives a second, duplicate lv10 conversion time to arrive before the count is checked.
        // Without the pause, an exact count of one could pass too early.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent("AppsFlyerPlatform", "conversion", "lv10").size());
        // Rules that came later are checked for the role when the game comes back (onResume).
        RemoteConfigCache.getInstance().saveConversionValue(app, "{\"lv10\":10,\"lv5\":5}");
        // pause/resume drives onResume, which rechecks the stored rules against the role. The new
        // lv5 rule fires because level 12 is at least 5, while lv10 stays at one because it was
        // already reported.
        game.pause().resume();
        assertEquals(1, sent("AppsFlyerPlatform", "conversion", "lv5").size());
        assertEquals(1, sent("AppsFlyerPlatform", "conversion", "lv10").size());
        // The r43 character was created after login, so the newest failed create_character is
        // still the one for r41.
        assertNull(content(RiverDataMonitor.TYPE_FAILED, "add_server"));
        assertEquals("r41", content(RiverDataMonitor.TYPE_FAILED, "create_character").get("roleId"));
    }

    @Test
    public void aGameEventReachesTheTrackersWithItsMappedNameAndFilteredValues() throws Exception {
        // The value is JSON with an escaped quote in "msg" and a tab escape in "note". After
        // parsing, msg is a, quote, b and note is t, tab, x.
        RiverSDKApi.getInstance().sqSDKTrackGameEvent("level_up", "lv", "{\"msg\":\"a\\\"b\",\"note\":\"t\\tx\"}");
        // AppsFlyer (the game's ad platform) gets it under its type, the quote of its message
        // replaced and its other values kept.
        Map<?, ?> value = (Map<?, ?>) sent("AppsFlyerPlatform", "level_up", "lv").get(0).get("eventValue");
        // The quote inside the value becomes a space, so msg turns into "a b", while the tab in
        // "note" passes through unchanged.
        assertEquals("a b", value.get("msg"));
        assertEquals("t\tx", value.get("note"));
    }

    @Test
    public void theChannelDataCallbackGetsTheAttributionData() throws Exception {
        final Map<?, ?>[] got = new Map<?, ?>[1];
        // The callback arrives on a later looper turn, once the attribution data from the install
        // referrer set in start() is ready.
        new GlobalSDKApi().sqSDKSetAdChannelDataCallback(game.get(), (code, data) -> got[0] = data);
        assertTrue(waitFor(() -> got[0] != null));
        assertEquals("Non-organic", got[0].get("af_status"));
        assertEquals("fb_ads", got[0].get("media_source"));
        // The campaign's last part is the channel.
        assertEquals("steel", got[0].get("campaign"));
    }
}
