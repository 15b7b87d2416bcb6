/*
 * Full-screen activity that shows a live back-camera preview and offers to make the camera the
 * wallpaper. The preview follows the surface: the camera opens in surfaceCreated once CAMERA is
 * granted and closes in surfaceDestroyed. When WallUtil.isAvilible is true, the open button hands
 * off to an external desktop app, first offering to install a newer copy bundled in assets.
 * Otherwise it sets the camera live wallpaper through CameraLiveWallpaper once the install choice
 * is made. RxBus events and an install-success broadcast both feed back into that same decision,
 * and the close button clears the wallpaper and leaves.
 */
package com.sydera.wallpaper.model_camera;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.wallpaper.byl_rxbus.RxBusDownGuangGaoApk;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.livewallpaper.byl_util.FileUtils;
import com.sydera.livewallpaper.byl_util.PermissionsUtils;
import com.sydera.livewallpaper.byl_util.ResourcesUtil;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.byl_util.WallUtil;
import com.sydera.wallpaper.byl_window.InstallApkDialog;
import com.sydera.livewallpaper.model_comment.utils_install.InstallApk;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.wallpaper.model_data.about_rxbus.ExchangeDataTag;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

/**
 * 资源--相机
 */
public class CameraActivity extends BaseFullActivity implements View.OnClickListener, SurfaceHolder.Callback {

