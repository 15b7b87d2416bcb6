/*
 * Single shared helper for runtime permissions: chekPermissions requests only the permissions not
 * yet granted and remembers the listener. The activity must then forward its
 * onRequestPermissionsResult here, where the request code is matched and the listener learns
 * whether every requested permission was granted.
 */
package com.sydera.livewallpaper.byl_util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted and tells the listener whether all of them are.
 */
public class PermissionsUtils {

    private static final int REQUEST_CODE = 1021;
    private static PermissionsUtils permissionsUtils;
    /**
     * Only the last listener is kept; a second check before the first answer arrives replaces it.
     */
    private IPermissionsResult permissionsResult;

    private PermissionsUtils() {
    }

    public static PermissionsUtils getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionsUtils();
        }
        return permissionsUtils;
    }

    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        this.permissionsResult = permissionsResult;
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When everything is already granted, the listener is called at once and no dialog
        // appears.
        if (denied.isEmpty()) {
            permissionsResult.passPermissons();
        } else {
            ActivityCompat.requestPermissions(context, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or arriving before any check was made, are ignored.
        if (requestCode != REQUEST_CODE || permissionsResult == null) {
            return;
        }
        for (int result : grantResults) {
            // One refusal is enough: the listener gets forbitPermissons and no other call.
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsResult.forbitPermissons();
                return;
            }
        }
        permissionsResult.passPermissons();
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
