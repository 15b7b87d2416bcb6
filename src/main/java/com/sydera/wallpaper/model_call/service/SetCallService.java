/*
 * Keeps a CallReceiver registered for outgoing-call and phone-state broadcasts while this
 * AbsWorkService runs, and reports its working state through the static isWork flag. init switches
 * the flag on and shouldStopService switches it off. The receiver is unregistered when the service
 * is killed without a root intent.
 */
package com.sydera.wallpaper.model_call.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.sydera.wallpaper.model_call.CallReceiver;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;

public class SetCallService extends AbsWorkService {

    /**
     * Static, so it is shared by every instance and readable without one; isWorkRunning returns
     * it.
     */
    public static  boolean isWork = false;

    public  static  void  init(){
        LogUtils.i(TAG,"---init");
        isWork = true;
    }


    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        LogUtils.i(TAG,"---shouldStopService");
        isWork = false;
        return isWork;
    }
    @Override
    public void startWork(Intent intent, int flags, int startId) {
        LogUtils.i(TAG,"---startWork");
        //动态注册去电和来电状态广播
        // One receiver, however often the service is started.
        if (callReceiver != null) return;
        callReceiver = new CallReceiver();
        // Listens for outgoing calls and phone state changes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(callReceiver,intentFilter);
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        LogUtils.i(TAG,"---stopWork");

    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        LogUtils.i(TAG,"---isWorkRunning");
        return isWork;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent, Void alwaysNull) {
        LogUtils.i(TAG,"---onBind");
        return null;
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
        LogUtils.i(TAG,"---onServiceKilled");
        // destroyed (no root intent): the receiver goes with the service
        if (rootIntent == null && callReceiver != null) {
            unregisterReceiver(callReceiver);
            callReceiver = null;
        }
    }

    private static final String TAG= SetCallService.class.getSimpleName();
    private CallReceiver callReceiver;
}
