package com.sydera.livewallpaper.byl_util;

import android.content.Context;

/**
 * Device facts the screens size themselves by.
 */
public class AndroidUtil {

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
