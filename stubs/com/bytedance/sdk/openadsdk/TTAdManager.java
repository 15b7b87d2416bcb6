package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle ad manager: makes ad loaders.
 */
public class TTAdManager {

    private final String appId;

    TTAdManager(String appId) {
        this.appId = appId;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * Asks for no permissions here, unlike Pangle's.
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
