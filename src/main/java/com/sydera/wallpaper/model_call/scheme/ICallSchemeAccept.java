/*
 * Common contract for the ways of accepting an incoming call; each may throw.
 */
package com.sydera.wallpaper.model_call.scheme;

import android.content.Context;

/**
 * @desc ICallSchemeAccept
 */
public interface ICallSchemeAccept {
    void acceptCall(Context context) throws Exception;
}
