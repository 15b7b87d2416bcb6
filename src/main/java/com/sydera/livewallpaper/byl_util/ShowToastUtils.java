/*
 * Keeps a single toast: each new message cancels the one on screen before showing, so rapid calls
 * don't queue up.
 */
package com.sydera.livewallpaper.byl_util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one on screen.
 */
public class ShowToastUtils {

    private static Toast toast;

    public static void show(Context context, String msg, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context is used, so the stored toast does not keep an activity alive.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Also drops the reference, so the next show starts fresh.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
