/*
 * Fetches the app instance ID through AppInstanceIdHelper. When the helper runs the supplied
 * Runnable, a fresh FirebaseIdTask with the same context goes onto a newly created task queue, and
 * that queue is started. Another fetch is therefore scheduled from inside the callback.
 */
package com.lanrato.riversdk.init;

import android.content.Context;

import com.lanrato.riversdk.scheduler.TaskFactory;
import com.lanrato.riversdk.task.BaseTask;
import com.lanrato.riversdk.task.TaskQueue;
import com.lanrato.riversdk.appinstance.AppInstanceIdHelper;

/**
 * @Description FirebaseId 初始化
 */
public class FirebaseIdTask extends BaseTask {
    public static final String TAG = "FirebaseIdTask";

    private Context appContext;

    public FirebaseIdTask(Context appContext) {
        super(TAG);
        this.appContext = appContext;
    }

    @Override
    public void execute() {
        AppInstanceIdHelper.fetchAppInstanceId(appContext, new Runnable() {
            @Override
            public void run() {
                TaskQueue taskQueue = TaskFactory.getInstance().createTaskQueue();
                taskQueue.addTask(new FirebaseIdTask(appContext));
                taskQueue.start();
            }
        });
    }

}
