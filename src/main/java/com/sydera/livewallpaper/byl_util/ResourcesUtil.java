/*
 * Copies a named asset from the APK into a directory on disk in 1 KB chunks and returns true only
 * if the whole copy finished.
 */
package com.sydera.livewallpaper.byl_util;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourcesUtil {
    //把assets目录的apk文件拷贝到文件目录中
    public static boolean copyApkFromAssets(Activity activity,String fileName,String dirPath){
        InputStream is;
        FileOutputStream fos;
        boolean copyIsFinish = false;
        try {
            is = activity.getAssets().open(fileName);
            // The copy keeps the asset's own name inside dirPath, and the output stream overwrites
            // any file already there.
            File file = new File(dirPath,fileName);
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
            copyIsFinish = true;
        } catch (IOException e) {
            Log.i("byl", "--------------->>>>>>>>error:" +e.getMessage());
            e.printStackTrace();
            // Any IOException, such as a missing asset or directory, is logged and reported as
            // false.
            copyIsFinish = false;
        }
        return copyIsFinish;
    }
}
