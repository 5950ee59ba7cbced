package com.lanrato.riversdk.core.jobservice;

/** A job the JobScheduler runs once its conditions hold; it tells its listener when it is done. */
public abstract class RiverJob implements Runnable {

    public interface JobListener {
        void onFinished();
    }

    private final String name;
    private JobListener listener;

    public RiverJob(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public JobListener getListener() {
        return listener;
    }

    void setListener(JobListener listener) {
        this.listener = listener;
    }
}
