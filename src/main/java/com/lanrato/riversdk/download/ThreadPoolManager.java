/*
 * Runs DownloadTask runnables on a fixed pool of three threads. shutdown stops the pool and marks
 * it for recreation, and the next addTask builds a fresh pool before it submits.
 */
package com.lanrato.riversdk.download;

import com.lanrato.riversdk.share.download.DownloadTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    public static final String TAG = "ThreadPoolManager";
    public static final int POOL_SIZE = 3;

    /**
     * Set by shutdown so the next addTask recreates the executor instead of submitting to a dead
     * one.
     */
    private boolean needRecreate = false;
    private ExecutorService executor = null;

    public ThreadPoolManager() {
        this.executor = Executors.newFixedThreadPool(POOL_SIZE);
    }

    public void addTask(DownloadTask downloadTask) {
        // A task without a runnable is ignored.
        if (null == downloadTask || null == downloadTask.getRunnable()) {
            return;
        }

        if (needRecreate) {
            this.executor = Executors.newFixedThreadPool(POOL_SIZE);
            needRecreate = false;
        }

        // Submits only to a live executor; otherwise the task is dropped.
        if (null != executor && !executor.isTerminated() && !executor.isShutdown()) {
            this.executor.submit(downloadTask.getRunnable());
        }
    }

    public void shutdown() {
        needRecreate = true;
        if (null != executor) {
            // shutdownNow interrupts running tasks and discards queued ones.
            executor.shutdownNow();
        }
        executor = null;
    }
}
