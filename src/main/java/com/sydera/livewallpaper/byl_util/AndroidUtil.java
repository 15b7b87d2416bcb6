package com.sydera.livewallpaper.byl_util;

import android.content.Context;
import android.provider.Settings;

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

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
