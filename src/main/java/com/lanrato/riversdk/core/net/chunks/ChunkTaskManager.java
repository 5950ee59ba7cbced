/*
 * Queues each NetTask on one single-thread executor, so tasks run one at a time in the order they
 * were added, and each task's own handler processes it.
 */
package com.lanrato.riversdk.core.net.chunks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs chunked net tasks one after another on its own thread. */
public class ChunkTaskManager {
    private static final ChunkTaskManager INSTANCE = new ChunkTaskManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ChunkTaskManager getInstance() {
        return INSTANCE;
    }

    public void addTask(final NetTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.getHandler().handle(task);
            }
        });
    }
}
