package com.lanrato.riversdk.core.net.chunks;

/** Runs a NetTask on the chunk manager's thread, telling the task's listener how it goes. */
public abstract class BaseTaskHandler {

    protected abstract void handle(NetTask task);

    /** Frees what the handler holds once its task is done. */
    public void release() {
    }
}
