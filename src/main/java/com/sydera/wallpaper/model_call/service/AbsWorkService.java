/*
 * A base class for a long-running service. Each start first registers the service with DaemonEnv,
 * then asks the subclass whether it should stop; otherwise it starts the work unless the work
 * already runs. Both task removal and destruction report to onServiceKilled, so the subclass has
 * one place to react to either.
 */
package com.sydera.wallpaper.model_call.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * @desc 常驻工作服务的基类：每次启动时先问是否该停止，再问工作是否已在运行，未运行则开始工作
 */
public abstract class AbsWorkService extends Service {

    /**
     * True stops the work and the service.
     */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    /**
     * True skips startWork on this start.
     */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    /**
     * The framework's onBind delegates here with a null second argument; the Void parameter only
     * keeps the two signatures apart.
     */
    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    /**
     * Called when the task is swiped away or the service is destroyed (rootIntent is then null).
     */
    public abstract void onServiceKilled(Intent rootIntent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Remembers this service so the keep-alive job can start it again.
        DaemonEnv.initialize(this, getClass());
        // Boolean.TRUE.equals treats a null answer as false: a null here never stops the service,
        // and a null from isWorkRunning below starts the work.
        if (Boolean.TRUE.equals(shouldStopService(intent, flags, startId))) {
            stopWork(intent, flags, startId);
            stopSelf();
            // Not sticky, so the system does not recreate a service that chose to stop.
            return START_NOT_STICKY;
        }
        if (!Boolean.TRUE.equals(isWorkRunning(intent, flags, startId))) {
            startWork(intent, flags, startId);
        }
        // Sticky: if the process is killed, the system restarts the service with a null intent, so
        // the abstract checks must accept a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        onServiceKilled(rootIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onServiceKilled(null);
    }
}
