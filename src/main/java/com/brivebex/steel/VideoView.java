/*
 * Shows a video in a SurfaceView added on top of the activity's mUnityPlayer, and lets a tap on
 * the video bring up a skip control. The constructor only attaches the view; playback begins when
 * the surface callback reports surfaceCreated, which stores the holder and calls openVideo to
 * build, prepare and start a MediaPlayer from an asset or a URI. The first tap calls
 * createJumpBtn, which adds a text or image control whose own tap ends playback. Completion, a
 * skip tap, surface destruction, an open failure and a tap with no usable control all end in
 * release(), which removes both views, frees the player, clears CommonEventHandler.videoView and
 * calls callToLua with playVideoEnd.
 */
package com.brivebex.steel;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

//在Unity界面上播放视频，点击视频后显示跳过按钮
public class VideoView extends SurfaceView {
    /**
     * Only the warnings in openVideo use this tag; the click and button logs pass their own
     * literal tags.
     */
    private String TAG; //日志tag
    /**
     * A path counts as an asset when it contains this prefix anywhere, and the text after its
     * first occurrence is used as the asset name.
     */
    private static final String AssetResourceRoot= "assets/"; //assets资源的访问路径前缀

    private String mVideoFullPath; //读取的视频资源路径
    /**
     * Image for the skip control, read as an asset or a file path; used only when mJumpTextContent
     * is null or empty.
     */
    private String mJumpBtnFullPath;
    private UnityPlayerActivity mActivity;
    private SurfaceHolder mSurfaceHolder = null;
    private MediaPlayer mMediaPlayer = null;
    private String mJumpTextContent;
    /**
     * Stays null until a tap builds a control; once set, later taps do nothing in createJumpBtn.
     */
    private View mJumpView = null;
    private boolean mIsRelease = false;

