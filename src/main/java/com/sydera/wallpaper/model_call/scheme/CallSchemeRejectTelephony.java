/*
 * Ends the current call and turns a false result from the system into an exception. Callers
 * therefore see a single failure path, whether the service is missing or there was no call to end.
 */
package com.sydera.wallpaper.model_call.scheme;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

/**
 * @desc 挂断电话：API28起用TelecomManager，更早的系统用隐藏的ITelephony
 */
public class CallSchemeRejectTelephony implements ICallSchemeReject {
    @Override
    public void rejectCall(Context context) throws Exception {
        boolean ended;
        // API 28 is the level where TelecomManager.endCall first exists.
        if (Build.VERSION.SDK_INT >= 28) {
            // Needs ANSWER_PHONE_CALLS; without it the SecurityException reaches the caller.
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            ended = telecomManager.endCall();
        } else {
            // The same lookup as CallFloatingView.endCall: the "phone" binder from the hidden
            // ServiceManager.
            Method getService = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", String.class);
            IBinder binder = (IBinder) getService.invoke(null, "phone");
            // asInterface returns null for a null binder, which happens when no "phone" service is
            // found.
            ITelephony iTelephony = ITelephony.Stub.asInterface(binder);
            if (iTelephony == null) {
                throw new IllegalStateException("no telephony service");
            }
            ended = iTelephony.endCall();
        }
        // Both endCall variants return false when nothing was ended; here that becomes an
        // exception, like every other failure.
        if (!ended) {
            throw new IllegalStateException("no call was ended");
        }
    }
}
