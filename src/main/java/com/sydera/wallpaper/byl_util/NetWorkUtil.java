/*
 * Reports whether the system currently has an active network and whether that network is
 * connected, asking ConnectivityManager each time.
 */
package com.sydera.wallpaper.byl_util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the phone is online.
 */
public class NetWorkUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network at all, such as with no connection, the info is null and
        // the result is offline.
        return info != null && info.isConnected();
    }
}
