/*
 * schedule wraps the job's listener so that completion is logged, adds the request to the pending
 * list, and tries at once to run whatever can run; runReady is also called on connectivity
 * changes. A request leaves the list before its job runs, so each schedule call runs its job at
 * most once. The lock guards only the list, and jobs run on the caller's thread outside it.
 */
package com.lanrato.riversdk.core.jobservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.jobrequest.JobRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds scheduled jobs until the network they need is there (checked when scheduled and on each
 * connectivity change that SDKServiceScheduler passes on), then runs each once.
 */
public class JobScheduler {
    private static final String TAG = "JobScheduler";
    private static final JobScheduler INSTANCE = new JobScheduler();
    private final List<JobRequest> pending = new ArrayList<>();

    public static JobScheduler getInstance() {
        return INSTANCE;
    }

    /** listener (may be null) hears when the job has finished. */
    public void schedule(JobRequest request, final RiverJob.JobListener listener) {
        final RiverJob job = request.getJob();
        // This wrapper replaces any listener set before, so the caller's listener hears only what
        // the job reports through getListener.
        job.setListener(new RiverJob.JobListener() {
            @Override
            public void onFinished() {
                LogHelper.d(TAG, "job finished: " + job.getName());
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        synchronized (pending) {
            pending.add(request);
        }
        // If the needed network is already there, the job runs right away on the calling thread.
        runReady();
    }

    /** Runs the pending jobs whose network is there now. */
    public void runReady() {
        List<JobRequest> ready = new ArrayList<>();
        synchronized (pending) {
            // Loops over a copy so that entries can be removed from pending without a
            // ConcurrentModificationException; the lock stops a second runReady from picking the
            // same request.
            for (JobRequest request : new ArrayList<>(pending)) {
                if (isNetworkMet(request.getNetWorkType())) {
                    pending.remove(request);
                    ready.add(request);
                }
            }
        }
        // Runs after the lock is released, so a slow job, or a job that schedules another, does
        // not block other threads in schedule.
        for (JobRequest request : ready) {
            LogHelper.d(TAG, "run job: " + request.getJob().getName());
            request.getJob().run();
        }
    }

    /**
     * Type 0 needs no network, type 1 needs a connected Wi-Fi network, and any other value needs
     * any connected network; for example, a type 1 job on mobile data stays pending until a change
     * brings Wi-Fi.
     */
    private boolean isNetworkMet(int netWorkType) {
        if (netWorkType == 0) {
            return true;
        }
        // Before the application context exists, every job that needs a network stays pending.
        Context context = RiverSDKApplicationProxy.getApplication();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return netWorkType != 1 || info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
