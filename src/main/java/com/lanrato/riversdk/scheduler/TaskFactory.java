/*
 * Singleton factory whose two methods each return a new, separate TaskQueue, so callers never
 * share a queue.
 */
package com.lanrato.riversdk.scheduler;

import com.lanrato.riversdk.task.TaskQueue;

/**
 * Makes the task queues.
 */
public class TaskFactory {
    private static final TaskFactory instance = new TaskFactory();

    public static TaskFactory getInstance() {
        return instance;
    }

    public TaskQueue createQueue() {
        return new TaskQueue();
    }

    public TaskQueue createTaskQueue() {
        return new TaskQueue();
    }
}
