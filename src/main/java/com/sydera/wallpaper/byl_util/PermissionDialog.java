/*
 * Shows a dialog that lists the permissions a feature needs, with a title, a content text chosen
 * by type, and two buttons. The confirm button opens the settings page for the first thing still
 * missing. The checks run in order: the runtime phone permissions, then notification access, then
 * the overlay. The first two are checked only for type 0. Both buttons then close the dialog.
 */
package com.sydera.wallpaper.byl_util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sydera.wallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_permission.PermissionUtils;

/**
 * 权限说明弹框：列出功能需要的权限，“去开启”打开第一项还没开的设置页
 * type 0 视频来电，1 透明主题
 */
public class PermissionDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for the permission checks and for the settings pages that onClick opens.
     */
    private Activity activity;
    private int type;

    public PermissionDialog(Activity activity, int type) {
        super(activity, R.style.recommend_isntall_style);
        this.activity = activity;
        this.type = type;
        // Must be requested before the content view is set in onCreate; requesting a window
        // feature after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog_layout);
        ((TextView) findViewById(R.id.txtTitle)).setText("所需权限");
        ((TextView) findViewById(R.id.txtContent)).setText(type == 0
                ? "视频来电需要：\n读取手机状态、拨打电话、监听来去电、读取联系人\n通知使用权\n悬浮窗（显示在其他应用上层）"
                : "透明主题需要：\n悬浮窗（显示在其他应用上层）");
        TextView btnOk = (TextView) findViewById(R.id.btnOk);
        btnOk.setText("去开启");
        btnOk.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOk) {
            // The same order the set button checks in.
            if (type == 0 && !PermissionUtils.findDeniedPermissions(activity,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.PROCESS_OUTGOING_CALLS,
                    Manifest.permission.READ_CONTACTS).isEmpty()) {
                PermissionUtils.jumpPermissionPage(activity);
            } else if (type == 0 && !PermissionUtils.notificationListenerEnable(activity, activity.getPackageName())) {
                PermissionUtils.toNotificationAccessSetting(activity);
            } else if (!PermissionUtils.checkFloatPermission(activity)) {
                PermissionUtils.toTopShowPermission(activity, activity.getPackageName());
            } else {
                // Everything is already granted, so the app's general permission page opens
                // anyway.
                PermissionUtils.jumpPermissionPage(activity);
            }
        }
        // Runs for both buttons, so the dialog also closes after a settings page has been opened.
        dismiss();
    }
}
