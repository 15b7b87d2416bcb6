/*
 * Started in order to hang up the current call: each start rejects the call through CallHelper and
 * then stops the service.
 */
package com.sydera.wallpaper.model_call.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sydera.wallpaper.model_call.scheme.CallHelper;

/**
 * @desc 挂断当前来电后自行停止
 */
public class EndCallService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A failed hang-up is only logged; the service stops either way.
        try {
            CallHelper.getsInstance(this).rejectCall(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // stopSelf(startId) stops only if no newer start has arrived in the meantime; the service
        // is not sticky, so the system never restarts it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
