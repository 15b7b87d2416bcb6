/*
 * Entry point to the Pangle ad SDK: the application calls init once at start, and screens then get
 * ad loaders from the shared instance. Both go through TTAdManagerHolder.
 */
package com.sydera.livewallpaper.app;

import android.app.Application;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.sydera.livewallpaper.byl_util.TTAdManagerHolder;

/**
 * Pangle (穿山甲) start-up for the application, and ad loaders for the screens.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static void init(Application application) {
        TTAdManagerHolder.init(application);
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Throws if init has not run, because TTAdManagerHolder.get refuses an uninitialised SDK.
     */
    public TTAdNative createAdNative(Context context) {
        return TTAdManagerHolder.get().createAdNative(context);
    }
}
