/*
 * A single process-wide instance decides how an incoming call is answered or ended. Answering
 * tries the API 19 way first and falls back to the shell key event. Ending always goes through the
 * one telephony reject scheme, whose exceptions pass on to the caller.
 */
package com.sydera.wallpaper.model_call.scheme;

import android.content.Context;
import android.os.Build;

/**
 * @desc 接听/挂断电话的入口，按系统版本选择方式
 */
public class CallHelper {
    private static CallHelper sInstance;
    /**
     * Created once with the instance and reused for every reject.
     */
    private final ICallSchemeReject callSchemeReject = new CallSchemeRejectTelephony();

    private CallHelper() {
    }

    /**
     * The context is not kept; each call passes its own.
     */
    public static synchronized CallHelper getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CallHelper();
        }
        return sInstance;
    }

    /**
     * From API 19 the headset-hook key goes through the audio manager; if that fails, or on older
     * systems, the key is sent with the shell "input" command. A failure of that last way reaches
     * the caller.
     */
    public void acceptCall(Context context) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                new CallSchemeAcceptAPI19().acceptCall(context);
                return;
            } catch (Exception e) {
                // This failure is only printed, and control falls through to the shell way.
                e.printStackTrace();
            }
        }
        new CallSchemeAcceptADB().acceptCall(context);
    }

    public void rejectCall(Context context) throws Exception {
        callSchemeReject.rejectCall(context);
    }
}
