/*
 * Accepts a call by running the shell input command to send the headset-hook key; a failure from
 * exec reaches the caller.
 */
package com.sydera.wallpaper.model_call.scheme;

import android.content.Context;
import android.view.KeyEvent;

/**
 * @desc ADB方式接电话
 */
public class CallSchemeAcceptADB implements ICallSchemeAccept {
    @Override
    public void acceptCall(Context context) throws Exception {
        Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
    }
}
