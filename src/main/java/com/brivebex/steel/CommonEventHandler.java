package com.brivebex.steel;

/**
 * Lua's calls that aren't SDK calls: the skippable video over the Unity view.
 */
public class CommonEventHandler {
    private static UnityPlayerActivity activity;
    /** The video playing now; VideoView clears it when it ends. */
    public static VideoView videoView;

    public static void init(UnityPlayerActivity activity) {
        CommonEventHandler.activity = activity;
    }

    /**
     * Plays videoPath (an "assets/..." path or a URI) over the game. A tap shows the skip button,
     * jumpText if given, else the image at jumpBtnPath. A video already playing is left alone.
     */
    public static void playVideo(final String videoPath, final String jumpBtnPath, final String jumpText) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoView == null) {
                    videoView = new VideoView(activity, videoPath, jumpBtnPath, jumpText);
                }
            }
        });
    }
}
