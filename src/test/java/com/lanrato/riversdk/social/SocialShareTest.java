/*
 * Shares from GlobalSDKApi.sqSDKShareToSocialAPP open the target app and end through
 * onActivityResult; the tests also cover SocialRequestUtil's calls to a ServiceStandIn social
 * backend. setUp points the FBSOCIAL_APP_HOST meta-data and the server bundle at that backend,
 * signed with the SECRETKEY string resource, and registers the socials and share handlers directly
 * with SocialManager. Result collects whichever callback interface answers, and answered polls the
 * main looper until a code is set. A share needs the target app to be installed in the package
 * manager.
 */
package com.lanrato.riversdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.GraphRequest;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.callback.ResultListener;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.model.RewardItem;
import com.lanrato.riversdk.model.RewardRecord;
import com.lanrato.riversdk.share.ActivitySocialShareHandler;
import com.lanrato.riversdk.share.FbShareHandler;
import com.lanrato.riversdk.share.ShareHandler;
import com.lanrato.riversdk.share.SocialShareHandler;
import com.lanrato.riversdk.model.ShareContent;
import com.lanrato.riversdk.model.ShareContent2;
import com.lanrato.riversdk.social2.SocialRequestUtil;
import com.lanrato.riversdk.standin.ServiceStandIn;
import com.lanrato.riversdk.standin.SignInStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shares from the game (GlobalSDKApi.sqSDKShareToSocialAPP, onActivityResult) and the social backend. */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {
    private ServiceStandIn social;
    private Activity activity;
    /**
     * Host and key from which each SocialRequestUtil is built.
     */
    private Bundle server;
    /** The game's shares reach GlobalSDKApi.sqSDKShareToSocialAPP (RiverSDKApi does not offer it). */
    private final GlobalSDKApi sdk = new GlobalSDKApi();

    /** An answer of any of the SDK's callbacks: code and message, or data. */
    private static class Result<T> implements SDKCallback, ResultCallback<T>, ResultListener<T> {
        Integer code;
        String msg;
        T data;

        /**
         * Whichever interface answers, code and msg are filled; onError reuses onFailure, and only
         * onSuccess sets data.
         */
        public void onResult(int code, Map<String, String> data) {
            this.code = code;
            this.msg = data.get("msg");
        }

        public void onSuccess(int code, T data) {
            this.code = code;
            this.data = data;
        }

        public void onFailure(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public void onError(int code, String msg) {
            onFailure(code, msg);
        }
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 seconds, then asserts, so a missing answer fails the
     * test instead of returning.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits for a code only, so a success whose data is null still counts as answered.
     */
    private <T> Result<T> answered(Result<T> result) throws InterruptedException {
        waitFor(() -> result.code != null);
        return result;
    }

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The secret is read from the SECRETKEY string resource by name.
        String secret = app.getString(app.getResources().getIdentifier("SECRETKEY", "string", app.getPackageName()));
        social = new ServiceStandIn(secret);
        // The game's meta-data FBSOCIAL_APP_HOST names the social host, as in the start.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("FBSOCIAL_APP_HOST", social.getBaseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKInformation.getInstance().init(activity, "com.lanrato.riversdk.core.config.SDKConfig");
        // The social apps and share handlers as OtherInitTask registers them (a whole SDK start
        // here would leave its dialogs and scheduler to the tests that run after).
        EnumMap<SocialType, Social> socials = new EnumMap<>(SocialType.class);
        socials.put(SocialType.FACEBOOK_TYPE, new FacebookSocial());
        socials.put(SocialType.MESSENGER_TYPE, new MessengerSocial());
        socials.put(SocialType.TWITTER_TYPE, new TwitterSocial());
        socials.put(SocialType.KAKAO_TYPE, new KakaoSocial());
        socials.put(SocialType.LINE_TYPE, new LineSocial());
        EnumMap<SocialType, ShareHandler> handlers = new EnumMap<>(SocialType.class);
        handlers.put(SocialType.FACEBOOK_TYPE, new FbShareHandler());
        handlers.put(SocialType.TWITTER_TYPE, new ActivitySocialShareHandler());
        handlers.put(SocialType.KAKAO_TYPE, new SocialShareHandler());
        // Handlers are registered for three of the five social types.
        SocialManager.getInstance().init(socials, handlers);
        server = new Bundle();
        server.putString("FBSOCIAL_APP_HOST", social.getBaseUrl());
        server.putString("SECRETKEY", secret);
    }

    @After
    public void tearDown() {
        social.stop();
    }

    /**
     * Installing a package under the type's app package name makes the SDK see that app as
     * present.
     */
    private void install(SocialType type) {
        PackageInfo info = new PackageInfo();
        info.packageName = type.getAppPackage();
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The game shares; the app opened answers resultCode to the activity. */
    private Result<Void> share(SocialType type, String awardId, int resultCode) throws Exception {
        Result<Void> result = new Result<>();
        sdk.sqSDKShareToSocialAPP(activity, type, awardId, null, "s1", "r1", "Hero", result);
        // The started intent must target the app's package, and its request code is passed back so
        // that the SDK can match the result to this share.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(type.getAppPackage(), opened.intent.getPackage());
        sdk.onActivityResult(activity, opened.requestCode, resultCode, null);
        return answered(result);
    }

    @Test
    public void aShareToEachAppEndsInTheGameCallbackWithTheRewardClaimedOnce() throws Exception {
        for (SocialType type : SocialType.values()) {
            install(type);
            Result<Void> result = share(type, "award_" + type.getKey(), Activity.RESULT_OK);
            assertEquals(type + " " + result.msg, Integer.valueOf(1), result.code);
            assertEquals("Shared, reward claimed", result.msg);
        }
        Result<Void> again = share(SocialType.FACEBOOK_TYPE, "award_facebook", Activity.RESULT_OK);
        assertEquals(Integer.valueOf(0), again.code);
        assertEquals("reward already claimed", again.msg);

        // The social backend's record: one reward a type.
        Bundle role = new Bundle();
        role.putString("uid", UserInformation.getInstance().getUserId());
        role.putString("roleId", "r1");
        List<RewardRecord> records = answered(this.<List<RewardRecord>>call(
                r -> new SocialRequestUtil(server).requestServerRewardRecord(activity, role, r))).data;
        assertEquals(SocialType.values().length, records.size());
    }

    @Test
    public void aShareFailsWithItsMessageWithoutTheAppOrWhenCancelled() throws Exception {
        Result<Void> result = new Result<>();
        // Without LINE installed, the answer comes during the call itself, with code 0 and no
        // activity started.
        sdk.sqSDKShareToSocialAPP(activity, SocialType.LINE_TYPE, "a1", null, "s1", "r1", "Hero", result);
        assertEquals(Integer.valueOf(0), result.code);
        assertEquals("line is not installed", result.msg);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        install(SocialType.KAKAO_TYPE);
        // A cancelled share claims nothing, so the same award "a1" still pays out with code 1 on
        // the share that goes through.
        Result<Void> cancelled = share(SocialType.KAKAO_TYPE, "a1", Activity.RESULT_CANCELED);
        assertEquals(Integer.valueOf(0), cancelled.code);
        assertEquals("The share was cancelled", cancelled.msg);
        // Nothing was claimed: the reward is still there for a share that goes out.
        assertEquals(Integer.valueOf(1), share(SocialType.KAKAO_TYPE, "a1", Activity.RESULT_OK).code);
    }

    @Test
    public void aPageSharesItsTitleAndLinkWithoutAReward() throws Exception {
        install(SocialType.LINE_TYPE);
        Result<Void> result = new Result<>();
        // As the JS bridge's share hands a page's share on.
        SocialManager.getInstance().share(activity, SocialType.toSocialType("line"), "Steel", "https://game.example/e", null, result);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("Steel https://game.example/e", opened.intent.getStringExtra(Intent.EXTRA_TEXT));
        sdk.onActivityResult(activity, opened.requestCode, Activity.RESULT_OK, null);
        assertEquals(Integer.valueOf(1), answered(result).code);
        assertEquals("", result.msg);
    }

    @Test
    public void theSocialBackendsCallsReturnTheirParsedData() throws Exception {
        SocialRequestUtil request = new SocialRequestUtil(server);
        Bundle role = new Bundle();
        role.putString("gameId", "g1");
        role.putString("uid", "u1");
        role.putString("roleId", "r1");
        role.putString("roleName", "Hero");
        // With the backend reporting like 1 and these two rewards, the first reward comes back
        // AVAILABLE and the second UNAVAILABLE.
        social.addLikeReward(1, "Gold", 1);
        social.addLikeReward(2, "Gems", 2);

        assertEquals(1, answered(this.<JSONObject>call(r -> request.requestServerLiked(activity, role, r))).data.getInt("like"));
        List<RewardItem> rewards = answered(this.<List<RewardItem>>call(r -> request.requestServerRewardList(activity, role, r))).data;
        assertEquals("Gold", rewards.get(0).getName());
        assertEquals(RewardItem.RewardState.AVAILABLE, rewards.get(0).getRewardState());
        assertEquals(RewardItem.RewardState.UNAVAILABLE, rewards.get(1).getRewardState());
        ShareContent[] contents = answered(this.<ShareContent[]>call(r -> request.requestServerShareContent(activity, role, r))).data;
        assertEquals("Hero", contents[0].getTitle());
        // The second share content's link is built from the role's gameId g1.
        assertTrue(contents[1].getLink().endsWith("share/g1/line"));
        assertTrue(answered(this.<Long>call(r -> request.requestServerTime(activity, role, r))).data > 0);

        // The Facebook friends through SocialShareAction: not signed in, then signed in and invited.
        SocialShareAction action = new SocialShareAction();
        // The account is signed out first, so fetchFriendsList answers that the user is not signed
        // in. The account is then signed in, two friends are added and f2 is invited through the
        // opened app's result. The list then marks f2 as invited and f1 as not.
        SignInStandIn.signOut("facebook");
        Result<Bundle[]> none = answered(this.<Bundle[]>call(r -> action.fetchFriendsList(activity, r)));
        assertEquals("Not signed in to Facebook", none.msg);
        GraphRequest.addFriend("f1", "Ann");
        GraphRequest.addFriend("f2", "Bob");
        SignInStandIn.signIn(activity, "facebook", new SignInStandIn.Callback() {
            public void onSuccess(Bundle account) { }
            public void onCancel() { }
            public void onError(int code, String msg) { }
        });
        install(SocialType.FACEBOOK_TYPE);
        Result<Bundle> invite = this.call(r -> action.sendAppInvite(activity, "Join me", "Steel", new String[]{"f2"}, r));
        action.handleActivityResult(activity, shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, null);
        assertEquals("f2", answered(invite).data.getString("invitees"));
        Bundle[] friends = answered(this.<Bundle[]>call(r -> action.fetchFriendsList(activity, r))).data;
        assertEquals("Ann", friends[0].getString("name"));
        assertEquals(0, friends[0].getInt("invited"));
        assertEquals(1, friends[1].getInt("invited"));
        // This copies the role with the signed-in user's id, for which one accepted invite is
        // expected.
        Bundle user = new Bundle(role);
        user.putString("uid", UserInformation.getInstance().getUserId());
        assertEquals(1, answered(this.<ShareContent2>call(r -> request.requestServerSocialInitial(activity, user, r))).data.getAcceptNum());
    }

    /**
     * Creates a Result, hands it to the request and returns it so that the caller can wait on it;
     * the explicit type argument at the call sites fixes T.
     */
    private <T> Result<T> call(java.util.function.Consumer<Result<T>> call) {
        Result<T> result = new Result<>();
        call.accept(result);
        return result;
    }
}
