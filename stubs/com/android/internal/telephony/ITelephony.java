/*
 * Stand-in for the phone's hidden telephony service interface (com.android.internal.telephony,
 * not in the public SDK; the SDK 35 copy lacks endCall and answerRingingCall). It holds only what
 * the app calls. On a phone the system's own class is the one loaded.
 */
package com.android.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

    /** Hangs up the current call; true when a call was ended. */
    boolean endCall() throws RemoteException;

    /** Picks up the ringing call. */
    void answerRingingCall() throws RemoteException;

    abstract class Stub extends Binder implements ITelephony {

        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null when the binder is null or offers no such interface. */
        public static ITelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A remote binder gives null here; an AIDL-generated Stub wraps it in a proxy that
            // makes the calls across processes.
            return local instanceof ITelephony ? (ITelephony) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
