/*
 * Wraps one named preferences file in typed getters and setters. Each call opens the file through
 * the application context, and each setter writes with a synchronous commit. When a key is unset,
 * ints read as 0, booleans as false and floats as 1.
 */
package com.sydera.wallpaper.byl_util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydera.livewallpaper.VqsApplication;

/**
 * The wallpaper screens' settings, kept in the same file as the live wallpaper's video path and
 * sound, so the wallpaper service reads what either part stores. Unset strings read as "".
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "douyingril";

    private static SharedPreferences preferences() {
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file when another process has
        // changed it, which is why the file is fetched again on every call.
        return VqsApplication.context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static String getStringDate(String key) {
        return preferences().getString(key, "");
    }

    public static void setStringDate(String key, String value) {
        // commit returns only after the write, so the value is on disk before another process
        // reads it.
        preferences().edit().putString(key, value).commit();
    }

    public static int getIntDate(String key) {
        return preferences().getInt(key, 0);
    }

    public static void setIntDate(String key, int value) {
        preferences().edit().putInt(key, value).commit();
    }

    public static boolean getBooleanDate(String key) {
        return preferences().getBoolean(key, false);
    }

    public static void setBooleanDate(String key, boolean value) {
        preferences().edit().putBoolean(key, value).commit();
    }

    public static float getFloatDate(String key) {
        // Unset floats read as 1f, unlike the zero defaults of the other types.
        return preferences().getFloat(key, 1f);
    }

    public static void setFloatDate(String key, float value) {
        preferences().edit().putFloat(key, value).commit();
    }
}
