/*
 * Forwards dp conversion and screen width to AndroidUtil, so both classes always give the same
 * numbers.
 */
package com.sydera.livewallpaper.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, int dp) {
        return AndroidUtil.dip2px(context, dp);
    }

    public static int getWindowWidth(Context context) {
        return AndroidUtil.getWindowWidth(context);
    }
}
