/*
 * Builds the device identity. One value is the system's ANDROID_ID setting, never returned as
 * null. The other joins maker, model and that id with "|" and encodes the result through Encrypt.
 */
package com.sydera.livewallpaper.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    /** The game id the channel payment sends; this app has none. */
    public static String gameid = "";

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure can return null; callers get "" instead.
        return id == null ? "" : id;
    }

    /** The device's unique key as login sends it: maker, model and id, encoded. */
    public static String getDeviceInfo(Context context) {
        return Encrypt.encode(Build.MANUFACTURER + "|" + Build.MODEL + "|" + getDeviceId(context));
    }
}
