/*
 * Wraps a fixed pool of MAX_THREADS (5) worker threads; execute submits each non-null task and
 * drops it silently once the pool is shut down or terminated.
 */
package com.lanrato.riversdk.webcache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义线程池
 */
public class ThreadPoolManager {

    private ExecutorService executor = null;
    private boolean poolReset = false;
    private static final String TAG = "ThreadPoolManager";

    public static final int MAX_THREADS = 5;

    public ThreadPoolManager() {
        // At most five submitted tasks run at once; the rest wait in the pool's queue.
        executor = Executors.newFixedThreadPool(MAX_THREADS);

    }

    public void execute(Runnable task) {
        if (task == null) {
            return;
        }
        if (poolReset) {
            executor = Executors.newFixedThreadPool(MAX_THREADS);
        }
        if (executor != null && !executor.isTerminated()) {
            if (!executor.isShutdown()) {
                executor.submit(task);
            }
        }
    }
}