    public VideoView(UnityPlayerActivity activity, String videoFullPath, String jumpBtnPath, String jumpTextContent) {
        super(activity);
        TAG = "VideoView";

        mActivity = activity;
        mVideoFullPath = videoFullPath;
        mJumpBtnFullPath = jumpBtnPath;
        mJumpTextContent = jumpTextContent;

        // Playback is started from this callback, not from the constructor, because the player
        // needs a surface that exists only after the view is attached.
        getHolder().addCallback(mSHCallback);
        // Newer Android versions set this type automatically, so the call only matters on old
        // ones.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Places the video surface above the window's other surface so it is drawn over the host
        // rendering.
        setZOrderMediaOverlay(true);

        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // release() removes this view from the same parent.
        activity.mUnityPlayer.addView(this,mLayoutParams);

        // Every tap lands here, but createJumpBtn builds at most one control.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("xxx","Click!!!!!!!!!!!!");
                createJumpBtn();
            }
        });
    }

    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder must be stored before openVideo runs, since openVideo hands it to
            // setDisplay.
            mSurfaceHolder = holder;
            openVideo();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // The holder is cleared before release(); because release() runs only once, losing the
            // surface ends this instance for good.
            mSurfaceHolder = null;
            release();
        }
    };

    /**
     * mIsRelease makes this run once. Completion, a skip tap, surface destruction, a video that
     * cannot be opened and a missing button can each call it, but cleanup and the playVideoEnd call
     * happen only once. The flag is never cleared, so an instance cannot play again.
     */
    private void release(){
        if(mIsRelease){
            return;
        }
        mIsRelease = true;

        if (mJumpView != null){
            mActivity.mUnityPlayer.removeView(mJumpView);
            mJumpView = null;
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        // Sending playVideoEnd comes last, after both views and the player are gone and the static
        // reference is cleared.
        mActivity.mUnityPlayer.removeView(this);
        CommonEventHandler.videoView = null;
        mActivity.callToLua("playVideoEnd","");
    }
    
    private void openVideo() {
        try {
            // Skips all setup when a player already exists, so a repeated surfaceCreated does not
            // open the video a second time.
            if (mMediaPlayer == null){
                mMediaPlayer = new MediaPlayer();
                // A path containing the assets/ prefix is read from the package assets; any other
                // path is parsed as a Uri, such as a file or content URI.
                if(mVideoFullPath.contains(AssetResourceRoot)) {
                    //从assets目录读取视频资源
                    int nResStartIndex = mVideoFullPath.indexOf(AssetResourceRoot) + AssetResourceRoot.length();
                    // Example: "data/assets/v.mp4" has the prefix at index 5, so reading starts at
                    // 5 + 7 = 12 and gives "v.mp4". openFd below fails with an IOException for
                    // assets stored compressed, which ends playback through release().
                    String szPathAssets = mVideoFullPath.substring(nResStartIndex);
                    //获取资源的文件描述，并设置播放内容
                    AssetFileDescriptor afd = mActivity.getAssets().openFd(szPathAssets);
                    // The descriptor covers the whole package file, so the offset and length pick
                    // out just this asset.
                    mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                }
                else{
                    //使用Uri形式设置播放内容
                    mMediaPlayer.setDataSource(mActivity, Uri.parse(mVideoFullPath));
                }

                // One listener serves both events; onPrepared is empty because prepare() below is
                // synchronous.
                MediaPlayerListener mPlayerListener = new MediaPlayerListener();
                mMediaPlayer.setOnPreparedListener(mPlayerListener);
                mMediaPlayer.setOnCompletionListener(mPlayerListener);

                mMediaPlayer.setDisplay(mSurfaceHolder);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setScreenOnWhilePlaying(true);

                //准备开始播放视频
                mMediaPlayer.prepare();
                // prepare() just above blocks the thread that delivered surfaceCreated until the
                // media is ready, so start() can follow at once.
                mMediaPlayer.start();
            }
        } catch (IOException ex) {
            // Failures are logged and end playback through release().
            Log.w(TAG, "Unable to open content: " + mVideoFullPath, ex);
            // Only IOException and IllegalArgumentException are caught here; any other exception
            // from the player leaves this method.
            release();
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "Unable to open content: " + mVideoFullPath, ex);
            release();
        }
    }

    //创建跳过按钮
    private void createJumpBtn(){
        if(mJumpView == null){
            // Non-empty text wins: with both a text and an image path set, a TextView is built and
            // the image is ignored.
            if(mJumpTextContent != null && !mJumpTextContent.equals("")){
                Log.v("video","create text btn!!");
                TextView jumpBtn = new TextView(mActivity);
                jumpBtn.setText(mJumpTextContent);
                jumpBtn.setTextSize(32f);
                jumpBtn.setTextColor(Color.WHITE);

                jumpBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        release();
                    }
                });
                mJumpView = jumpBtn;
            }
            else{
                // With neither text nor image path, mJumpView stays null and the check below calls
                // release(), so the first tap ends the video.
                if(mJumpBtnFullPath != null && !mJumpBtnFullPath.equals("")){
                    Log.v("video","create image btn!!");
                    ImageView jumpBtn = new ImageView(mActivity);
                    try{
                        InputStream is = null;
                        if(mJumpBtnFullPath.contains(AssetResourceRoot)){
                            int nResStartIndex = mJumpBtnFullPath.indexOf(AssetResourceRoot) + AssetResourceRoot.length();
                            String szPathAssets = mJumpBtnFullPath.substring(nResStartIndex);
                            is = mActivity.getAssets().open(szPathAssets);
                        }
                        else{
                            // A file that cannot be opened leaves is null, and the return below
                            // exits with no control and no release(); mJumpView stays null, so the
                            // next tap tries again.
                            try {
                                is = new FileInputStream(mJumpBtnFullPath);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                is = null;
                            }
                        }
                        if(is == null){
                            return;
                        }
                        //转变成bitmap对象
                        Bitmap bm = BitmapFactory.decodeStream(is);
                        try {
                            is.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                        //用此方法来设置才能动态修改pixel
                        Bitmap newbm = bm.copy(Bitmap.Config.ARGB_8888, true);
                        jumpBtn.setImageBitmap(newbm);

                        jumpBtn.setVisibility(View.VISIBLE);
                        jumpBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                release();
                            }
                        });
                    }
                    catch (IOException e) {
                        Log.v("video","click skip btn. now stop all video");
                        e.printStackTrace();
                        jumpBtn = null;
                    }
                    // After an IOException this is null, so release() ends the video at once.
                    mJumpView = jumpBtn;
                }
            }
            if(mJumpView != null){
                // Anchored at the top right with 50-pixel margins; these are raw pixels, so their
                // size on screen depends on display density.
                FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.RIGHT);
                mLayoutParams.rightMargin = 50;
                mLayoutParams.topMargin = 50;
                mActivity.mUnityPlayer.addView(mJumpView,mLayoutParams);
            }
            else{
                // Reached when no control could be built, so the tap ends playback instead.
                release();
            }
        }
    }

    private class MediaPlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener{
        @Override
        public void onCompletion(MediaPlayer mMediaPlayer) {
            release();
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {

        }
    }
}
