/*
 * Reads and writes string and int settings in the "live_wallpaper" preferences file, opened in
 * multi-process mode. The handle lives in a static field set by initSharedPreferences. Every
 * getter and setter goes through preferences(), which opens the file from VqsApplication.context
 * on first use. So these calls work in any process without an explicit init.
 */
package com.sydera.livewallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydera.livewallpaper.VqsApplication;

/**
 * The older screens' settings, one file shared with the wallpaper process. A process that never
 * called initSharedPreferences (the wallpaper service's) opens it from the application.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences preferences;

    public static void initSharedPreferences(Context context) {
        preferences = context.getSharedPreferences("live_wallpaper", Context.MODE_MULTI_PROCESS);
    }

    private static SharedPreferences preferences() {
        if (preferences == null) {
            initSharedPreferences(VqsApplication.context);
        }
        return preferences;
    }

    /** The stored text, or "" when none. */
    public static String getStringDate(String key) {
        return preferences().getString(key, "");
    }

    public static void setStringDate(String key, String value) {
        // commit writes to disk before returning, so the value is stored by the time this call
        // ends.
        preferences().edit().putString(key, value).commit();
    }

    public static int getIntDate(String key) {
        // A missing key reads as 0.
        return preferences().getInt(key, 0);
    }

    public static void setIntDate(String key, int value) {
        preferences().edit().putInt(key, value).commit();
    }
}
