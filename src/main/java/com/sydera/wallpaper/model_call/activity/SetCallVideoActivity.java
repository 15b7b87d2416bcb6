/*
 * Previews a call-screen video, then takes the user through downloading it, installing or updating
 * a helper app, and granting the needed permissions, ending by starting SetCallService. initData
 * reads the intent extras, chooses the local file or the remote URL, and starts looping playback.
 * A tap on txtSet either downloads the video or enters setIsInstallPlue, which, depending on
 * isInstall, opens the helper app, shows the install dialog, or runs the permission chain in
 * isOpenAllPermission. RxBus events and the install broadcast change isInstall and re-enter that
 * chain. onDestroy disposes the subscription, dismisses the dialogs and unregisters both receivers
 * registered during setup.
 */
package com.sydera.wallpaper.model_call.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.sydera.wallpaper.R;
import com.sydera.livewallpaper.VqsApplication;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.wallpaper.byl_rxbus.RxBusDownGuangGaoApk;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.wallpaper.byl_util.ConfirmDialog;
import com.sydera.livewallpaper.byl_util.FileUtils;
import com.sydera.wallpaper.byl_util.PermissionDialog;
import com.sydera.livewallpaper.byl_util.ResourcesUtil;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.byl_util.StringUtils;
import com.sydera.livewallpaper.byl_util.WallUtil;
import com.sydera.wallpaper.byl_window.InstallApkDialog;
import com.sydera.wallpaper.byl_window.SelectSoundDialog;
import com.sydera.wallpaper.model_call.service.CallFloatService;
import com.sydera.wallpaper.model_call.service.SetCallService;
import com.sydera.wallpaper.model_comment.utils_http.down.HttpDownLoadVideoMannager;
import com.sydera.livewallpaper.model_comment.utils_install.InstallApk;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_permission.PermissionUtils;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_comment.utils_volume.VolumeManager;
import com.sydera.wallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.wallpaper.model_trans_theme.service.FloatingVideoService;
import com.sydera.wallpaper.model_video_detail.RotateInFullscreenController;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频来电设置
 */

