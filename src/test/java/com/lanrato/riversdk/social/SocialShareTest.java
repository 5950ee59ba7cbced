package com.lanrato.riversdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.model.RewardRecord;
import com.lanrato.riversdk.share.FbShareHandler;
import com.lanrato.riversdk.share.ShareHandler;
import com.lanrato.riversdk.share.SocialShareHandler;
import com.lanrato.riversdk.social2.SocialRequestUtil;
import com.lanrato.riversdk.standin.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {
    private ServiceStandIn social;
    private Activity activity;

    private static class Result implements SDKCallback {
        Integer code;
        String msg;

        @Override
        public void onResult(int code, Map<String, String> data) {
            this.code = code;
            this.msg = data.get("msg");
        }
    }

    @Before
    public void setUp() throws Exception {
        social = new ServiceStandIn("s3cret");
        // The app's start loads the config; the test's settings go in after it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKInformation.getInstance().getConfig().putData("FBSOCIAL_APP_HOST", social.getBaseUrl());
        SDKInformation.getInstance().getConfig().putData("SECRETKEY", "s3cret");
        // As OtherInitTask registers them.
        EnumMap<SocialType, Social> socials = new EnumMap<>(SocialType.class);
        socials.put(SocialType.FACEBOOK_TYPE, new FacebookSocial());
        socials.put(SocialType.LINE_TYPE, new LineSocial());
        EnumMap<SocialType, ShareHandler> handlers = new EnumMap<>(SocialType.class);
        handlers.put(SocialType.FACEBOOK_TYPE, new FbShareHandler());
        SocialManager.getInstance().init(socials, handlers);
    }

    @After
    public void tearDown() {
        social.stop();
    }

    /** As GlobalSDKApi.sqSDKShareToSocialAPP shares. */
    private Result share(SocialType type) {
        Result result = new Result();
        SocialManager.getInstance().share(activity, new SocialShareHandler(),
                new ShareAwardInfo("s1", "r1", "Hero", "award7"), type, null, result);
        return result;
    }

    /** The app answers, and GlobalSDKApi.onActivityResult hands it on (here twice). */
    private void appAnswers(int requestCode, Result result) throws Exception {
        SocialShareManager.getInstance().onActivityResult(activity, requestCode, Activity.RESULT_OK, null);
        SocialShareManager.getInstance().onActivityResult(activity, requestCode, Activity.RESULT_OK, null);
        for (int i = 0; i < 100 && result.code == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aShareEndsInTheGameCallbackAndItsRewardIsClaimedOnce() throws Exception {
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(fb);

        Result first = share(SocialType.FACEBOOK_TYPE);
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.katana", opened.getPackage());
        appAnswers(14140, first);
        assertEquals(first.msg, Integer.valueOf(1), first.code);

        Result again = share(SocialType.FACEBOOK_TYPE);
        appAnswers(14140, again);
        assertEquals(Integer.valueOf(0), again.code);
        assertEquals("reward already claimed", again.msg);

        // The social backend's record of it, parsed.
        Bundle server = new Bundle();
        server.putString("FBSOCIAL_APP_HOST", social.getBaseUrl());
        server.putString("SECRETKEY", "s3cret");
        Bundle role = new Bundle();
        role.putString("uid", UserInformation.getInstance().getUserId());
        role.putString("roleId", "r1");
        final List<RewardRecord>[] records = new List[1];
        new SocialRequestUtil(server).requestServerRewardRecord(activity, role, new ResultCallback<List<RewardRecord>>() {
            public void onSuccess(int code, List<RewardRecord> data) { records[0] = data; }
            public void onFailure(int code, String msg) { }
            public void onError(int code, String msg) { }
        });
        for (int i = 0; i < 100 && records[0] == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, records[0].size());
        assertEquals("award7", records[0].get(0).getName());
    }

    @Test
    public void aShareWithNoAppFailsWithItsMessage() {
        Result result = share(SocialType.LINE_TYPE);
        assertEquals(Integer.valueOf(0), result.code);
        assertEquals("line is not installed", result.msg);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
