/*
 * Guesses whether the device has an on-screen navigation bar: it assumes one when the device has
 * neither a permanent menu key nor a back key.
 */
package com.sydera.livewallpaper.byl_util;

import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * Whether the device draws an on-screen navigation bar.
 */
public class NavigationBarUtil {

    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }
}
