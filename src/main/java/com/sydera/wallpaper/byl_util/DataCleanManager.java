/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * the two trees up through the recursive sizeOf and formats the total. clearAllCache walks both
 * trees with deleteContents, which removes everything beneath each directory but leaves the
 * directories themselves.
 */
package com.sydera.wallpaper.byl_util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's caches (internal and external): their size and their removal.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null when shared storage is unavailable; sizeOf counts a
        // null directory as 0, so the sum still works.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024) {
            return size + "B";
        }
        DecimalFormat format = new DecimalFormat("0.00");
        // Example: 1536 bytes gives "1.50KB" and 3145728 bytes gives "3.00MB"; sizes of a gigabyte
        // or more are still shown in MB.
        if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        }
        return format.format(size / (1024.0 * 1024)) + "MB";
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A directory's children are removed before the directory itself, because File.delete
            // fails on a directory that is not empty; a failed delete is ignored and the walk goes
            // on.
            deleteContents(child);
            child.delete();
        }
    }
}
