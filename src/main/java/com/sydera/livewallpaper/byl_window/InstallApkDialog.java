/*
 * Keeps one shared instance that owns a Dialog asking whether to install a downloaded APK.
 * showInstallDialog stores the URL and shows the dialog, building it through initDialog when there
 * is none or when it belongs to another activity. The install and not-install buttons each post an
 * RxBus event with their own tag and that URL, then cancel the dialog. releaseDialog drops the
 * shared instance, so the next initApkDialg call creates a fresh one.
 */
package com.sydera.livewallpaper.byl_window;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydera.livewallpaper.R;
import com.sydera.wallpaper.byl_rxbus.RxBusDownGuangGaoApk;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_data.about_rxbus.ExchangeDataTag;

/**
 * 功能：首页弹出下载是否安装APK
 */

public class InstallApkDialog {
    private TextView mInstall, notInstall;
    private ImageView mCloseBtn;
    private Dialog dialog;
    private Window window;
    /**
     * Created lazily by initApkDialg. It is checked again inside a lock on the class so that two
     * threads passing the first null check do not both create one.
     */
    private static InstallApkDialog installApkDialog = null;
    /**
     * Replaced on each showInstallDialog call and read by the button listeners at click time, so a
     * reused dialog posts the latest URL.
     */
    private String video_url;

    public static InstallApkDialog initApkDialg() {
        if (installApkDialog == null) {
            synchronized (InstallApkDialog.class) {
                if (installApkDialog == null) {
                    installApkDialog = new InstallApkDialog();
                }
            }
        }
        return installApkDialog;
    }

    /**
     * The screen that asked is going: the instance lets go of its dialog, and of that screen.
     */
    public static void releaseDialog() {
        installApkDialog = null;
    }

    public void initDialog(Activity context) {
        // Each call builds a new Dialog and new listeners, replacing any earlier dialog held by
        // this instance.
        dialog = new Dialog(context);
        //载入定制的布局文件
        dialog.setContentView(R.layout.dialog_install_apk);
        mCloseBtn = (ImageView) dialog.findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mInstall = (TextView) dialog.findViewById(R.id.install_apk);
        notInstall = (TextView) dialog.findViewById(R.id.not_install_apk);

        WindowManager.LayoutParams params = window.getAttributes();
        // A dimAmount of 0 leaves the screen behind undimmed; with CENTER gravity and zero x and
        // y, the dialog sits exactly in the middle.
        params.dimAmount = 0f;
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Touching outside or pressing close dismisses the dialog without posting anything, so
        // subscribers only hear about the two buttons.
        dialog.setCanceledOnTouchOutside(true);

        mInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag tells subscribers which button was pressed; both buttons send the same
                // URL.
                RxBus.getDefault().post(new RxBusDownGuangGaoApk(ExchangeDataTag.INSTALL_APK, video_url));
                dialog.cancel();
            }
        });
        notInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxBus.getDefault().post(new RxBusDownGuangGaoApk(ExchangeDataTag.NOT_INSTALL_APK, video_url));
                dialog.cancel();
            }
        });
    }

    public void showInstallDialog(Activity context, String video_url) {
        this.video_url = video_url;
        // A dialog built for another (maybe finished) activity is built again for this one.
        if (dialog != null && dialog.getOwnerActivity() == context) {
            dialog.show();
        } else {
            initDialog(context);
            // Recording the owner is what lets the next call recognise this activity and reuse the
            // dialog instead of rebuilding it.
            dialog.setOwnerActivity(context);
            dialog.show();
        }
    }

    public void cancalInstallDialog() {
        // Does nothing if no dialog has been built yet.
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
