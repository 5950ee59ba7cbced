/*
 * Tests GameEventHandler.onInvokeSDK under Robolectric by sending a key with JSON params, then
 * checking the boolean it returns and the text it leaves in the static result field. Before each
 * test, start clears UnityPlayer's recorded messages and builds a fresh UnityPlayerActivity, which
 * the handler needs for manifest, settings and intent calls. After each test, restoreLocale calls
 * SdkRequests.settle and restores the default locale, because some tests change it. Most tests go
 * through invoke, which also asserts that the key was handled.
 */
package com.brivebex.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.lanrato.riversdk.SdkRequests;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameEventHandlerTest {
    private UnityPlayerActivity activity;
    /**
     * The default locale is JVM-wide, so it is captured when the test instance is built;
     * setDefault calls in the language test would otherwise leak into later tests.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void start() {
        // sentMessages is static, so without this clear it would still hold messages from earlier
        // tests.
        UnityPlayer.sentMessages.clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void restoreLocale() throws InterruptedException {
        SdkRequests.settle();
        Locale.setDefault(locale);
    }

    /**
     * Fails the test if the key is refused, and maps an empty result to null so that a handled key
     * with no value, like logBeforeGameInit, can be asserted.
     */
    private JSONObject invoke(String key, String params) throws JSONException {
        assertTrue(GameEventHandler.onInvokeSDK(key, new JSONObject(params)));
        return GameEventHandler.result.isEmpty() ? null : new JSONObject(GameEventHandler.result);
    }

    @Test
    public void apiFlagsAreAllOn() throws JSONException {
        JSONObject flags = invoke("getApiFlag", "{}");
        assertTrue(flags.getBoolean("isAccessSDK") && flags.getBoolean("isNewCallLua"));
    }

    @Test
    public void androidVersionIsTheSdkLevel() throws JSONException {
        // The expected 35 has to match the SDK level the runner emulates, and changing that level
        // breaks this test.
        assertEquals(35, invoke("getAndroidVersion", "{}").getInt("version"));
    }

    @Test
    public void gameInfoComesFromTheManifest() throws JSONException {
        JSONObject info = invoke("getGameInfo", "{}");
        assertEquals(1001, info.getInt("gameId"));
        assertEquals(101, info.getInt("subChannelId"));
    }

    @Test
    public void androidInfoGivesAMetaValueOrEmpty() throws JSONException {
        JSONObject info = invoke("getAndroidInfo", "{\"metaKey\":\"GAME_ID\"}");
        assertEquals("1001", info.getString("meta"));
        assertEquals("com.brivebex.steel", info.getString("packageName"));
        // A meta-data key that is not in the manifest gives an empty string rather than leaving
        // the field out, so getString still succeeds.
        assertEquals("", invoke("getAndroidInfo", "{\"metaKey\":\"NO_SUCH_KEY\"}").getString("meta"));
    }

    @Test
    public void deviceInfoNamesTheGameAndDevice() throws JSONException {
        // ANDROID_ID is written through the activity's content resolver so that deviceId has a
        // known value to compare.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        JSONObject info = invoke("getDeviceInfo", "{}");
        assertEquals("android", info.getString("os"));
        assertEquals("Steel", info.getString("gameName"));
        assertEquals("a1b2c3", info.getString("deviceId"));
    }

    @Test
    public void languageIsMappedToTheGamesCodes() throws JSONException {
        // Traditional and Simplified Chinese must map to different codes, 10 and 1. A language the
        // handler has no code for, Swahili here, falls back to 2 with languageStr "en".
        Locale.setDefault(Locale.forLanguageTag("zh-Hant-TW"));
        assertEquals(10, invoke("getLanguage", "{}").getInt("language"));
        Locale.setDefault(Locale.forLanguageTag("zh-CN"));
        assertEquals(1, invoke("getLanguage", "{}").getInt("language"));
        Locale.setDefault(Locale.KOREA);
        JSONObject korean = invoke("getLanguage", "{}");
        assertEquals(6, korean.getInt("language"));
        // counTry is spelled the way the handler writes the key.
        assertEquals("ko-KR", korean.getString("counTry"));
        Locale.setDefault(Locale.forLanguageTag("sw-KE"));
        JSONObject other = invoke("getLanguage", "{}");
        assertEquals(2, other.getInt("language"));
        assertEquals("en", other.getString("languageStr"));
    }

    @Test
    public void noNotchGivesZeroHeightAndTheDirection() throws JSONException {
        JSONObject notch = invoke("getNotchInfo", "{}");
        assertEquals(0, notch.getInt("notchHeight"));
        assertEquals(activity.mDirection, notch.getInt("direction"));
    }

    @Test
    public void localTestFlagIsOffInARelease() throws JSONException {
        assertTrue(GameEventHandler.onInvokeSDK("getIsLocalTest", new JSONObject()));
        // The result here is the bare text "0", not a JSON object, so it is read directly; invoke
        // would throw while parsing it.
        assertEquals("0", GameEventHandler.result);
    }

    @Test
    public void logBeforeGameInitIsHandledWithNoResult() throws JSONException {
        assertEquals(null, invoke("logBeforeGameInit", "{}"));
    }

    @Test
    public void unknownKeyIsRefusedWithAnEmptyResult() throws JSONException {
        // A stale value is seeded to show that an unknown key clears result instead of leaving the
        // last answer in place.
        GameEventHandler.result = "old";
        assertFalse(GameEventHandler.onInvokeSDK("noSuchKey", new JSONObject()));
        assertEquals("", GameEventHandler.result);
    }

    @Test(expected = JSONException.class)
    public void missingRequiredFieldThrows() throws JSONException {
        // Only serverId is given, and the JSONException for the missing field comes out of
        // onInvokeSDK rather than turning into a false return.
        GameEventHandler.onInvokeSDK("sdkreportCreateRole", new JSONObject("{\"serverId\":\"1\"}"));
    }

    @Test
    public void fansPageOpensTheAppOrFallsBackToTheWebsite() throws JSONException {
        invoke("sdkFansPage", "{\"metaKey\":\"12345\"}");
        assertEquals("fb://page/12345", shadowOf(activity).getNextStartedActivity().getDataString());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        invoke("sdkFansPage", "{\"metaKey\":\"12345\"}");
        assertEquals("https://www.facebook.com", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitGameKillsTheProcess() throws JSONException {
        invoke("exitGame", "{}");
        // ShadowProcess only records the kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