public class SetCallVideoActivity extends BaseFullActivity implements View.OnClickListener {
    /**
     * Looping preview player; stopped and released in onDestroy.
     */
    private IjkVideoView ijkVideoView;
    /**
     * videoUrl starts as the remote URL from the intent and is replaced by a local path once the
     * file is found on disk or a download succeeds; later steps pass whatever value it holds at
     * that time.
     */
    private String videoUrl, imageUrl;
    private FrameLayout btnBack, btnPreview;
    private RelativeLayout relaCall, relaProgress;
    private TextView btnReject, btnAccept, txtPermissions, txtHelp, txtRing, txtSet,
            txtProgress;
    private ProgressBar progressBar;
    private LinearLayout linePermissions;
    /**
     * Supplies the thumbnail view that shows the image while the video is not yet downloaded.
     */
    private RotateInFullscreenController controller;
    private Constants.SoundModel SOUND_MODE = Constants.SoundModel.SOUND_CLOSE;
    private InstallApkDialog installApkDialog;
    private SelectSoundDialog selectSoundDialog;
    /**
     * Subscription to RxBusDownGuangGaoApk events, kept so onDestroy can dispose it.
     */
    private Disposable rxDownApk = null;
    //权限集合
    private List<String> mPermissionList = new ArrayList<>();
    /**
     * Request code that onRequestPermissionsResult must see before it continues the permission
     * chain.
     */
    private final int SETTING_PERMISSION_CODE = 1023;
    /**
     * isInstall 1 sends setIsInstallPlue straight to the permission checks, 0 runs the helper-app
     * checks, and any other value shows the install dialog; type comes from the "type" extra and
     * stays 0 when the extra is absent.
     */
    private int isInstall = 0, type;
    /**
     * Both receivers are registered during setup and unregistered in onDestroy when not null.
     */
    private BroadcastReceiver broadcastReceiver, installBroadcastReceiver;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_set_call_video);
    }

    @Override
    public void initView() {
        // Registered here, before initData runs; its callback reads isInstall and videoUrl, which
        // initData sets.
        registerInstallReceiver();
        ijkVideoView = findViewById(R.id.videoPlayer);
        btnBack = findViewById(R.id.btnBack);
        btnPreview = findViewById(R.id.btnPreview);
        relaCall = findViewById(R.id.relaCall);
        btnReject = findViewById(R.id.btnReject);
        btnAccept = findViewById(R.id.btnAccept);
        txtPermissions = findViewById(R.id.txtPermissions);
        txtHelp = findViewById(R.id.txtHelp);
        txtRing = findViewById(R.id.txtRing);
        txtSet = findViewById(R.id.txtSet);
        relaProgress = findViewById(R.id.relaProgress);
        progressBar = findViewById(R.id.progressBar);
        txtProgress = findViewById(R.id.txtProgress);
        linePermissions = findViewById(R.id.linePermissions);

        btnBack.setOnClickListener(this);
        btnPreview.setOnClickListener(this);
        txtSet.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        txtRing.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
        txtPermissions.setOnClickListener(this);

        // Created once and reused for every show; onDestroy dismisses them.
        installApkDialog = new InstallApkDialog(this);
        selectSoundDialog = new SelectSoundDialog(this);
    }

    @Override
    public void initData() {
        // Any broadcast with this action finishes the screen.
        registerCloseReceiver();
        controller = new RotateInFullscreenController(VqsApplication.context);

        // Without the extra, type keeps its default 0, which leads to isInstall = 1 below.
        if (getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", 0);
        }

        // Example: type 0 gives isInstall 1, so "set" goes directly to isOpenAllPermission; type 3
        // gives isInstall 0, so the helper-app checks run first.
        if (type == 0) {
            isInstall = 1;
        } else {
            isInstall = 0;
        }

        if (getIntent().hasExtra("image_url")) {
            imageUrl = getIntent().getStringExtra("image_url");
        }

        if (getIntent().hasExtra("url")) {
            videoUrl = getIntent().getStringExtra("url");
            // The same name, splitString(videoUrl) + ".mp4", is used to test for the file and,
            // below, to build its path under SDPATH; when the file is missing, only the thumbnail
            // shows and the button offers to download.
            if (!FileUtils.isFileExist(StringUtils.splitString(videoUrl) + ".mp4")) {
                Glide.with(this).load(imageUrl).into(controller.getThumb());
                txtSet.setText("下载视频");
            } else {
                // From here on, playback and later steps use the local file instead of the network
                // URL.
                videoUrl = FileUtils.SDPATH + StringUtils.splitString(videoUrl) + ".mp4";
                txtSet.setText("立即设置");
            }
        }
        ijkVideoView.setUrl(videoUrl);
        ijkVideoView.addToVideoViewManager();
        // Loops the preview and allows it to play over mobile data.
        ijkVideoView.setLooping(true);
        ijkVideoView.setVideoController(controller);
        ijkVideoView.setPlayOnMobileNetwork(true);
        ijkVideoView.setScreenScale(IjkVideoView.SCREEN_SCALE_MATCH_PARENT);
        ijkVideoView.start();

        // A stored "video_sound" of 0 mutes the preview; any other value raises the system volume
        // through VolumeManager and plays at full volume.
        if (SharedPreferencesUtils.getIntDate("video_sound") == 0) {
            ijkVideoView.setVolume(0.0f, 0.0f);
        } else {
            VolumeManager.getInstance(this).OpenVolume();
            ijkVideoView.setVolume(1.0f, 1.0f);
        }
        // Subscribed after the player is configured, because the DOWN_VIDEO_PLAY handler sets its
        // volume.
        reciverRxBus();
    }

    @Override
    public void onClick(View view) {
        // Besides this screen's views, the two sound-dialog ids are handled here.
        switch (view.getId()) {
            case R.id.btnBack:
                // A visible relaCall means preview mode, so Back leaves preview instead of closing
                // the screen.
                if (relaCall.getVisibility() == View.GONE) {
                    finish();
                } else {
                    setIsPreview(false);
                }
                break;
            // Accept and Reject only end the preview; they start no call action.
            case R.id.btnAccept:
                setIsPreview(false);
                break;
            case R.id.btnReject:
                setIsPreview(false);
                break;
            case R.id.btnPreview:
                setIsPreview(true);
                break;
            case R.id.txtSet:
                // The flag is stored before branching so toActivity can forward it as
                // "isShowCall".
                SharedPreferencesUtils.setBooleanDate("is_show_call_video", true);
                // Without the local file, the video is downloaded first; onSucceed then continues
                // into setIsInstallPlue.
                if (!FileUtils.isFileExist(StringUtils.splitString(videoUrl) + ".mp4")) {
                    downloadVideo();
                } else {
                    setIsInstallPlue();
                }
                break;
            case R.id.txtRing:
                // The ring dialog needs the downloaded file; it is shown first and then given
                // videoUrl.
                if (!FileUtils.isFileExist(StringUtils.splitString(videoUrl) + ".mp4")) {
                    ShowToastUtils.showShort(this, "请先下载视频");
                } else {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    confirmDialog.show();
                    confirmDialog.setVideoPath(videoUrl);
                }
                break;
            // Both sound choices persist "video_sound" (0 or 1) before setCallVideo, which
            // also finishes the activity.
            case R.id.dialog_sound_close:
                ijkVideoView.setVolume(0.0f, 0.0f);
                SharedPreferencesUtils.setIntDate("video_sound", 0);
                selectSoundDialog.dismiss();
                setCallVideo();
                break;
            case R.id.dialog_sound_show:
                VolumeManager.getInstance(this).OpenVolume();
                ijkVideoView.setVolume(1.0f, 1.0f);
                SharedPreferencesUtils.setIntDate("video_sound", 1);
                selectSoundDialog.dismiss();
                setCallVideo();
                break;
            case R.id.txtPermissions:
                // When WallUtil.isAvilible passes, the helper app's main activity is opened with
                // "show_permission" 0 in a new task; otherwise a PermissionDialog of type 0 is
                // shown.
                if (WallUtil.isAvilible(this)) {
                    Intent in = new Intent();
                    in.setAction("www.sydera.com");
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.setClassName("com.dordario.plue", "com.dordario.plue.MainActivity");
                    in.putExtra("show_permission", 0);
                    startActivity(in);
                } else {
                    PermissionDialog permissionDialog = new PermissionDialog(this, 0);
                    permissionDialog.show();
                }
                break;
        }
    }

    /**
     * 安装弹框
     */
    private void showInstallDialog(String videoUrl) {
        // The dialog receives the current videoUrl before it is shown.
        installApkDialog.setVideoUrl(videoUrl);
        installApkDialog.show();
    }

    /**
     * 是否安装骑士插件
     */
    private void setIsInstallPlue() {
        // Example: with isInstall 0, the helper present, a bundled APK at version 5 and the
        // installed package at version 4, the install dialog is shown; at an equal or lower
        // bundled version, notification access is checked, then toActivity forwards the video.
        if (isInstall == 0) {
            if (WallUtil.isAvilible(this)) {
                if (AndroidUtil.getApkInfoVersionCode(FileUtils.SDPATH + Constants.QISHI_ZHUO_MIAN, this)
                        > AndroidUtil.getVersionCode(SetCallVideoActivity.this, "com.dordario.plue")) {
                    //版本升级
                    showInstallDialog(videoUrl);
                } else if (!PermissionUtils.notificationListenerEnable(this, getPackageName())) {
                    // Only opens the settings screen; nothing here retries, so the check runs
                    // again on the next tap of txtSet or the next install broadcast.
                    PermissionUtils.toNotificationAccessSetting(this);
                    ShowToastUtils.showShort(this, "请开启骑士视频桌面通知使用权");
                } else {
                    toActivity();
                }
            } else {
                showInstallDialog(videoUrl);
            }
        } else {
            // isInstall 1 goes to the permission chain; any other nonzero value shows the install
            // dialog.
            if (isInstall == 1) {
                isOpenAllPermission();
            } else {
                showInstallDialog(videoUrl);
            }
        }
    }

    /**
     * 监听关闭页面的Broadcast
     */
    private void registerCloseReceiver() {
        // The receiver has no condition: each matching broadcast finishes the screen.
        IntentFilter intentFilter = new IntentFilter("com.sydera.livewallpaper.CLOSE_ACTIVITY");
        //定义BroadcastReceiver
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        //注册广播
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 安装成功广播
     */
    private void registerInstallReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.sydera.livewallpaper.INSTALL_SUCCESS");
        //定义BroadcastReceiver
        installBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // After an install broadcast, the flow re-enters the version and permission checks
                // with the current isInstall.
                setIsInstallPlue();
            }
        };
        //注册广播
        registerReceiver(installBroadcastReceiver, intentFilter);
    }

    /**
     * 显示声音弹窗
     */
    private void showSoundDialog() {
        // The dialog is shown before it receives the URL, type 2 and its animation.
        selectSoundDialog.show();
        selectSoundDialog.setVideoUrl(videoUrl);
        selectSoundDialog.setType(2);
        selectSoundDialog.setAnim();
    }

    /**
     * 设置视频来电
     */
    private void setCallVideo() {
        // CallFloatService is stopped before SetCallService starts, then the screen closes; this
        // is where every successful path ends.
        stopService(new Intent(SetCallVideoActivity.this, CallFloatService.class));
        Intent intent = new Intent(this, SetCallService.class);
        startService(intent);
        ShowToastUtils.showShort(this, "设置成功");
        finish();
    }

    /**
     * rxbus消息接收
     */
    private void reciverRxBus() {
        rxDownApk = RxBus.getDefault().toObservable(RxBusDownGuangGaoApk.class)
                .subscribe(new Consumer<RxBusDownGuangGaoApk>() {
                    @Override
                    public void accept(RxBusDownGuangGaoApk rxBusDownGuangGaoApk) throws Exception {
                        // DOWN_VIDEO_PLAY re-applies the stored sound choice, INSTALL_APK starts
                        // installing the bundled APK, and NOT_INSTALL_APK skips the helper and
                        // runs the permission checks.
                        switch (rxBusDownGuangGaoApk.getType()) {
                            case ExchangeDataTag.DOWN_VIDEO_PLAY:
                                if (SharedPreferencesUtils.getIntDate("video_sound") == 1) {
                                    //有声音
                                    ijkVideoView.setVolume(1.0f, 1.0f);
                                } else {
                                    ijkVideoView.setVolume(0.0f, 0.0f);
                                }
                                break;
                            case ExchangeDataTag.INSTALL_APK:
                                isInstall = 0;
                                // When the copy from assets returns false, nothing more happens
                                // and isInstall stays 0.
                                boolean boolInstall = ResourcesUtil.copyApkFromAssets(SetCallVideoActivity.this, Constants.QISHI_ZHUO_MIAN, FileUtils.SDPATH);
                                if (boolInstall) {
                                    // The floating video service is cleared before the installer
                                    // is launched from the copied file.
                                    FloatingVideoService.clearService();
                                    InstallApk.installApk(SetCallVideoActivity.this, FileUtils.SDPATH + Constants.QISHI_ZHUO_MIAN);
                                }
                                break;
                            case ExchangeDataTag.NOT_INSTALL_APK:
                                isInstall = 1;
                                isOpenAllPermission();
                                break;
                        }
                    }
                });
    }

    private void toActivity() {
        try {
            // The helper app receives the video path, set type 2, the stored sound value and the
            // show-call flag; if startActivity throws, the exception is only logged.
            Intent in = new Intent();
            in.setAction("www.sydera.com");
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.setClassName("com.dordario.plue", "com.dordario.plue.MainActivity");
            in.putExtra("videoPath", videoUrl);
            in.putExtra("setType", 2);
            in.putExtra("videoSound", SharedPreferencesUtils.getIntDate("video_sound"));
            in.putExtra("isShowCall", SharedPreferencesUtils.getBooleanDate("is_show_call_video"));
            startActivity(in);
        } catch (Exception e) {
            LogUtils.i("byl", "沒有安装骑士视频桌面助手，找不到跳转界面");
        }
    }

    //判断是否拥有权限
    private void isOpenAllPermission() {
        // The path is stored before any check, so it is kept even when the chain stops at a
        // permission step.
        SharedPreferencesUtils.setStringDate("call_video_path", videoUrl);
        // Below API 23 there are no runtime permissions, so the video is set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Replaces the list on each pass with only the still-denied permissions.
            mPermissionList = PermissionUtils.findDeniedPermissions(this,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.PROCESS_OUTGOING_CALLS,
                    Manifest.permission.READ_CONTACTS
            );
            // Reject ends the call through TelecomManager, which needs this one (API 26+).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPermissionList.addAll(PermissionUtils.findDeniedPermissions(this, Manifest.permission.ANSWER_PHONE_CALLS));
            }
            // The checks run in order: runtime permissions, notification access, overlay, then
            // float permission; the first that fails opens its settings page and stops, and only a
            // pass through all four reaches setCallVideo.
            if (mPermissionList.size() != 0) {
                checkPermission();
            } else if (!PermissionUtils.notificationListenerEnable(this, getPackageName())) {
                PermissionUtils.toNotificationAccessSetting(this);
                ShowToastUtils.showShort(this, "设置失败，请开启通知权限");
            } else if (!Settings.canDrawOverlays(SetCallVideoActivity.this)) {
                PermissionUtils.toTopShowPermission(SetCallVideoActivity.this, getPackageName());
                ShowToastUtils.showShort(this, "设置失败，请开启最上层显示权限");
            } else if (!PermissionUtils.checkFloatPermission(this)) {
                PermissionUtils.jumpPermissionPage(this);
                ShowToastUtils.showShort(this, "设置失败，请开启悬浮窗显示权限");
            } else {
                setCallVideo();
            }
        } else {
            setCallVideo();
        }
    }

    /**
     * 权限判断
     */
    private void checkPermission() {
        // Only the first denied permission is reported, in the same order as the list passed to
        // findDeniedPermissions; then the denied ones are requested.
        if (mPermissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
            ShowToastUtils.showShort(SetCallVideoActivity.this, "请开启获取手机信息权限");
        } else if (mPermissionList.contains(Manifest.permission.CALL_PHONE)) {
            ShowToastUtils.showShort(SetCallVideoActivity.this, "请开启拨打电话权限");
        } else if (mPermissionList.contains(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            ShowToastUtils.showShort(SetCallVideoActivity.this, "请开启监听电话权限");
        } else if (mPermissionList.contains(Manifest.permission.READ_CONTACTS)) {
            ShowToastUtils.showShort(SetCallVideoActivity.this, "请开启联系人权限");
        }
        // All denied permissions are requested at once, including ANSWER_PHONE_CALLS, which has no
        // message above; the answer returns through onRequestPermissionsResult with this code.
        requestPermissions(mPermissionList.toArray(new String[0]), SETTING_PERMISSION_CODE);
    }

    /**
     * 设置预览还是开启权限
     *
     * @param isPreview true预览 false开启权限
     */
    private void setIsPreview(boolean isPreview) {
        // relaCall visibility doubles as the mode flag read by the Back button, so these three
        // views must change together.
        if (isPreview) {
            relaCall.setVisibility(View.VISIBLE);
            btnPreview.setVisibility(View.GONE);
            linePermissions.setVisibility(View.GONE);
        } else {
            relaCall.setVisibility(View.GONE);
            btnPreview.setVisibility(View.VISIBLE);
            linePermissions.setVisibility(View.VISIBLE);
        }
    }

    private void downloadVideo() {
        // The set button is hidden while the progress area is shown; both outcomes restore it.
        txtSet.setVisibility(View.GONE);
        relaProgress.setVisibility(View.VISIBLE);
        HttpDownLoadVideoMannager manager = new HttpDownLoadVideoMannager(this);
        manager.setDownloadListener(new HttpDownLoadVideoMannager.ProgressDownloadListener() {
            @Override
            public void onProgress(long totalSize, long doneSize) {
                // The float cast keeps the fraction: 512 of 2048 bytes gives 0.25 * 100 = 25;
                // integer division would give 0 until completion.
                int number = (int) (((float) doneSize / totalSize) * 100);
                // Progress goes through the handler with what = 3822, which the handler matches to
                // update the bar and its label.
                Message message = new Message();
                message.what = 3822;
                message.arg1 = number;
                handler.sendMessage(message);
            }

            @Override
            public void onSucceed(String path) {
                // The path is stored and videoUrl updated before the destroyed check, so a later
                // visit finds the file.
                SharedPreferencesUtils.setStringDate("call_video_path", path);
                videoUrl = path;
                // A screen left while downloading shows nothing more.
                if (isDestroyed()) return;
                relaProgress.setVisibility(View.GONE);
                txtSet.setText("立即设置");
                txtSet.setVisibility(View.VISIBLE);
                // A finished download continues directly into the install and permission chain.
                setIsInstallPlue();
                if (this == null) {
                    System.exit(0);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure the button returns with its text unchanged, so the user can tap it to
                // download again.
                relaProgress.setVisibility(View.GONE);
                txtSet.setVisibility(View.VISIBLE);
                if (this == null) {
                    System.exit(0);
                }
            }
        });
        manager.startDownload(videoUrl);
    }

    /**
     * Created while the activity is constructed, so it handles messages on that thread's looper;
     * only what 3822 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3822:
                    progressBar.setProgress(msg.arg1);
                    txtProgress.setText(msg.arg1 + "%");
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The chain only continues when the code matches and every permission was granted; any
        // other result opens this app's details settings and closes the screen.
        if (requestCode == SETTING_PERMISSION_CODE && PermissionUtils.hasAllPermissionsGranted(grantResults)) {
            isOpenAllPermission();
        } else {
            ShowToastUtils.showShort(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Playback follows the screen's lifecycle: resumed here, paused in onPause.
        super.onResume();
        if (ijkVideoView != null) {
            ijkVideoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ijkVideoView != null) {
            ijkVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player, disposes the RxBus subscription, dismisses both dialogs and
        // unregisters both receivers, each guarded against null.
        super.onDestroy();
        if (ijkVideoView != null) {
            ijkVideoView.stopPlayback();
            ijkVideoView.release();
        }

        if (rxDownApk != null) {
            rxDownApk.dispose();
        }

        if (installApkDialog != null) {
            installApkDialog.dismiss();
        }

        if (selectSoundDialog != null) {
            selectSoundDialog.dismiss();
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (installBroadcastReceiver != null) {
            unregisterReceiver(installBroadcastReceiver);
        }
    }
}
