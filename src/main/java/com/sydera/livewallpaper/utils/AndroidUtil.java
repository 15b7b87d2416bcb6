/*
 * Static helpers for the older screens: screen width and dp conversion, the app's version code and
 * device id, process kills, and calls passed straight on to WallUtil. clearAllCache walks the
 * internal and external cache folders depth first. It empties each subfolder before deleting it
 * and leaves the cache folders themselves in place.
 */
package com.sydera.livewallpaper.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.sydera.livewallpaper.VqsApplication;
import com.sydera.livewallpaper.byl_util.WallUtil;

import java.io.File;
import java.util.List;

/**
 * Screen, process, wallpaper and cache helpers of the older screens.
 */
public class AndroidUtil {

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The ids of this app's wallpaper process, when it runs. */
    public static List<Integer> getServicePid(Context context) {
        return WallUtil.getCurrServicePid(context);
    }

    public static void killProcess(int pid) {
        Process.killProcess(pid);
    }

    public static void clearWallpaper(Context context) {
        WallUtil.clearWallpaper(context);
    }

    public static void toDesktop(Context context) {
        WallUtil.toDesktop(context);
    }

    /**
     * Reads the installed package's version code through the application context, so no caller
     * context is needed. Returns 0 when the package manager cannot find the package.
     */
    public static int getVersionCode() {
        try {
            Context context = VqsApplication.context;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    /** Empties the app's cache folders, inside and on external storage. */
    public static void clearAllCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    /**
     * Empties dir but keeps it. Each entry is recursed into first; a plain file lists null and
     * returns at once. So a subfolder is already empty when its own delete() runs, since
     * File.delete cannot remove a non-empty folder. A null dir, as getExternalCacheDir gives
     * without external storage, or an unreadable one, does nothing.
     */
    private static void delete(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            delete(file);
            file.delete();
        }
    }
}
