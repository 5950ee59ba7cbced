/*
 * Downloads the SDK icon and each menu function's icon as DownloadTasks, then tells one callback
 * when all of them have ended. download builds a DownloadInfo per icon, queues a task for each,
 * and sets both counters to the queue size. It then drains the queue, handing every task to
 * execute with the shared thread pool. The per-task callback decrements successFlag on success and
 * finishFlag on success or failure, and onFinished runs when finishFlag reaches zero. The
 * controller is a lazily created singleton.
 */
package com.lanrato.riversdk.download;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.share.download.DownloadInfo;
import com.lanrato.riversdk.share.download.DownloadTask;
import com.lanrato.riversdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadController {
    public static final String TAG = "a";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private volatile static DownloadController instance;
    /**
     * successFlag counts tasks of the current batch not yet succeeded, and finishFlag counts tasks
     * not yet ended.
     */
    private AtomicInteger successFlag = new AtomicInteger(0);
    private AtomicInteger finishFlag = new AtomicInteger(0);
    private QueueManager queueManager = new QueueManager();
    private ThreadPoolManager threadPoolManager = new ThreadPoolManager();

    private DownloadController() {}

    public static DownloadController getInstance() {
        if (null == instance) {
            synchronized (DownloadController.class) {
                if (null == instance) {
                    instance = new DownloadController();
                }
            }
        }
        return instance;
    }

    /** Tasks of the last download() not yet succeeded. */
    public int getSuccessFlag() {
        return successFlag.get();
    }

    /**
     * Zero means every task of the last batch succeeded, or that no batch has run yet.
     */
    public boolean isSuccessFlagZero() {
        return null == successFlag || successFlag.get() == 0;
    }

    public void decrementSuccessFlag() {
        if (null != successFlag) {
            LogHelper.i(TAG, "updateSuccessFlag mSuccessFlag = " + successFlag.get());
            successFlag.getAndDecrement();
        }
    }

    public void onTaskFinished() {
        if (null != finishFlag) {
            LogHelper.i(TAG, "updateTaskFlag mFinishFlag = " + finishFlag.get());
            // For example, with three tasks finishFlag goes 3, 2, 1, 0, and the third ending calls
            // onFinished. If one task fails, successFlag stays at 1.
            int remaining = finishFlag.decrementAndGet();
            if (remaining == 0 && null != callback) {
                callback.onFinished();
            }
        }
    }

    public void download(final Context context, FunctionInfo functionInfo, DownloadCallback callback) {
        // Returns early when the function list is null or empty, even if an sdk_icon is set.
        if (functionInfo == null || functionInfo.getFunction_lists() == null || functionInfo.getFunction_lists().size() == 0) {
            LogHelper.i(TAG, "download functionInfo is null");
            return;
        } else {
            LogHelper.i(TAG, "download functionInfo = " + functionInfo.toString());
        }

        if (null == threadPoolManager || null == queueManager) {
            return;
        }

        // Only the callback from the latest call is stored and notified.
        this.callback = callback;

        List<DownloadInfo> downloadInfoList = createDownloadInfos(functionInfo);
        for (DownloadInfo downLoadInfo : downloadInfoList) {
            DownloadTask task = new DownloadTask(downLoadInfo);
            queueManager.add(task);
        }
        // The counters equal the number of queued tasks, set before any task starts, so an early
        // finish cannot reach zero too soon.
        if (queueManager.size() > 0) {
            successFlag.set(queueManager.size());
            finishFlag.set(queueManager.size());
        }
        // Polls each task off the queue; execute also gets the queue and pool to use as it needs.
        while (queueManager.size() > 0) {
            LogHelper.i(TAG, "download queue size = " + queueManager.size());
            DownloadTask task = queueManager.next();
            LogHelper.i(TAG, "download task hasCode = " + task.hashCode());
            task.execute(context, threadPoolManager, queueManager, new DownloadTask.DownloadCallback() {
                @Override
                public void onSuccess() {
                    decrementSuccessFlag();
                    onTaskFinished();
                }

                @Override
                public void onFailure() {
                    onTaskFinished();
                }
            });
        }
    }

    private DownloadCallback callback;

    public interface DownloadCallback {
        void onFinished();
    }

    /**
     * The SDK icon comes first when it is non-empty, then one entry per function. An icon plus two
     * functions gives three infos. Each list entry must be a MenuFunctionInfo, or the cast throws.
     */
    private List<DownloadInfo> createDownloadInfos(FunctionInfo functionInfo) {
        List<DownloadInfo> downloadInfoList = new ArrayList<>();

        if (functionInfo == null) return downloadInfoList;

        if (StringUtils.isNotEmpty(functionInfo.getSdk_icon())) {
            downloadInfoList.add(new DownloadInfo("sdk_icon", functionInfo.getSdk_icon()));
        }

        if (functionInfo.getFunction_lists() != null && functionInfo.getFunction_lists().size() > 0) {
            for (int index = 0; index < functionInfo.getFunction_lists().size(); index++) {
                MenuFunctionInfo function = (MenuFunctionInfo) functionInfo.getFunction_lists().get(index);
                DownloadInfo downLoadInfo = new DownloadInfo(function.getFUNCTION_NAME(), function.getFUNCTION_ICON());
                downloadInfoList.add(downLoadInfo);
            }
        }

        return downloadInfoList;
    }
}
