/*
 * Reads the framework's status_bar_height dimension by name and returns it in pixels.
 */
package com.sydera.livewallpaper.utils;

import android.content.Context;

/**
 * The system status bar's height.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform has no such resource, and the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
