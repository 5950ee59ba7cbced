package com.brivebex.steel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.callback.ResultListener;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.logupload.LogCenterUrl;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.social.SocialShareAction;
import com.lanrato.riversdk.standin.BackendStandIn;
import com.lanrato.riversdk.standin.ServiceStandIn;
import com.lanrato.riversdk.standin.StoreStandIn;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The program's start: UnityPlayerActivity under Robolectric, with the Lua side played from the
 * file named by -Dsession. Each line is `key {json}`; the key playVideo plays a video through
 * CommonEventHandler with {path, jumpBtn, jumpText}, and tapVideo taps the video, then its skip
 * button; wait pauses {ms}; a key sqSDK... makes that SDK call as another game would (example/sdk-calls.txt), its
 * callback printed, and so do the social front's keys (SOCIAL_KEYS). The player's keys act on the popup window,
 * dialog or activity on top: tap {text or id, index: which match; in a list, it picks that row}, type {id, text}, typeCode {id, to: the address
 * the backend stand-in sent a verify code to}, js {name, method, args: the page's script calling the object the
 * SDK registered on the web view on top}, back; install {package} puts
 * another app on the device, wifi moves it to Wi-Fi, offline makes it report no network. An activity started is created on
 * top; when it finishes, its result goes
 * back to the one below. After each line it prints the call's result, what reached Lua, any toast, and
 * what is on screen when it changed. -Dlink=<url> starts the game from a link, as the system would.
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
        BackendStandIn backend = null;
        if (System.getProperty(ServerUrlManager.URL_PROPERTY) == null) {
            // The game operator's settings, from the file -Dbackend.settings names; the remote
            // config among them goes to Firebase Remote Config.
            String settings = System.getProperty(BackendStandIn.SETTINGS_PROPERTY);
            backend = new BackendStandIn(0, secret, settings == null ? null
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
        // -Dlink: the player opens a link, which starts the activity whose intent-filter takes it.
        Intent link = null;
        if (System.getProperty("link") != null) {
            link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(System.getProperty("link"))).addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
            System.out.println("link " + link.getData() + " opens " + (target == null ? "nothing" : target.activityInfo.name));
            if (target == null || !target.activityInfo.name.equals(UnityPlayerActivity.class.getName())) {
                return;
            }
        }
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class, link).setup();
        UnityPlayerActivity activity = game.get();
        screens.add(new Screen(game, -1));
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
                    // A video without a skip button ends at the tap.
                    if (CommonEventHandler.videoView == video) {
                        View skip = activity.mUnityPlayer.getChildAt(activity.mUnityPlayer.getChildCount() - 1);
                        System.out.println("  skip button: " + (skip instanceof TextView ? ((TextView) skip).getText() : skip));
                        skip.performClick();
                    }
                }
            } else if (key.equals("wait")) {
                // The player pauses (the device's clock too): the SDK takes taps closer than a
                // second as one.
                Thread.sleep(params.optLong("ms"));
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(params.optLong("ms")));
            } else if (key.startsWith("sqSDK") || SOCIAL_KEYS.contains(key)) {
                callSdk(activity, key, params);
            } else if (key.equals("tap") || key.equals("type") || key.equals("typeCode")) {
                // typeCode: the player types the verify code the backend stand-in sent to them.
                if (key.equals("typeCode")) {
                    key = "type";
                    params.put("text", backend == null ? "" : backend.codeSentTo(params.optString("to")));
                }
                List<View> found = new ArrayList<>();
                for (View v : visible(onTop(), new ArrayList<>())) {
                    if (params.has("id") ? params.optString("id").equals(idOf(v)) : v instanceof TextView
                            && ((TextView) v).getText().toString().equals(params.optString("text"))) {
                        found.add(v);
                    }
                }
                View view = found.size() > params.optInt("index") ? found.get(params.optInt("index")) : null;
                if (view == null || key.equals("type") && !(view instanceof EditText)) {
                    System.out.println("  not on screen");
                } else if (key.equals("type")) {
                    ((TextView) view).setText(params.optString("text"));
                } else {
                    // The tap lands on the view that takes it (a button's text), or picks the list's row it is in.
                    View taker = view;
                    while (!taker.isClickable() && taker.getParent() instanceof View && !(taker.getParent() instanceof AdapterView)) {
                        taker = (View) taker.getParent();
                    }
                    if (!taker.isClickable() && taker.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) taker.getParent();
                        int position = list.getPositionForView(taker);
                        list.performItemClick(taker, position, list.getItemIdAtPosition(position));
                    } else if (taker.isClickable()) {
                        taker.performClick();
                    } else {
                        // A view that takes touches, not clicks (the float ball in its container): the
                        // screen sends a touch down and up at the middle of what it shows on top.
                        List<View> shown = visible(view, new ArrayList<>());
                        View at = shown.get(shown.size() - 1);
                        int[] xy = new int[2];
                        at.getLocationInWindow(xy);
                        long t = SystemClock.uptimeMillis();
                        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                                    xy[0] + at.getWidth() / 2f, xy[1] + at.getHeight() / 2f, 0));
                        }
                    }
                }
            } else if (key.equals("js")) {
                // The page's script calls the object the SDK registered on the web view on top.
                Object bridge = null;
                for (View v : visible(onTop(), new ArrayList<>())) {
                    bridge = v instanceof WebView ? shadowOf((WebView) v).getJavascriptInterface(params.optString("name")) : bridge;
                }
                JSONArray args = params.has("args") ? params.getJSONArray("args") : new JSONArray();
                Method method = null;
                for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
                    method = m.getName().equals(params.optString("method")) && m.getParameterCount() == args.length() ? m : method;
                }
                Object[] values = new Object[args.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = args.getString(i);
                }
                System.out.println(method == null ? "  no such page object or method"
                        : "  page script: " + params.optString("name") + "." + method.getName() + args);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(bridge, values);
                }
            } else if (key.equals("back")) {
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
            } else if (key.equals("install")) {
                PackageInfo info = new PackageInfo();
                info.packageName = params.optString("package");
                shadowOf(app.getPackageManager()).installPackage(info);
            } else if (key.equals("wifi") || key.equals("offline")) {
                // The device moves to Wi-Fi, or reports no network (the stand-ins still answer); the system tells the apps.
                ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                shadowOf(cm).setActiveNetworkInfo(key.equals("offline") ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            } else if (key.equals("storeMessage")) {
                StoreStandIn.setInAppMessage(params.optString("text"));
            } else if (key.equals("facebookFriend")) {
                com.facebook.GraphRequest.addFriend(params.optString("id"), params.optString("name"));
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
            printOpened();
        }
        if (link != null) {
            System.out.println("link the SDK stored: " + app.getSharedPreferences("RIVERSDK_GLOBAL_LOGIN_SP_STORAGE", Context.MODE_PRIVATE)
                    .getString(com.lanrato.riversdk.data.PrefKeys.DEEP_LINK_URL, null));
        }
    }

    private static final List<String> SOCIAL_KEYS = Arrays.asList("fetchSocialData", "fetchFriendsList", "sendAppInvite", "sendGameRequest", "sharePhoto");
    /** The activities, the game's first, the top one last. */
    private static final List<Screen> screens = new ArrayList<>();
    private static String lastScreen = "screen: the game";

    /** An activity on the stack, and the request code it was started for (-1: none). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /** The social front's answer, printed. */
    @SuppressWarnings("rawtypes")
    private static class Printed implements ResultCallback, ResultListener {
        public void onSuccess(int code, Object data) {
            System.out.println("  callback: code=" + code + " " + (data instanceof Object[] ? Arrays.toString((Object[]) data) : data));
        }

        public void onFailure(int code, String msg) {
            System.out.println("  callback: failure code=" + code + " " + msg);
        }

        public void onError(int code, String msg) {
            System.out.println("  callback: error code=" + code + " " + msg);
        }
    }

    /** The SDK's calls that the game doesn't make, as another game would make them. */
    @SuppressWarnings("unchecked")
    private static void callSdk(UnityPlayerActivity activity, String key, JSONObject p) {
        GlobalSDKApi sdk = new GlobalSDKApi();
        SocialShareAction social = new SocialShareAction();
        Printed printed = new Printed();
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
            case "fetchSocialData":
                social.fetchSocialData(activity, printed);
                break;
            case "fetchFriendsList":
                social.fetchFriendsList(activity, printed);
                break;
            case "sendAppInvite":
                social.sendAppInvite(activity, p.optString("message"), p.optString("title"), p.optString("friends").split(","), printed);
                break;
            case "sendGameRequest":
                social.sendGameRequest(activity, p.optString("message"), p.optString("title"), p.optString("objectId"),
                        p.optString("friends").split(","), printed);
                break;
            case "sharePhoto":
                social.sharePhoto(activity, p.optString("path"), printed);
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

    private static Activity top() {
        return screens.get(screens.size() - 1).controller.get();
    }

    /** The last dialog shown that is still showing over the top activity. */
    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && (owner == top() || !(owner instanceof Activity))) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** A popup window (a list to pick from) that is showing: it is over the dialog or activity it drops from. */
    private static PopupWindow topPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private static View onTop() {
        Dialog dialog = topDialog();
        return topPopup() != null ? topPopup().getContentView().getRootView()
                : (dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView();
    }

    private static void printOpened() throws Exception {
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        Context app = RuntimeEnvironment.getApplication();
        for (boolean changed = true; changed; ) {
            changed = false;
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                Intent intent = started.intent;
                System.out.println("  activity: " + intent + (intent.hasExtra("URL") ? " URL=" + intent.getStringExtra("URL") : ""));
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                boolean ours = info != null && info.activityInfo.packageName.equals(app.getPackageName());
                if (!ours && started.requestCode < 0) {
                    continue;
                }
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        ours ? Class.forName(info.activityInfo.name).asSubclass(Activity.class) : Activity.class, intent);
                ActivityController<? extends Activity> below = screens.get(screens.size() - 1).controller.pause();
                try {
                    controller.setup();
                } catch (RuntimeException e) {
                    System.out.println("  error: " + e);
                    below.resume();
                    continue;
                }
                if (!ours) {
                    // Another app's screen, which this device doesn't have: its OK answers RESULT_OK, back cancels.
                    Activity other = controller.get();
                    Button ok = new Button(other);
                    ok.setText("OK");
                    ok.setOnClickListener(v -> {
                        other.setResult(Activity.RESULT_OK);
                        other.finish();
                    });
                    other.setContentView(ok);
                }
                screens.add(new Screen(controller, started.requestCode));
                changed = true;
            }
            // An activity that finished leaves the stack (the one below it resumes when it was on top), and
            // its result goes to the one below it.
            for (int i = screens.size() - 1; i > 0; i--) {
                Screen done = screens.get(i);
                if (done.controller.get().isFinishing()) {
                    screens.remove(i);
                    boolean onTop = i == screens.size();
                    if (onTop) {
                        done.controller.pause();
                    }
                    if (done.requestCode >= 0) {
                        ShadowActivity result = shadowOf(done.controller.get());
                        shadowOf(screens.get(i - 1).controller.get()).callOnActivityResult(done.requestCode, result.getResultCode(), result.getResultIntent());
                    }
                    if (onTop) {
                        screens.get(i - 1).controller.resume();
                    }
                    done.controller.stop().destroy();
                    shadowOf(Looper.getMainLooper()).idle();
                    changed = true;
                    break;
                }
            }
        }
        Dialog dialog = topDialog();
        // The visible texts and web pages; a field or a tappable view without text shows its id, #id.
        StringBuilder texts = new StringBuilder();
        for (View view : visible(onTop(), new ArrayList<>())) {
            if (view instanceof WebView) {
                texts.append(" [page ").append(((WebView) view).getUrl()).append(']');
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.append(" [").append(((TextView) view).getText()).append(']');
            } else if ((view instanceof EditText || view.isClickable()) && idOf(view) != null) {
                texts.append(" [#").append(idOf(view)).append(']');
            }
        }
        String screen = topPopup() != null ? "popup:" + texts : dialog != null ? "dialog:" + texts
                : screens.size() > 1 ? "screen " + (top().getClass() == Activity.class ? top().getIntent().getPackage()
                : top().getClass().getSimpleName()) + ":" + texts : "screen: the game";
        if (!screen.equals(lastScreen)) {
            System.out.println("  " + (lastScreen = screen));
        }
    }

    /** The visible views, in order. */
    private static List<View> visible(View view, List<View> out) {
        if (view.getVisibility() == View.VISIBLE) {
            out.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                visible(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static String idOf(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
