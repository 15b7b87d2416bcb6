/*
 * Common contract for the ways of rejecting an incoming call; each may throw.
 */
package com.sydera.wallpaper.model_call.scheme;

import android.content.Context;

/**
 * @desc ICallSchemeReject
 */
public interface ICallSchemeReject {
    void rejectCall(Context context) throws Exception;
}
