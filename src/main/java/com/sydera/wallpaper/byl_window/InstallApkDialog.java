/*
 * Shows a centered, undimmed dialog with two buttons, then closes it after either button is
 * tapped. Each button posts an RxBus event that carries the stored video URL: the install button
 * posts the INSTALL_APK tag and the other button posts NOT_INSTALL_APK. Callers should call
 * setVideoUrl before a click, because the listeners read the field when clicked, not when they are
 * set up. When WallUtil.isAvilible returns true, the title and body are replaced with
 * plugin-upgrade text; otherwise the layout's own text stays.
 */
package com.sydera.wallpaper.byl_window;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_rxbus.RxBusDownGuangGaoApk;
import com.sydera.livewallpaper.byl_util.WallUtil;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.wallpaper.model_data.about_rxbus.ExchangeDataTag;

public class InstallApkDialog extends Dialog {
    private Context context;
    private Window window;
    private String videoUrl;

    private TextView txtTitle;
    private TextView txtContent;
    private TextView mInstall;
    private TextView notInstall;


    public InstallApkDialog(Context context) {
        // The one-argument constructor uses the same dialog style resource as SelectSoundDialog.
        this(context, R.style.recommend_isntall_style);
    }

    public InstallApkDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The no-title feature has to be requested here, before onCreate calls setContentView,
        // because window features cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView finds its views by id, so the layout must be set first.
        setContentView(R.layout.dialog_install_apk_wp);
        initView();
    }


    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    private void initView() {
        window = this.getWindow();
        // A transparent window background hides the default dialog frame, leaving only the
        // layout's own drawing visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        txtTitle = findViewById(R.id.dialog_version_name);
        txtContent = findViewById(R.id.txtContent);
        mInstall = findViewById(R.id.install_apk);
        notInstall = findViewById(R.id.not_install_apk);
        if (WallUtil.isAvilible(context)) {
            txtTitle.setText("插件升级提示");
            txtContent.setText("发现有新版本插件");
        }

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.dimAmount = 0f;//去背景遮盖,“0”完全透明
        wl.x = 0;//设置x坐标
        wl.y = 0;//设置y坐标
        // With CENTER gravity and zero x and y offsets, the dialog sits in the middle of the
        // screen.
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        this.setCanceledOnTouchOutside(true);


        mInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // videoUrl is read when the button is clicked, so the event carries null if
                // setVideoUrl was never called.
                RxBus.getDefault().post(new RxBusDownGuangGaoApk(ExchangeDataTag.INSTALL_APK, videoUrl));
                // The event is posted before the dialog is dismissed.
                InstallApkDialog.this.dismiss();
            }
        });

        notInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button sends the same URL but with the NOT_INSTALL_APK tag, so subscribers
                // can tell the two choices apart.
                RxBus.getDefault().post(new RxBusDownGuangGaoApk(ExchangeDataTag.NOT_INSTALL_APK, videoUrl));
                InstallApkDialog.this.dismiss();
            }

        });

    }
}
