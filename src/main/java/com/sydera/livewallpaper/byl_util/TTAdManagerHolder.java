/*
 * Starts the Pangle SDK at most once with the app id from byl_custom.Constants and hands out its
 * manager; get may only be called after init.
 */
package com.sydera.livewallpaper.byl_util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.sydera.livewallpaper.byl_custom.Constants;

/**
 * Starts the Pangle ad SDK once, with the app id, and hands out its manager.
 */
public class TTAdManagerHolder {

    /**
     * Plain static flag with no locking; init is meant to run once, at application start.
     */
    private static boolean sInit;

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, Constants.TOUTIAO_APP_ID);
            sInit = true;
        }
    }

    public static TTAdManager get() {
        if (!sInit) {
            // Fails loudly instead of handing out a manager from an SDK that was never started.
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }
}
