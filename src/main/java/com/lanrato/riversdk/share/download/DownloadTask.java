/*
 * Downloads one file through Glide and allows a bounded number of attempts. A caller invokes
 * execute with a context, a thread pool and a queue. If the task already succeeded or has used up
 * its attempts, it is reset, removed from the queue and its callback is told the outcome;
 * otherwise scheduleRetry hands the task to the thread pool. The runnable built there counts the
 * attempt, marks the task as retrying and calls download, which blocks on Glide and reports the
 * result through the callback. The state lives in atomic fields that reset sets to null, so every
 * reader checks them for null.
 */
package com.lanrato.riversdk.share.download;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.download.QueueManager;
import com.lanrato.riversdk.download.ThreadPoolManager;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.utils.TimeUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTask {
	
	public static final String FLOAT_VIEW_DIR_NAME = "RIVER_SDK_FLOAT_VIEW";

	public static final String TAG = "DownloadTask";
	
	/**
	 * Execute stops only when the count equals exactly this value. Each run of the retry runnable
	 * adds one before downloading, so the first attempt makes the count 1 and the second makes it
	 * 2; the next execute then reports failure.
	 */
	public static final int MAX_RETRY_TIMES = 2;

    private DownloadInfo info; // 要下载的地址和文件名

    private Context context;      // Context对象，Glide的初始化要用到

	private DownloadCallback callback;    // 下载完成后的回调

	private AtomicInteger retryTimes = new AtomicInteger(0); // 重试的次数
	private AtomicBoolean retrying = new AtomicBoolean(false); // 是否正在重试
	private AtomicBoolean success = new AtomicBoolean(false); // 是否下载成功
	private Runnable retryRunnable = null;
	private ThreadPoolManager threadPool = null;
	private QueueManager queue = null;

	public DownloadTask(DownloadInfo downloadInfo) {
		this.info = downloadInfo;
	}

	/**
	 * Builds the retry runnable once and reuses it afterwards; reset clears it, so a later call
	 * builds a new one.
	 */
	private void scheduleRetry() {
	    if (retryRunnable == null) {
	        retryRunnable = new Runnable() {
                @Override
                public void run() {
                    if (retrying != null) {
                        retrying.set(true);
                    }

                    if (retryTimes != null) {
                        retryTimes.getAndIncrement();
                    }

                    download();
                }
            };
        }

        threadPool.addTask(this);
    }

	public int getRetryTimes() {
	    if (retryTimes == null) {
	        return 0;
        }

		return retryTimes.get();
	}

	public Runnable getRunnable() {
	    return retryRunnable;
    }

	public boolean isRetrying() {
		if (retrying == null) {
		    return false;
        }

		return retrying.get();
	}

	public boolean isSuccess() {
		if (success == null) {
			return false;
		}

		return success.get();
	}

    /**
     * Runs on the calling thread and blocks in Glide's get until the file arrives or the load
     * fails.
     */
    private void download() {
		LogHelper.i(TAG, "download downloadInfo = " + StringUtils.objectToString(info));

		// Missing info, file name or URL ends the method here without calling either callback
		// method.
		if (info == null || !StringUtils.isNotEmpty(info.getFilename()) || !StringUtils.isNotEmpty(info.getUrl())) {
			return;
		}

		File file = null;
		try {
            file = Glide.with(context)
                    .load(info.getUrl())
                    .downloadOnly(-2147483648, -2147483648)
                    .get();
        } catch (Exception e) {
        	LogHelper.e(TAG, "download[url=" + info.getUrl() + " name=" + info.getFilename() + "] error = " + e);
            e.printStackTrace();
        } finally {
            // a missing file, whether by error or by empty result, counts as failure
            if (file == null) {
                LogHelper.i(TAG, "download[url=" + info.getUrl() + " name=" + info.getFilename() + "] fail!");

				if (callback != null) {
					callback.onFailure();
				}
            }
        }

        // Success clears the retrying flag, so isRetrying reports false once the file is fetched.
        if (file != null) {
            LogHelper.i(TAG, "download[url=" + info.getUrl() + " name=" + info.getFilename() + "] success!");

            if (success != null) {
            	success.set(true);
			}

			if (retrying != null) {
            	retrying.set(false);
			}

			if (callback != null) {
            	callback.onSuccess();
			}
        }
    }

	/**
	 * Passes a null callback, so neither outcome is reported to a callback.
	 */
	public void execute(Activity activity, ThreadPoolManager threadManager, QueueManager queue) {
    	execute(activity, threadManager, queue,null);
	}

	public DownloadInfo getInfo() {
    	return info;
	}

	/**
	 * 执行任务
	 * @param context 上下文
	 * @param threadPool 线程池
	 * @param queue 队列
	 * @param callback 回调
	 */
    public void execute(final Context context, ThreadPoolManager threadPool, final QueueManager queue, DownloadCallback callback) {
    	if (context == null || threadPool == null || queue == null) {
    		return;
		}

		LogHelper.i(TAG, "execute task isSuccess = " + this.isSuccess() + " retryTimes = " + this.retryTimes);

    	this.context = context;

    	this.callback = callback;

    	this.threadPool = threadPool;
    	this.queue = queue;

		// A task that already downloaded is not fetched again: it is reset, removed from the queue
		// and reported as a success.
		if (this.isSuccess()) {
    		reset();

    		queue.removeTask(this);

    		if (callback != null) {
    			callback.onSuccess();
			}

			return;
		}

		if (this.getRetryTimes() == MAX_RETRY_TIMES) {
			reset();

			queue.removeTask(this);

			if (callback != null) {
				callback.onFailure();
			}

			return;
		}

    	scheduleRetry();
    }

	/**
	 * Returns the absolute path that TimeUtils gives for the float-view directory, or a fixed
	 * sdcard path when that is null.
	 */
	private String getFloatViewDir(Context context) {
		File dir = TimeUtils.getStorageDir(this.context, FLOAT_VIEW_DIR_NAME);
		if (dir != null) {
			return dir.getAbsolutePath();
		}

		return "/sdcard/riversdk/floatview/";
	}

    /**
     * Sets the counter and flags to null instead of zeroing them. The getters and the runnable
     * check for null, so isSuccess and isRetrying then report false and getRetryTimes reports 0.
     */
    public void reset() {
		retryRunnable = null;
		retryTimes = null;
		success = null;
		retrying = null;
    }

	public interface DownloadCallback {
		void onSuccess();
		void onFailure();
	}
}
