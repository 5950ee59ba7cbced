/*
 * Tests the full-screen video that CommonEventHandler.playVideo places over the activity's
 * UnityPlayer view. play() idles the looper and fires the fake surface's creation callbacks so the
 * player can open. Each test then ends the video in one of three ways: skipping it, giving a file
 * that cannot open, or reaching the end. In each case the view must be removed, and all three
 * check that playVideoEnd reached Lua.
 */
package com.brivebex.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.lanrato.riversdk.SdkRequests;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {
    private UnityPlayerActivity activity;

    @Before
    public void start() {
        // Every source the shadow player opens reports a 1000 ms duration and no preparation
        // delay, so playback starts during the idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        UnityPlayer.sentMessages.clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void settle() throws InterruptedException {
        SdkRequests.settle();
    }

    private VideoView play(String path, String jumpText) {
        CommonEventHandler.playVideo(path, "", jumpText);
        shadowOf(Looper.getMainLooper()).idle();
        VideoView video = CommonEventHandler.videoView;
        // Robolectric creates no real surface, so the holder's callbacks are called by hand with
        // the video's holder.
        for (SurfaceHolder.Callback c : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(video.getHolder());
        }
        return video;
    }

    private boolean endSentToLua() {
        // Matches the exact message text, including the prefix and the empty data.
        return UnityPlayer.sentMessages.contains("GameManager.CallToLua {\"funcName\":\"playVideoEnd\",\"data\":\"\"}");
    }

    @Test
    public void tapShowsSkipAndSkippingEndsTheVideo() {
        VideoView video = play("assets/video/opening.mp4", "Skip");
        // The video is at first the only child. A tap adds the skip label as the second child, and
        // skipping removes both.
        assertEquals(1, activity.mUnityPlayer.getChildCount());
        video.performClick();
        TextView skip = (TextView) activity.mUnityPlayer.getChildAt(1);
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        assertEquals(0, activity.mUnityPlayer.getChildCount());
        assertNull(CommonEventHandler.videoView);
        assertTrue(endSentToLua());
    }

    @Test
    public void aVideoThatCannotBeOpenedEndsAtOnce() {
        play("assets/video/missing.mp4", "Skip");
        assertEquals(0, activity.mUnityPlayer.getChildCount());
        assertTrue(endSentToLua());
    }

    @Test
    public void theEndOfTheVideoEndsIt() throws Exception {
        play("assets/video/opening.mp4", "");
        java.lang.reflect.Field player = VideoView.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        MediaPlayer mediaPlayer = (MediaPlayer) player.get(CommonEventHandler.videoView);
        assertTrue(mediaPlayer.isPlaying());
        // Moving to position 1000, the reported duration, and then idling 2 s lets the player
        // reach its end.
        shadowOf(mediaPlayer).setCurrentPosition(1000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, activity.mUnityPlayer.getChildCount());
        assertTrue(endSentToLua());
    }
}
