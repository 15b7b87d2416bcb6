package com.sydera.livewallpaper.model_comment.utils_permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Only PERMISSION_DENIED counts as failure. An empty array, as when a request is cancelled,
     * returns true.
     */
    public static boolean hasAllPermissionsGranted(@NonNull int[] grantResults){
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the permissions not yet granted, in argument order. An empty list means all are
     * granted.
     */
    public static List<String> findDeniedPermissions(Activity activity, String... permission){
        List<String> denyPermission = new ArrayList<>();
        for (String value : permission) {
            if (ContextCompat.checkSelfPermission(activity, value) !=
                    PackageManager.PERMISSION_GRANTED) {
                denyPermission.add(value);
            }
        }
        return denyPermission;
    }

    /**
     * True as soon as any one permission should show a rationale. False when none are passed.
     */
    public static boolean shouldShowPermissions(Activity activity, @NonNull String... permissions){
        for (String value : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, value)) {
                return true;
            }
        }
        return false;
    }

}
