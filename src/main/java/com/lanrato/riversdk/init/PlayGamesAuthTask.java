/*
 * Signs the player in to Play Games Services when PGS mode is on, blocking the task thread until
 * sign-in completes or the wait runs out. execute initializes PgsManager with the activity and the
 * PlayGamesHelper created with this task. It then starts sign-in and waits on a one-count latch
 * that the sign-in callback releases.
 */
package com.lanrato.riversdk.init;

import android.app.Activity;
import android.os.Process;

import com.lanrato.riversdk.task.BaseTask;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.pgs.PgsManager;
import com.lanrato.riversdk.googlelogin.BaseGoogleLoginManager.PlayGamesCallback;
import com.lanrato.riversdk.playgames.PlayGamesHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PlayGamesAuthTask extends BaseTask {
    private static final String TAG = "PlayGamesAuthTask";

    private Activity activity;
    private PlayGamesHelper playGamesHelper;

    public PlayGamesAuthTask(Activity activity) {
        super(TAG, 3, false);
        setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        this.activity = activity;
        playGamesHelper = new PlayGamesHelper();
    }

    /**
     * 授权登录 PGS
     */
    @Override
    public void execute() {
        // 非 PGS 模式不执行
        if(!PgsManager.getInstance().isPgsMode()) {
            return;
        }
        LogHelper.d(TAG, "PlayGamesAuthTask is running");
        // One count is enough because onCompleted is the only release. If it never fires, the
        // timed await still lets the task finish, and the await's result is ignored, so a timeout
        // and a completed sign-in look the same to the caller.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        PgsManager.getInstance().init(activity, playGamesHelper);
        PgsManager.getInstance().signIn(activity, new PlayGamesCallback() {
            @Override
            public void onCompleted() {
                countDownLatch.countDown();
            }
        });
        try {
            //信号量上限设置为5s，在指定时间内如果没有让信号量到达0的话就自动唤醒
            countDownLatch.await(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
