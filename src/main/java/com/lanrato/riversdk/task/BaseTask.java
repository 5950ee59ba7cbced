package com.lanrato.riversdk.task;

import android.os.Process;

/**
 * One step of a TaskQueue. It is finished when execute() returns: a task that waits for
 * something asynchronous blocks inside execute() until it has it.
 */
public abstract class BaseTask {
    private final String name;
    private final int priority;
    private final boolean runOnMainThread;
    private int threadPriority = Process.THREAD_PRIORITY_BACKGROUND;
    private volatile boolean finished;

    public BaseTask(String name) {
        this(name, 3, false);
    }

    /**
     * @param priority        among the tasks that become ready together, the higher starts first
     * @param runOnMainThread true to run on the main thread, else on a worker thread
     */
    public BaseTask(String name, int priority, boolean runOnMainThread) {
        this.name = name;
        this.priority = priority;
        this.runOnMainThread = runOnMainThread;
    }

    public abstract void execute();

    /** The android.os.Process priority of the worker thread that runs this task. */
    public void setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    String getName() {
        return name;
    }

    int getPriority() {
        return priority;
    }

    boolean isRunOnMainThread() {
        return runOnMainThread;
    }

    int getThreadPriority() {
        return threadPriority;
    }

    boolean isFinished() {
        return finished;
    }

    void setFinished() {
        finished = true;
    }
}
