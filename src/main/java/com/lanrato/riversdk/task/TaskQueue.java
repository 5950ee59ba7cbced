package com.lanrato.riversdk.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs its tasks once started: each task starts when every task it depends on has finished; the
 * tasks that depend on nothing start at once. A dependency on a task name (dependOnTask) waits
 * for a task of that name in any queue, because the names are known across queues.
 */
public class TaskQueue {
    private static final String TAG = "TaskQueue";
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    /** The lock of every queue, since a task finishing in one queue may release tasks of another. */
    private static final Object LOCK = new Object();
    /** The last task added under each name to any queue, the names that have finished, and the
     * started queues that still hold tasks waiting. */
    private static final Map<String, BaseTask> KNOWN = new HashMap<>();
    private static final Set<String> FINISHED = new HashSet<>();
    private static final List<TaskQueue> STARTED = new ArrayList<>();

    private final List<Node> nodes = new ArrayList<>();

    public Node addTask(BaseTask task) {
        Node node = new Node(task);
        synchronized (LOCK) {
            nodes.add(node);
            KNOWN.put(task.getName(), task);
        }
        return node;
    }

    /** The last task added under this name, in this queue or else in any other; null if none. */
    public BaseTask getTask(String name) {
        synchronized (LOCK) {
            for (int i = nodes.size() - 1; i >= 0; i--) {
                if (nodes.get(i).task.getName().equals(name)) {
                    return nodes.get(i).task;
                }
            }
            return KNOWN.get(name);
        }
    }

    public void start() {
        synchronized (LOCK) {
            if (!STARTED.contains(this)) {
                STARTED.add(this);
            }
        }
        runReadyTasks();
    }

    private void runReadyTasks() {
        List<Node> ready = new ArrayList<>();
        synchronized (LOCK) {
            boolean waiting = false;
            for (Node node : nodes) {
                if (!node.running && node.isReady()) {
                    node.running = true;
                    ready.add(node);
                }
                waiting |= !node.running;
            }
            if (!waiting) {
                STARTED.remove(this);
            }
        }
        Collections.sort(ready, (a, b) -> b.task.getPriority() - a.task.getPriority());
        for (Node node : ready) {
            final BaseTask task = node.task;
            if (task.isRunOnMainThread()) {
                new Handler(Looper.getMainLooper()).post(() -> run(task));
            } else {
                WORKERS.execute(() -> {
                    Process.setThreadPriority(task.getThreadPriority());
                    run(task);
                });
            }
        }
    }

    private static void run(BaseTask task) {
        LogHelper.d(TAG, "run " + task.getName());
        try {
            task.execute();
        } catch (RuntimeException e) {
            // A failed task still counts as finished, so that the tasks after it are not held.
            LogHelper.e(TAG, "task " + task.getName() + " failed", e);
        }
        List<TaskQueue> queues;
        synchronized (LOCK) {
            task.setFinished();
            FINISHED.add(task.getName());
            queues = new ArrayList<>(STARTED);
        }
        for (TaskQueue queue : queues) {
            queue.runReadyTasks();
        }
    }

    /** A task of the queue and what it waits for. */
    public class Node {
        private final BaseTask task;
        private final List<BaseTask> dependTasks = new ArrayList<>();
        private final List<String> dependNames = new ArrayList<>();
        private boolean running;

        Node(BaseTask task) {
            this.task = task;
        }

        public Node dependOn(BaseTask other) {
            synchronized (LOCK) {
                if (other == null) {
                    LogHelper.w(TAG, task.getName() + " depends on a missing task");
                } else {
                    dependTasks.add(other);
                }
            }
            return this;
        }

        public Node dependOnAll(BaseTask[] others) {
            for (BaseTask other : others) {
                dependOn(other);
            }
            return this;
        }

        public Node dependOnTask(String name) {
            synchronized (LOCK) {
                dependNames.add(name);
            }
            return this;
        }

        public void start() {
            TaskQueue.this.start();
        }

        private boolean isReady() {
            for (BaseTask other : dependTasks) {
                if (!other.isFinished()) {
                    return false;
                }
            }
            for (String name : dependNames) {
                if (!FINISHED.contains(name)) {
                    return false;
                }
            }
            return true;
        }
    }
}
