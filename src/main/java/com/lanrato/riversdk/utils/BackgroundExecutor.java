package com.lanrato.riversdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread on a shared pool, and posts work to the main thread, at once or
 * after a delay.
 */
public class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public static BackgroundExecutor instance() {
        return INSTANCE;
    }

    public void execute(Runnable r) {
        pool.execute(r);
    }

    public void executeOnBackground(Runnable r) {
        execute(r);
    }

    /** Runs at once when already on the main thread, else posts it there. */
    public void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public void runOnUiThread(Runnable r) {
        runOnMainThread(r);
    }

    public void executeOnMain(Runnable r) {
        runOnMainThread(r);
    }

    /** Runs on the main thread after delayMillis. */
    public void postDelayed(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    public void runDelayed(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }
}
