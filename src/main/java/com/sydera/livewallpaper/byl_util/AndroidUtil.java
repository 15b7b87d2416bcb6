/*
 * Static helpers the screens use for display size, dp and px conversion, the device id, version
 * codes and the model name, and for dimming the window behind a pop-up.
 */
package com.sydera.livewallpaper.byl_util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;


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

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5, so 28 px.
     */
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The same rounding the other way: 100 px at density 3.0 gives 33.33 + 0.5, so 33 dp.
     */
    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The version code of an installed package, 0 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // Any package name works, not only this app's; a missing package returns 0 rather than
            // throwing.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The version code of an APK file, 0 when it can't be read.
     */
    public static int getApkInfoVersionCode(String apkPath, Context context) {
        // getPackageArchiveInfo returns null for a missing or unreadable file, which is turned
        // into 0 here.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Returns "" if the app's own package is not found.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Dims the window behind a pop-up: 1 is clear, lower is darker.
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The alpha applies to the whole window, so it must be set back to 1 when the pop-up
        // closes, or the screen stays dim.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static void clearWallpaper(Context context) {
        WallUtil.clearWallpaper(context);
    }
}
