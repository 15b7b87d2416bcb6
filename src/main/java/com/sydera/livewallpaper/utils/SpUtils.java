/*
 * Boolean flags in the private "sp" preferences file. init must run before any get or put, because
 * the static handle is null until then and both calls would throw.
 */
package com.sydera.livewallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's own flags, in one preferences file opened at start.
 */
public class SpUtils {

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        // apply saves in the background. The call returns before the value reaches disk, though
        // reads in this process see it at once.
        sp.edit().putBoolean(key, value).apply();
    }
}
