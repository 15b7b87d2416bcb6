package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle (Bytedance) ad SDK entry point. No ad network is reached: the loaders
 * hand out plain placeholder ads on the main thread. A test may set failLoads so that loads fail,
 * or failRenders so that template ads fail to render.
 */
public class TTAdSdk {

    /** When true every load answers onError instead of an ad. */
    public static boolean failLoads;

    /** When true every template ad's render answers onRenderFail. */
    public static boolean failRenders;

    private static TTAdManager adManager;

    /**
     * Pangle's init takes a TTAdConfig; this one only makes a manager.
     */
    public static void init(Context context, String appId) {
        adManager = new TTAdManager(appId);
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
