/*
 * Static helpers that query the device through PackageManager, WallpaperManager and
 * ActivityManager, and then act on it. They report whether one fixed package is installed and what
 * its version code is, whether a live wallpaper from a given package is active, and which tasks,
 * services and processes are running. They can also go to the home screen, clear the wallpaper and
 * kill processes. getCurrServicePid and killProcess work as a pair: the first collects pids and
 * the second kills them. No state is kept between calls.
 */
package com.sydera.livewallpaper.byl_util;

import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallUtil {

    // 根据包名检测是否安装了某个应用程序
    public static boolean isAvilible(Context context) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //将包名逐一取出，压入packageNames中
        if (installedPackages != null) {
            // Every installed package name is copied into a list and the list is then searched
            // once. If the manager returns null, the list stays empty and the result is false.
            for (int i = 0; i < installedPackages.size(); i++) {
                String name = installedPackages.get(i).packageName;
                packageNames.add(name);
            }
        }
        if (packageNames.contains("com.dordario.plue")) {
            return true;
        }
        return false;
    }

    // 根据包名获取已安装应用的版本号，未安装返回-1
    public static int getCodebyPackage(Context context) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        //用于存储找到的版本号
        int code = -1;
        //逐一比较包名
        if (installedPackages != null) {
            // The loop does not stop at a match, so if the name appeared more than once the last
            // entry's versionCode would win. With no match, code stays -1.
            for (int i = 0; i < installedPackages.size(); i++) {
                String name = installedPackages.get(i).packageName;
                if (name.equals("com.dordario.plue")) {
                    code = installedPackages.get(i).versionCode;
                }
            }
        }
        return code;
    }

    //判断动态壁纸是否正在运行
    public static boolean isLiveWallpaperRunning(Context cxt, String packageName) {
        WallpaperInfo info = WallpaperManager.getInstance(cxt).getWallpaperInfo();
        // getWallpaperInfo gives null when no live wallpaper is set, so a static wallpaper yields
        // false instead of a NullPointerException.
        return info != null && info.getPackageName().equals(packageName);
    }

    /**
     * 判断当前APP是否在运行的任务中
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 tasks returned are examined. A task matches on the package of its
        // base activity, not on its top activity.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        if (list.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 功能：判断服务是否运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 200 services are looked at. The match is on the fully qualified class name
        // alone, so the package is not compared separately.
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(200);
        if (runningServices.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
            String name = serviceInfo.service.getClassName();
            if (name.equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static void toDesktop(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is required when starting an activity from a context that may not be an
        // Activity. The home intent brings the launcher to the front.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }

    //清除设置壁纸
    public static void clearWallpaper(Context context) {
        WallpaperManager mWallManager = WallpaperManager.getInstance(context);
        try {
            // clear() can throw IOException, which is only printed, so callers get no sign that
            // clearing failed.
            mWallManager.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<Integer> getCurrServicePid(Context context) {
        List<Integer> pids = new ArrayList<Integer>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am
                .getRunningAppProcesses();
        // Only processes whose name exactly equals the package name plus the :wallpaper suffix are
        // kept. If none is running, the list comes back empty.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            String processName = runningAppProcessInfo.processName;
            if (processName.equals("com.sydera.livewallpaper:wallpaper")) {
                pids.add(runningAppProcessInfo.pid);
            }
        }
        return pids;
    }

    public static void killProcess(List<Integer> pids) {
        Iterator<Integer> iterator = pids.iterator();
        while (iterator.hasNext()) {
            Integer next = iterator.next();
            // Each pid becomes a shell command run through Runtime.exec; for example, pid 4321
            // gives "kill -9 4321". A failed exec is ignored and the loop moves on to the next
            // pid.
            String command = "kill -9 " + next;
            try {
                Runtime.getRuntime().exec(command);
            } catch (IOException e) {
            }
        }
    }

    public static Bitmap getDefaultWallpaper(Context context) {
        isLivingWallpaper(context);
        // getDrawable returns the current wallpaper image, which is cast to BitmapDrawable to
        // reach its Bitmap.
        Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
        return ((BitmapDrawable) drawable).getBitmap();
    }

    public static boolean isLivingWallpaper(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // A non-null WallpaperInfo means a live wallpaper is set; null means a static one.
        if (info == null) {
            return false;
        }
        return true;
    }
}
