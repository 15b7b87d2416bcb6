/*
 * Holds static state shared by the work service and its periodic job. sApp stays null until the
 * first initialize call, which is why startServiceMayBind checks sInitialized before using it. The
 * job itself is scheduled only once per process, while sServiceClass always holds whichever class
 * registered last.
 */
package com.sydera.wallpaper.model_call.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;

/**
 * @desc 守护环境：记住要常驻的服务，并用定时作业（JobSchedulerService）把它重新拉起
 */
public class DaemonEnv {
    private static final String TAG = DaemonEnv.class.getSimpleName();
    private static final int JOB_ID = 1001;
    /**
     * 15 minutes, the shortest period JobScheduler allows for a periodic job on newer systems.
     */
    private static final long JOB_INTERVAL = 15 * 60 * 1000L;

    /**
     * Public and without synchronization; it becomes true in the first initialize call and is
     * never reset.
     */
    public static boolean sInitialized;
    public static Class sServiceClass;
    private static Context sApp;

    /**
     * Keeps the application context and the service class, and schedules the periodic
     * JobSchedulerService (API 21+). Later calls only update the class.
     */
    public static void initialize(Context context, Class serviceClass) {
        sServiceClass = serviceClass;
        if (sInitialized) {
            return;
        }
        sApp = context.getApplicationContext();
        // Set before scheduling, so a schedule that fails is not tried again by later calls.
        sInitialized = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // A fixed job id, so scheduling again replaces the same job instead of adding a
                // second one.
                JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(sApp, JobSchedulerService.class))
                        .setPeriodic(JOB_INTERVAL)
                        .build();
                ((JobScheduler) sApp.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(jobInfo);
            } catch (Exception e) {
                LogUtils.e(TAG, "schedule failed: " + e);
            }
        }
    }

    /**
     * Starts the service again. It does not bind: a bound work service could not stop itself.
     * Failures (a background start refused by the system) are only logged.
     */
    public static void startServiceMayBind(Class serviceClass) {
        if (!sInitialized || serviceClass == null) {
            return;
        }
        try {
            sApp.startService(new Intent(sApp, serviceClass));
        } catch (Exception e) {
            LogUtils.e(TAG, "start failed: " + e);
        }
    }
}