    /**
     * Preview surface and camera. The camera is opened on surfaceCreated (once CAMERA is granted)
     * and released on surfaceDestroyed.
     */
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private Disposable rxDownApk = null;
    private BroadcastReceiver installBroadcastReceiver;
    private InstallApkDialog installApkDialog;
    /**
     * 0 means the install dialog is still offered; set to 1 by a NOT_INSTALL_APK event and back to
     * 0 by INSTALL_APK.
     */
    private int isInstall = 0;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_camera);
    }

    @Override
    public void initView() {
        // Registered first so an install finishing at any point re-runs inTypeSetCamera; onDestroy
        // unregisters it.
        registerInstallReceiver();
        surfaceView = findViewById(R.id.surfaceView);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnOpen).setOnClickListener(this);

        surfaceHolder = surfaceView.getHolder();
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(this);
            // Push buffers were required for camera preview surfaces before API 11 and are ignored
            // after it.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }


        installApkDialog = new InstallApkDialog(this);
    }

    @Override
    public void initData() {
        reciverRxBus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                try {
                    // finish runs only when clearing succeeds; on IOException the activity stays
                    // open.
                    WallpaperManager.getInstance(this).clear();
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnOpen:
                //跳转
                inTypeSetCamera();
                break;
        }
    }

    /**
     * 注册app安装成功广播
     */
    private void registerInstallReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.sydera.livewallpaper.INSTALL_SUCCESS");
        // Every install-success broadcast re-runs inTypeSetCamera with the current isInstall.
        installBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                inTypeSetCamera();
            }
        };
        registerReceiver(installBroadcastReceiver, intentFilter);
    }

    /**
     * 根据情况跳转设置动态桌面APP或设置系统相机为动态壁纸
     */
    private void inTypeSetCamera() {
        // Reinstalls when the bundled package's version code is higher than the installed
        // "com.dordario.plue". This is skipped once isInstall is 1.
        if (WallUtil.isAvilible(this)) {
            //安装包版本大于原来则重新安装并跳转，否则直接跳转
            if (isInstall == 0 && AndroidUtil.getApkInfoVersionCode(FileUtils.SDPATH + Constants.QISHI_ZHUO_MIAN, this) > AndroidUtil.getVersionCode(this, "com.dordario.plue")) {
                showInstallDialog("");
            } else {
                toActivity();
                moveTaskToBack(true);
                finish();
            }
        } else {
            //直接在app调用系统API设置
            if (isInstall == 0) {
                //如果没有安装，进入选择安装提示框
                showInstallDialog("");
            } else {
                //直接设置
                CameraLiveWallpaper.setCameraLiveWallpaper(this);
            }
        }
    }

    /**
     * 显示选择本地app安装框
     */
    private void showInstallDialog(String url) {
        // Both callers pass an empty url.
        installApkDialog.setVideoUrl(url);
        installApkDialog.show();
    }

    /**
     * 跳转设置activity，设置视频
     */
    private void toActivity() {
        // Any failure to start, such as the target activity not being found, is caught and only
        // logged.
        try {
            Intent in = new Intent();
            in.setAction("www.wallpaper-maker.example");
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.setClassName("com.dordario.plue", "com.dordario.plue.MainActivity");
            // setType 3 goes with an empty videoPath; sound and transparency come from the saved
            // preferences "video_sound" and "video_trans_value".
            in.putExtra("videoPath", "");//设置静态桌面视频动态壁纸用
            in.putExtra("setType", 3);
            in.putExtra("videoSound", SharedPreferencesUtils.getIntDate("video_sound"));
            in.putExtra("transValue", SharedPreferencesUtils.getFloatDate("video_trans_value"));
            startActivity(in);
        } catch (Exception e) {
            LogUtils.i("byl", "沒有安装骑士视频桌面助手，找不到跳转界面");
        }
    }

    /**
     * 接受本地广播，主要是用于监听安装
     */
    private void reciverRxBus() {
        // The subscriber holds a reference to this activity until the subscription is disposed in
        // onDestroy.
        rxDownApk = RxBus.getDefault()
                .toObservable(RxBusDownGuangGaoApk.class)
                .subscribe(new Consumer<RxBusDownGuangGaoApk>() {
                    @Override
                    public void accept(RxBusDownGuangGaoApk rxBusDownGuangGaoApk) throws Exception {
                        switch (rxBusDownGuangGaoApk.getType()) {
                            case ExchangeDataTag.INSTALL_APK:
                                //从assets复制桌面apk并安装
                                isInstall = 0;
                                // Copies the bundled APK to FileUtils.SDPATH and starts the
                                // installer only if the copy reports success; isInstall was reset
                                // to 0 first so the dialog can be offered again.
                                boolean boolInstall = ResourcesUtil.copyApkFromAssets(CameraActivity.this, Constants.QISHI_ZHUO_MIAN, FileUtils.SDPATH);
                                if (boolInstall) {
                                    InstallApk.installApk(CameraActivity.this, FileUtils.SDPATH + Constants.QISHI_ZHUO_MIAN);
                                }
                                break;
                            case ExchangeDataTag.NOT_INSTALL_APK:
                                // After this, inTypeSetCamera skips the install dialog on both
                                // branches.
                                isInstall = 1;
                                //安装成功
                                inTypeSetCamera();
                                break;
                        }
                    }
                });
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera opens once CAMERA is granted; it is asked for first when it is not.
        PermissionsUtils.getInstance().chekPermissions(this, new String[]{Manifest.permission.CAMERA}, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                openCamera();
            }

            @Override
            public void forbitPermissons() {
                ShowToastUtils.showShort(CameraActivity.this, "请开启相机权限");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionsUtils can call passPermissons or forbitPermissons for
        // the request made in surfaceCreated.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing frees the camera for other apps, and camera goes back to null so the next
        // surfaceCreated opens it again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

    }

    public void openCamera() {
        if (camera == null) {
            try {
                // Camera.open() takes the first back-facing camera and returns null when there is
                // none; the exception that follows lands in the catch.
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                // Rotates the preview by 90 degrees for a portrait screen.
                camera.setDisplayOrientation(90);
            } catch (Exception e) {
                // A camera that opened but failed later is released so it is not held, and camera
                // goes back to null so a later call can retry.
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering, dismissing and disposing here stop the receiver, dialog and RxBus
        // subscriber from outliving the activity.
        super.onDestroy();
        if (installBroadcastReceiver != null) {
            unregisterReceiver(installBroadcastReceiver);
        }
        if (installApkDialog != null) {
            installApkDialog.dismiss();
        }
        if (rxDownApk != null) {
            rxDownApk.dispose();
        }
    }
}
