/*
 * The app folder on external storage and small checks on files in it.
 */
package com.sydera.livewallpaper.byl_util;

import android.os.Environment;

import java.io.File;

/**
 * The app folder on external storage, where videos and the plugin APK are kept.
 */
public class FileUtils {

    /**
     * Public and not final, so any code can point the folder elsewhere; it ends in '/', which
     * isFileExist relies on when it appends a name.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/DouMei/";

    /**
     * Returns the folder even when mkdirs fails; callers check canWrite themselves.
     */
    public static File createSDDir() {
        File dir = new File(SDPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    /**
     * Whether a file of that name is in the app folder.
     */
    public static boolean isFileExist(String fileName) {
        return new File(SDPATH + fileName).exists();
    }

    /**
     * Returns false when the file is missing or cannot be deleted.
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
