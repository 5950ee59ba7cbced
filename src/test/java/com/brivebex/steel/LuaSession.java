package com.brivebex.steel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.logupload.LogCenterUrl;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.standin.BackendStandIn;
import com.lanrato.riversdk.standin.ServiceStandIn;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program's start: UnityPlayerActivity under Robolectric, with the Lua side played from the
 * file named by -Dsession. Each line is `key {json}`; the key playVideo plays a video through
 * CommonEventHandler with {path, jumpBtn, jumpText}, and tapVideo taps the video, then its skip
 * button; wait pauses {ms}; a key sqSDK... makes that SDK call as another game would (example/sdk-calls.txt), its
 * callback printed. After each line it prints the call's result, what reached Lua, and the texts of any
 * toast, dialog or activity that opened.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaSession {

    @Test
    public void run() throws Exception {
        // The device plays any video for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The SDK's backend, its log centre and its social host are the stand-ins, unless
        // -Driversdk.server.url / -Driversdk.logcenter.url name other ones.
        Context app = RuntimeEnvironment.getApplication();
        String secret = app.getString(app.getResources().getIdentifier("SECRETKEY", "string", app.getPackageName()));
        if (System.getProperty(ServerUrlManager.URL_PROPERTY) == null) {
            // The game operator's settings, from the file -Dbackend.settings names; the remote
            // config among them goes to Firebase Remote Config.
            String settings = System.getProperty(BackendStandIn.SETTINGS_PROPERTY);
            BackendStandIn backend = new BackendStandIn(0, secret, settings == null ? null
                    : new String(Files.readAllBytes(Paths.get(settings)), java.nio.charset.StandardCharsets.UTF_8));
            com.google.firebase.remoteconfig.FirebaseRemoteConfig.setServerValues(backend.getRemoteConfig());
            System.setProperty(ServerUrlManager.URL_PROPERTY, backend.getBaseUrl());
            ServerUrlManager.getInstance().refreshParams();
            System.out.println("backend stand-in at " + backend.getBaseUrl());
        }
        if (System.getProperty(LogCenterUrl.URL_PROPERTY) == null) {
            ServiceStandIn services = new ServiceStandIn(secret);
            System.setProperty(LogCenterUrl.URL_PROPERTY, services.getBaseUrl());
            // The game's meta-data FBSOCIAL_APP_HOST names the social host.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("FBSOCIAL_APP_HOST", services.getBaseUrl());
            System.out.println("log centre and social stand-in at " + services.getBaseUrl());
        }
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // No Play services here: the device holds the push token they issued for the game's sender id.
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|000000000000|*", new JSONObject().put("token", "fcm-token-" + System.nanoTime())
                        .put("appVersion", String.valueOf(version)).put("timestamp", System.currentTimeMillis()).toString()).commit();
        int sent = printLua(0);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("session")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            String key = space < 0 ? line : line.substring(0, space);
            JSONObject params = new JSONObject(space < 0 ? "{}" : line.substring(space + 1));
            System.out.println("> " + line);
            if (key.equals("playVideo")) {
                CommonEventHandler.playVideo(params.optString("path"), params.optString("jumpBtn"), params.optString("jumpText"));
                shadowOf(Looper.getMainLooper()).idle();
                if (CommonEventHandler.videoView != null) {
                    for (android.view.SurfaceHolder.Callback c : shadowOf(CommonEventHandler.videoView).getFakeSurfaceHolder().getCallbacks()) {
                        c.surfaceCreated(CommonEventHandler.videoView.getHolder());
                    }
                }
            } else if (key.equals("tapVideo")) {
                VideoView video = CommonEventHandler.videoView;
                if (video != null) {
                    video.performClick();
                    View skip = activity.mUnityPlayer.getChildAt(activity.mUnityPlayer.getChildCount() - 1);
                    System.out.println("  skip button: " + (skip instanceof TextView ? ((TextView) skip).getText() : skip));
                    skip.performClick();
                }
            } else if (key.equals("wait")) {
                // The player pauses (the device's clock too): the SDK takes taps closer than a
                // second as one.
                Thread.sleep(params.optLong("ms"));
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(params.optLong("ms")));
            } else if (key.startsWith("sqSDK")) {
                callSdk(activity, key, params);
            } else {
                try {
                    boolean handled = GameEventHandler.onInvokeSDK(key, params);
                    System.out.println("  handled=" + handled + " result=" + GameEventHandler.result);
                } catch (Exception e) {
                    System.out.println("  error: " + e);
                }
            }
            // The SDK's requests answer on background threads: give them a moment.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            sent = printLua(sent);
            printOpened(activity);
        }
    }

    private static Dialog shownDialog;

    /** The SDK's calls that the game doesn't make, as another game would make them. */
    private static void callSdk(UnityPlayerActivity activity, String key, JSONObject p) {
        GlobalSDKApi sdk = new GlobalSDKApi();
        SDKCallback callback = (code, result) -> System.out.println("  callback: code=" + code + " " + result);
        UserType type = UserType.toUserType(p.optString("type"));
        switch (key) {
            case "sqSDKSetLocalLanguage":
                sdk.sqSDKSetLocalLanguage(activity, p.optInt("iso"));
                System.out.println("  SDK language: " + UserInformation.getInstance().getAppLanguage());
                break;
            case "sqSDKPresentLoginView":
                sdk.sqSDKPresentLoginView(activity, callback);
                break;
            case "sqSDKPlatformLogin":
                sdk.sqSDKPlatformLogin(activity, type, callback);
                break;
            case "sqSDKBindPlatform":
                sdk.sqSDKBindPlatform(activity, type, callback);
                break;
            case "sqSDKUnbindPlatform":
                sdk.sqSDKUnbindPlatform(activity, type, callback);
                break;
            case "sqSDKShareToSocialAPP":
                sdk.sqSDKShareToSocialAPP(activity, SocialType.valueOf(p.optString("type")), p.optString("awardId"), null,
                        p.optString("serverId"), p.optString("roleId"), p.optString("roleName"), callback);
                break;
            case "sqSDKSetAdChannelDataCallback":
                sdk.sqSDKSetAdChannelDataCallback(activity, callback);
                break;
            case "sqSDKPresentLocalFAQView":
                sdk.sqSDKPresentLocalFAQView(activity, null);
                break;
            case "sqSDKOpenGameHelper":
                sdk.sqSDKOpenGameHelper(activity);
                break;
            default:
                System.out.println("  no such SDK call");
        }
    }

    private static int printLua(int from) {
        for (int i = from; i < UnityPlayer.sentMessages.size(); i++) {
            System.out.println("  to Lua: " + UnityPlayer.sentMessages.get(i));
        }
        return UnityPlayer.sentMessages.size();
    }

    private static void printOpened(UnityPlayerActivity activity) {
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
            shownDialog = dialog;
            StringBuilder texts = new StringBuilder();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("  dialog:" + texts);
        }
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("  activity: " + started + (started.hasExtra("URL") ? " URL=" + started.getStringExtra("URL") : ""));
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
