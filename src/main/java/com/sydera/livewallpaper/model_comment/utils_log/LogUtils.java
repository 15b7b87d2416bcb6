/*
 * Gates Android error and info logging behind one static switch, so each call is dropped unless
 * isShow is set true.
 */
package com.sydera.livewallpaper.model_comment.utils_log;

import android.util.Log;

public class LogUtils {

    public static boolean isShow=false;

    public static void e(String tag, String msg) {
        if(isShow){
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {

        if(isShow){
            Log.i(tag, msg);
        }
    }

}
