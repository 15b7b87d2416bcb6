/*
 * Accepts a call by sending one full headset-hook press through
 * AudioManager.dispatchMediaKeyEvent, which exists only from API 19.
 */
package com.sydera.wallpaper.model_call.scheme;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;

/**
 * @desc API19接电话方式
 */
public class CallSchemeAcceptAPI19 implements ICallSchemeAccept {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void acceptCall(Context context) {
        AudioManager localAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        long eventtime = SystemClock.uptimeMillis() - 1;

        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_HEADSETHOOK);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,
                KeyEvent.KEYCODE_HEADSETHOOK);
        // Down must come before up so the pair reads as one press.
        localAudioManager.dispatchMediaKeyEvent(downEvent);
        localAudioManager.dispatchMediaKeyEvent(upEvent);
    }
}
