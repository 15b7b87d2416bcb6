package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle ad loader. Each load answers on the main thread, after the caller
 * returns, with a placeholder ad, or with onError when TTAdSdk.failLoads is set.
 */
public class TTAdNative {

    static final int ERROR_CODE = 20001;
    static final String ERROR_MSG = "no ad";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TTAdSdk.failLoads) {
                    listener.onError(ERROR_CODE, ERROR_MSG);
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context));
                }
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
