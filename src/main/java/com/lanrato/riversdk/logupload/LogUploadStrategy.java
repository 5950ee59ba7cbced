/*
 * Static entry points that queue log uploads on the chunk task manager. upload creates the upload
 * on a background thread and passes the result to saveLog, which caches it and queues a
 * LogZipHandler task. uploadCachedLog repeats that with the cached result, and uploadOnWifi
 * schedules a job that runs a WifiUploadHandler with a saved record and config. startUpload builds
 * each task with the upload-part URL. The listeners log task events, and on finish they delete the
 * uploaded file and release the handler.
 */
package com.lanrato.riversdk.logupload;

import android.content.Context;
import android.util.Log;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.jobservice.JobScheduler;
import com.lanrato.riversdk.core.jobservice.RiverJob;
import com.lanrato.riversdk.core.log.beans.InitRequestResult;
import com.lanrato.riversdk.core.log.beans.UploadConfig;
import com.lanrato.riversdk.core.net.chunks.BaseTaskHandler;
import com.lanrato.riversdk.core.net.chunks.ChunkTaskManager;
import com.lanrato.riversdk.core.net.chunks.NetTask;
import com.lanrato.riversdk.jobrequest.JobRequest.JobRequestBuilder;
import com.lanrato.riversdk.task.TaskListener;
import com.lanrato.riversdk.uploadinfo.UploadInfo;
import com.lanrato.riversdk.uploadinfo.UploadInfoManager;
import com.lanrato.riversdk.utils.BackgroundExecutor;
import com.lanrato.riversdk.utils.FileUtils;

import java.lang.ref.WeakReference;

public class LogUploadStrategy {


    private static final String TAG = "LogStrategy";

    /**
     * The last result passed to saveLog, shared across all calls; each saveLog replaces it, and
     * uploadCachedLog reuses it.
     */
    private static InitRequestResult cachedResult;


    /**
     * 上传日志
     *
     * @param handler 日志上传的实际handler
     */
    private static void startUpload(BaseTaskHandler handler, TaskListener listener) {
        NetTask task = new NetTask.Builder()
                .setName("uploadLog")
                .setType(1)
                .setTargetUrl(LogCenterUrl.resolve("https://logcenter.example/sdkLog/uploadPart"))
                .setHandler(handler)
                .setTaskHandlerListener(listener)
                .build();

        // The task is only queued here; the handler's prepareTask runs when the manager processes
        // it.
        ChunkTaskManager.getInstance().addTask(task);
    }


    /**
     * Uploads the logs for the work order the server handed down in its init answer: off the main
     * thread, the upload is created at the backend's sdkInit/createUpload under the order's id (its
     * permission, token and upload config), then the logs go to the log centre under it.
     */
    public static void upload(final Context context, final InitRequestResult workOrder) {
        // Runs on a background executor because requestCreateUpload blocks on the network.
        BackgroundExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                saveLog(context, LogRequests.requestCreateUpload(workOrder.getUploadId()));
            }
        });
    }

    /**
     * 保存日志信息并开始上传
     *
     * @param context       上下文
     * @param requestResult 保存的日志信息
     */
    public static void saveLog(Context context, InitRequestResult requestResult) {
        LogHelper.d(TAG, "savlageLog context=" + context + " requestResult=" + requestResult);
        // Initialised before the null check, with the application context, so the manager is ready
        // even when nothing is uploaded.
        UploadInfoManager.init(context.getApplicationContext());

        if (requestResult == null) {
            return;
        }

        // Cached before the task is queued, so uploadCachedLog can retry with it even if this
        // upload fails.
        cachedResult = requestResult;

        //上传日志
        startUpload(new LogZipHandler(requestResult), new LogTaskListener("InitAutoUpload"));
    }

    /**
     * 重新上传本地保留的日志文件
     */
    public static void uploadCachedLog(TaskListener listener) {
        // Does nothing until saveLog has run at least once with a non-null result.
        if (cachedResult == null) {
            return;
        }
        //上传日志
        startUpload(new LogZipHandler(cachedResult), listener);
    }


    /**
     * Wifi环境中 延时上传日志（借助jobScheduler 服务创建任务）
     *
     * @param uploadInfo    断点续传的所有信息
     * @param uploadConfig  上传的配置
     * @param requestResult 上传的日志信息
     */
    public static void uploadOnWifi(final UploadInfo uploadInfo, final UploadConfig uploadConfig, final InitRequestResult requestResult) {

        JobRequestBuilder builder = new JobRequestBuilder();
        builder.setNetWorkType(1);
        builder.setJob(new RiverJob("WifiUpload") {
            @Override
            public void run() {
                LogUploadHandler handler = new WifiUploadHandler(requestResult);
                // The saved record and the config are set on the handler before the task is
                // queued, instead of being looked up during preparation.
                handler.setUploadInfo(uploadInfo);
                handler.setUploadConfig(uploadConfig);
                // The listener is given this job so that the job's own listener learns when the
                // upload ends.
                startUpload(handler, new JobFinishListener(this, "WifiUpload"));
            }
        });
        JobScheduler.getInstance().schedule(builder.build(), null);
    }

    /**
     * 删除文件
     *
     * @param path 文件路径
     */
    public static void deleteFile(String path) {
        FileUtils.delete(path);
    }


    /**
     * 日志打印监听
     */
    private static class LogTaskListener implements TaskListener {
        private String tag;

        public LogTaskListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onReady(NetTask task) {
            Log.i(TAG, "[" + tag + "] onReady task=" + task.getDescription());
        }

        @Override
        public void onStart(NetTask task) {
            Log.i(TAG, "[" + tag + "] onStart task=" + task.getDescription());
        }

        @Override
        public void onProgress(long currSize, long totalSize) {
            Log.i(TAG, "[" + tag + "] onProgress completedSize=" + currSize + " totalSize=" + totalSize);
        }

        @Override
        public void onError(int errorNo, NetTask task, Exception ex) {
            Log.w(TAG, "[" + tag + "] onError code=" + errorNo);
            Log.w(TAG, "[" + tag + "] onError task=" + task.getDescription());
            Log.w(TAG, "[" + tag + "] onError Exception=" + ex.getMessage());
        }

        @Override
        public void onFinished(NetTask task) {
            // On success the uploaded file is deleted and the handler released; onError only logs,
            // so a failed upload leaves its file on disk.
            Log.i(TAG, "[" + tag + "] onFinished task=" + task.getDescription());
            //上传结束之后删除上传的文件
            LogUploadStrategy.deleteFile(task.getFilePath());

            task.getHandler().release();
        }

        @Override
        public void onStop(NetTask task) {
            Log.i(TAG, "[" + tag + "] onStop task=" + task.getDescription());
        }
    }

    /**
     * 有网上传 结束时回调
     */
    private static class JobFinishListener extends LogTaskListener {
        /**
         * Holds the job weakly; once the job has been collected, the notification is skipped.
         */
        private WeakReference<RiverJob> jobRef;

        public JobFinishListener(RiverJob job, String tag) {
            super(tag);
            jobRef = new WeakReference<>(job);
        }

        @Override
        public void onFinished(NetTask task) {
            if (jobRef.get() != null && jobRef.get().getListener() != null) {
                jobRef.get().getListener().onFinished();
            }
            super.onFinished(task);
        }

        @Override
        public void onError(int errorNo, NetTask task, Exception ex) {
            // An error is reported to the job as finished too, so the job ends whichever way the
            // upload goes.
            if (jobRef.get() != null && jobRef.get().getListener() != null) {
                jobRef.get().getListener().onFinished();
            }
            super.onError(errorNo, task, ex);
        }
    }

}
