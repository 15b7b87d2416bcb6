/*
 * Converts dp to whole pixels with rounding; for example, 3 dp at density 1.5 gives 4.5 + 0.5, so
 * 5 px.
 */
package com.sydera.livewallpaper.byl_util;

import android.content.Context;

/**
 * Unit conversion.
 */
public class ConverUtil {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
