/*
 * Helpers for runtime permissions, notification-listener access, overlay permission and system
 * settings pages. The check methods read permission or Settings state and return a result. The
 * navigation methods build a settings Intent and start it. toNotificationAccessSetting and
 * jumpPermissionPage go through start(), which adapts the Intent to the kind of Context passed in.
 */
package com.sydera.livewallpaper.model_comment.utils_permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * An empty results array has nothing denied, so this returns true.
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
     * Returns the permissions not yet granted, in the order given and keeping duplicates; an empty
     * list means all are granted.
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
     * True as soon as any permission needs a rationale; no permissions gives false.
     */
    public static boolean shouldShowPermissions(Activity activity, @NonNull String... permissions){
        for (String value : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when one of the enabled notification listeners belongs to packageName.
     */
    public static boolean notificationListenerEnable(Context context, String packageName) {
        // The setting holds flattened component names joined by colons; it is empty or null when
        // no listener is enabled.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(flat)) {
            return false;
        }
        for (String name : flat.split(":")) {
            // Entries that cannot be parsed give null and are skipped, not treated as a match.
            ComponentName component = ComponentName.unflattenFromString(name);
            if (component != null && TextUtils.equals(packageName, component.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the system page that grants notification access.
     */
    public static void toNotificationAccessSetting(Context context) {
        start(context, new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /**
     * Opens the "display over other apps" page of packageName (the page exists from API 23).
     */
    public static void toTopShowPermission(Activity activity, String packageName) {
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + packageName)));
    }

    /**
     * True when the app may draw over other apps; below API 23 that is granted at install.
     */
    public static boolean checkFloatPermission(Context context) {
        // The version test short-circuits, so canDrawOverlays is only called on API 23 and up.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens this app's details page in the system settings, where its permissions are switched.
     */
    public static void jumpPermissionPage(Context context) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context needs NEW_TASK, since there is no
        // current task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
