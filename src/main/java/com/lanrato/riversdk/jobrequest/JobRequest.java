/*
 * Holds a RiverJob with its network requirement, fixed once built through JobRequestBuilder's
 * chained setters.
 */
package com.lanrato.riversdk.jobrequest;

import com.lanrato.riversdk.core.jobservice.RiverJob;

/** A job with the network it needs: 0 none, 1 Wi-Fi, 2 any connection. */
public class JobRequest {
    private final RiverJob job;
    private final int netWorkType;

    private JobRequest(RiverJob job, int netWorkType) {
        this.job = job;
        this.netWorkType = netWorkType;
    }

    public RiverJob getJob() {
        return job;
    }

    public int getNetWorkType() {
        return netWorkType;
    }

    public static class JobRequestBuilder {
        private RiverJob job;
        /**
         * If never set, this stays 0, which the class comment gives as needing no network.
         */
        private int netWorkType;

        public JobRequestBuilder setNetWorkType(int netWorkType) {
            this.netWorkType = netWorkType;
            return this;
        }

        public JobRequestBuilder setJob(RiverJob job) {
            this.job = job;
            return this;
        }

        public JobRequest build() {
            // The job is not checked, so an unset job builds with a null job.
            return new JobRequest(job, netWorkType);
        }
    }
}
