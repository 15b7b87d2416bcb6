/*
 * On every scheduled run, starts the service named in DaemonEnv.sServiceClass if DaemonEnv is
 * initialized, then ends the job at once.
 */
package com.sydera.wallpaper.model_call.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

/**
 * @desc 守护作业
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        if (DaemonEnv.sInitialized)
            DaemonEnv.startServiceMayBind(DaemonEnv.sServiceClass);
        // false: no work keeps running after this call.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
