/*
 * Lets the user choose an opacity for a looping video preview, make sure the video is stored
 * locally, and then apply it as a see-through overlay. It can do this through a separate helper
 * app or through the in-app FloatingVideoService. initData reads the launch intent and stored
 * preferences, starts the preview and subscribes to bus events. The set button leads to
 * setIsInstallPlue, which offers the bundled helper apk, launches the helper, or checks overlay
 * permissions and shows the sound dialog, whose choice ends in setTransTheme. The isInstall flag,
 * videoUrl and the stored preferences are shared across these steps, and onDestroy releases what
 * initView and initData set up.
 */
package com.sydera.wallpaper.model_trans_theme.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.wallpaper.byl_rxbus.RxBusDownGuangGaoApk;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.livewallpaper.byl_util.FileUtils;
import com.sydera.wallpaper.byl_util.PermissionDialog;
import com.sydera.livewallpaper.byl_util.ResourcesUtil;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.byl_util.StringUtils;
import com.sydera.livewallpaper.byl_util.WallUtil;
import com.sydera.wallpaper.byl_window.InstallApkDialog;
import com.sydera.wallpaper.byl_window.SelectSoundDialog;
import com.sydera.wallpaper.model_comment.utils_http.down.HttpDownLoadVideoMannager;
import com.sydera.livewallpaper.model_comment.utils_install.InstallApk;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_permission.PermissionUtils;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.wallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.wallpaper.model_trans_theme.service.FloatingVideoService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TransThemeActivity extends BaseFullActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private IjkVideoView ijkVideoView;
    private Constants.SoundModel SOUND_MODE = Constants.SoundModel.SOUND_CLOSE;
    private TextView txtTitle, txtProgress;
    private SeekBar seekBar;
    private RelativeLayout relaProgress;
    private ProgressBar progressBar;
    private TextView txtSet;
    private Switch sthCallVideo;
    private String videoUrl;
    /**
     * Opacity fraction from the seek bar (progress divided by 100). It is stored under
     * video_trans_value, and toActivity reads it back from preferences rather than from this
     * field.
     */
    private float transValue;
    private InstallApkDialog installApkDialog;
    private SelectSoundDialog selectSoundDialog;
    /**
     * Bus subscription created in reciverRxBus and disposed in onDestroy.
     */
    private Disposable rxDownApk = null;
    /**
     * Set to 1 when the screen opens with type 0 or after a NOT_INSTALL_APK event, and to 0 for
     * any other type or after INSTALL_APK. setIsInstallPlue reads it to choose between the install
     * dialog and the permission checks.
     */
    private int isInstall = 0;
    /**
     * Stays 0 when the intent has no type extra, which makes isInstall 1.
     */
    private int type;
    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver installBroadcastReceiver;


    /**
     * Updates the progress bar and percentage text from messages posted in onProgress. Messages
     * with any other what code are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Same what code that onProgress sends, with the whole percentage in arg1.
                case 3822:
                    progressBar.setProgress(msg.arg1);
                    txtProgress.setText(msg.arg1 + "%");
                    break;
            }
        }
    };


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_trans_theme);
    }

    @Override
    public void initView() {
        ijkVideoView = this.findViewById(R.id.ijkVideoView);
        txtTitle = this.findViewById(R.id.txtTitle);
        seekBar = this.findViewById(R.id.seekBar);
        relaProgress = this.findViewById(R.id.relaProgress);
        progressBar = this.findViewById(R.id.progressBar);
        txtProgress = this.findViewById(R.id.txtProgress);
        txtSet = this.findViewById(R.id.txtSet);
        sthCallVideo = this.findViewById(R.id.sthCallVideo);
        this.findViewById(R.id.txtPermissions).setOnClickListener(this);
        this.findViewById(R.id.txtSet).setOnClickListener(this);
        this.findViewById(R.id.imgBack).setOnClickListener(this);
        this.findViewById(R.id.relaQQCallVideo).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        installApkDialog = new InstallApkDialog(this);
        selectSoundDialog = new SelectSoundDialog(this);
    }

    @Override
    public void initData() {
        // Both receivers are unregistered in onDestroy.
        registerCloseReceiver();
        registerInstallReceiver();
        txtTitle.setText("透明主题");
        seekBar.setProgress(0);
        // Any stored value other than 0 counts as switched on.
        if (SharedPreferencesUtils.getIntDate("is_show_in_qq") == 0) {
            sthCallVideo.setChecked(false);
        } else {
            sthCallVideo.setChecked(true);
        }
        if (getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", 0);
        }
        if (type == 0) {
            isInstall = 1;
        } else {
            isInstall = 0;
        }
        // With a url extra, the local copy is looked up by the name StringUtils.splitString
        // derives from the url plus .mp4. If FileUtils reports it present, the preview plays the
        // full path under SDPATH; otherwise it plays the url and the button offers a download.
        // Without the extra, the last stored path is replayed.
        if (getIntent().hasExtra("url")) {
            videoUrl = getIntent().getStringExtra("url");
            if (FileUtils.isFileExist(StringUtils.splitString(videoUrl) + ".mp4")) {
                videoUrl = FileUtils.SDPATH + StringUtils.splitString(videoUrl) + ".mp4";
                txtSet.setText("立即设置");
            } else {
                txtSet.setText("下载视频");
            }
        } else {
            relaProgress.setVisibility(View.GONE);
            txtSet.setText("立即设置");
            txtSet.setVisibility(View.VISIBLE);
            videoUrl = SharedPreferencesUtils.getStringDate("trans_theme_path");
        }
        // Writing 0.1 at once means a later read of video_trans_value gets 0.1 even if the seek
        // bar is never moved. This also matches the lower clamp in onProgressChanged.
        transValue = 0.1f;
        SharedPreferencesUtils.setFloatDate("video_trans_value", transValue);
        ijkVideoView.setUrl(videoUrl);
        ijkVideoView.setScreenScale(IjkVideoView.SCREEN_SCALE_MATCH_PARENT);
        ijkVideoView.setAlpha(transValue);
        ijkVideoView.setLooping(true);
        ijkVideoView.start();
        // Only a stored 1 plays sound; any other value mutes the preview.
        if (SharedPreferencesUtils.getIntDate("video_sound") == 1) {
            ijkVideoView.setVolume(1, 1);
        } else {
            ijkVideoView.setVolume(0, 0);
        }
        reciverRxBus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both sound buttons store the choice and apply it to the preview before finishing
            // setup through setTransTheme.
            case R.id.dialog_sound_close:
                SharedPreferencesUtils.setIntDate("video_sound", 0);
                ijkVideoView.setVolume(0, 0);
                selectSoundDialog.dismiss();
                setTransTheme();
                break;
            case R.id.dialog_sound_show:
                SharedPreferencesUtils.setIntDate("video_sound", 1);
                ijkVideoView.setVolume(1, 1);
                selectSoundDialog.dismiss();
                setTransTheme();
                break;
            case R.id.imgBack:
                finish();
                break;
            // Toggles the switch and its stored flag together; switching on also clears the
            // floating service first.
            case R.id.relaQQCallVideo:
                if (sthCallVideo.isChecked()) {
                    sthCallVideo.setChecked(false);
                    SharedPreferencesUtils.setIntDate("is_show_in_qq", 0);
                } else {
                    FloatingVideoService.clearService();
                    sthCallVideo.setChecked(true);
                    SharedPreferencesUtils.setIntDate("is_show_in_qq", 1);
                }
                break;
            case R.id.txtPermissions:
                // When WallUtil.isAvilible reports the helper app, it is launched with
                // show_permission set to 1; otherwise a PermissionDialog is shown here.
                if (WallUtil.isAvilible(this)) {
                    Intent in = new Intent();
                    in.setAction("www.wallpaper.example");
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.setClassName("com.dordario.plue", "com.dordario.plue.MainActivity");
                    in.putExtra("show_permission", 1);
                    startActivity(in);
                } else {
                    PermissionDialog permissionDialog = new PermissionDialog(this, 1);
                    permissionDialog.show();
                }
                break;
            case R.id.txtSet:
                // The path is saved before the branch, so the stored value can be a remote url
                // until onSucceed replaces it with the downloaded file path.
                SharedPreferencesUtils.setStringDate("trans_theme_path", videoUrl);
                if (FileUtils.isFileExist(StringUtils.splitString(videoUrl) + ".mp4")) {
                    setIsInstallPlue();
                } else {
                    downloadVideo();
                }
                break;
        }
    }

    /**
     * Asks the helper app by broadcast to show its permission dialog, passing type 0.
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.dordario.plue.SHOW_PERMISSION_DIALOG");
        intent.putExtra("type", 0);
        sendBroadcast(intent);
    }

    private void showInstallDialog(String videoUrl) {
        installApkDialog.setVideoUrl(videoUrl);
        installApkDialog.show();
    }

    /**
     * Clears the floating service, then starts the helper's main activity with the video path,
     * setType 1, and the stored sound flag and opacity. If starting throws, the error is only
     * logged, and is_show_trans_theme is still set to true.
     */
    private void toActivity() {
        FloatingVideoService.clearService();
        try {
            Intent in = new Intent();
            in.setAction("www.wallpaper.example");
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.setClassName("com.dordario.plue", "com.dordario.plue.MainActivity");
            in.putExtra("videoPath", videoUrl);
            in.putExtra("setType", 1);
            in.putExtra("videoSound", SharedPreferencesUtils.getIntDate("video_sound"));
            in.putExtra("transValue", SharedPreferencesUtils.getFloatDate("video_trans_value"));
            startActivity(in);
        } catch (Exception e) {
            LogUtils.i("byl", "沒有安装骑士视频桌面助手，找不到跳转界面");
        }
        SharedPreferencesUtils.setBooleanDate("is_show_trans_theme", true);
    }

    /**
     * Finishes this screen whenever the CLOSE_ACTIVITY broadcast arrives.
     */
    private void registerCloseReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.sydera.livewallpaper.CLOSE_ACTIVITY");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * An INSTALL_SUCCESS broadcast re-runs setIsInstallPlue, so once the helper reports a version
     * at least as high as the bundled apk, toActivity runs.
     */
    private void registerInstallReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.sydera.livewallpaper.INSTALL_SUCCESS");
        installBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setIsInstallPlue();
            }
        };
        registerReceiver(installBroadcastReceiver, intentFilter);
    }

    /**
     * When the helper is present, it compares version codes, e.g. bundled 12 against installed 10.
     * A newer bundled apk leads to the install dialog; an equal or lower one leads straight to
     * toActivity. When the helper is absent, isInstall 1 goes to the permission checks for the
     * in-app overlay and 0 offers the install dialog.
     */
    private void setIsInstallPlue() {
        if (WallUtil.isAvilible(this)) {
            // the bundled helper apk is newer than the installed one
            if (AndroidUtil.getApkInfoVersionCode(FileUtils.SDPATH + Constants.QISHI_ZHUO_MIAN, TransThemeActivity.this) > AndroidUtil.getVersionCode(this, "com.dordario.plue")) {
                // With isInstall 1 this branch shows nothing and launches nothing.
                if (isInstall == 0) {
                    showInstallDialog(videoUrl);
                }
            } else {
                toActivity();
            }
        } else {
            if (isInstall == 1) {
                isOpenAllPermission();
            } else {
                showInstallDialog(videoUrl);
            }
        }
    }


    /**
     * The dialog is shown before it receives the url, type 1 and its animation.
     */
    private void showSoundDialog() {
        selectSoundDialog.show();
        selectSoundDialog.setVideoUrl(videoUrl);
        selectSoundDialog.setType(1);
        selectSoundDialog.setAnim();
    }

    /**
     * clearService is called before startService. The theme is then marked as shown and the screen
     * closes, so the user sees the success toast over the previous screen.
     */
    private void setTransTheme() {
        FloatingVideoService.clearService();
        Intent intent = new Intent(this, FloatingVideoService.class);
        startService(intent);
        ShowToastUtils.showShort(this,"设置成功");
        SharedPreferencesUtils.setBooleanDate("is_show_trans_theme", true);
        finish();
    }

    /**
     * INSTALL_APK copies the bundled apk from assets into SDPATH. Only when the copy reports
     * success does it clear the floating service and launch the installer. NOT_INSTALL_APK sets
     * isInstall to 1 and goes straight to the permission checks.
     */
    private void reciverRxBus() {
        rxDownApk = RxBus.getDefault()
                .toObservable(RxBusDownGuangGaoApk.class)
                .subscribe(new Consumer<RxBusDownGuangGaoApk>() {
                    @Override
                    public void accept(RxBusDownGuangGaoApk rxBusDownGuangGaoApk) throws Exception {
                        switch (rxBusDownGuangGaoApk.getType()) {
                            case ExchangeDataTag.INSTALL_APK:
                                isInstall = 0;
                                boolean boolInstall = ResourcesUtil.copyApkFromAssets(TransThemeActivity.this, Constants.QISHI_ZHUO_MIAN, FileUtils.SDPATH);
                                if (boolInstall) {
                                    FloatingVideoService.clearService();
                                    InstallApk.installApk(TransThemeActivity.this, FileUtils.SDPATH + Constants.QISHI_ZHUO_MIAN);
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


    /**
     * From API 23, both Settings.canDrawOverlays and PermissionUtils.checkFloatPermission must
     * pass before the sound dialog appears. The first check that fails opens its settings page
     * with a toast and stops, so the user must press set again after granting. Below API 23 the
     * dialog is shown directly.
     */
    private void isOpenAllPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                PermissionUtils.toTopShowPermission(TransThemeActivity.this, getPackageName());
                ShowToastUtils.showShort(this,"请开启最上层显示权限");
            } else {
                if (!PermissionUtils.checkFloatPermission(this)) {
                    PermissionUtils.jumpPermissionPage(TransThemeActivity.this);
                    ShowToastUtils.showShort(this,"请开启悬浮窗显示权限");
                } else {
                    showSoundDialog();
                }
            }
        } else {
            showSoundDialog();
        }
    }

    /**
     * Hides the set button and shows the progress area while HttpDownLoadVideoMannager fetches
     * videoUrl.
     */
    private void downloadVideo() {
        txtSet.setVisibility(View.GONE);
        relaProgress.setVisibility(View.VISIBLE);
        HttpDownLoadVideoMannager manager = new HttpDownLoadVideoMannager(this);
        manager.setDownloadListener(new HttpDownLoadVideoMannager.ProgressDownloadListener() {
            @Override
            public void onProgress(long totalBytes, long currentBytes) {
                // The ratio is computed in float before truncation: 2,500,000 of 10,000,000 bytes
                // gives 0.25 × 100 = 25. A totalBytes of 0 yields infinity or NaN, which the int
                // cast turns into Integer.MAX_VALUE or 0.
                int number = (int) (((float) currentBytes) / totalBytes * 100);
                // The value travels by message, so the view update happens in handleMessage on the
                // handler's thread.
                Message message = new Message();
                message.what = 3822;
                message.arg1 = number;
                handler.sendMessage(message);
            }

            @Override
            public void onSucceed(String path) {
                // The path and videoUrl are updated before the destroyed check. A later visit
                // without a url extra therefore plays the downloaded file.
                SharedPreferencesUtils.setStringDate("trans_theme_path", path);
                videoUrl = path;
                // A screen left while downloading shows nothing more.
                if (isDestroyed()) return;
                relaProgress.setVisibility(View.GONE);
                txtSet.setText("立即设置");
                txtSet.setVisibility(View.VISIBLE);
                setIsInstallPlue();
                if (this == null) System.exit(0);
            }

            @Override
            public void onFailure(Throwable failue) {
                // Brings back the set button with its earlier text; the stored path keeps the
                // value written in onClick.
                relaProgress.setVisibility(View.GONE);
                txtSet.setVisibility(View.VISIBLE);
                if (this == null) System.exit(0);
            }
        });
        manager.startDownload(videoUrl);
    }

    /**
     * Playback follows the activity lifecycle, resuming here and pausing in onPause.
     */
    @Override
    protected void onResume() {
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

    /**
     * Each release is null-checked, so teardown also works if initView or initData never ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rxDownApk != null) {
            rxDownApk.dispose();
        }
        if (installApkDialog != null) {
            installApkDialog.dismiss();
        }
        if (selectSoundDialog != null) {
            selectSoundDialog.dismiss();
        }
        if (ijkVideoView != null) {
            ijkVideoView.stopPlayback();
            ijkVideoView.release();
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (installBroadcastReceiver != null) {
            unregisterReceiver(installBroadcastReceiver);
        }
    }


    /**
     * Only the preview alpha is clamped to the 0.1–0.8 range; the unclamped fraction is stored.
     * Progress 95 shows 0.8 but stores 0.95, and progress 5 shows 0.1 but stores 0.05.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        transValue = (float) progress / 100;
        if (transValue < 0.1) {
            ijkVideoView.setAlpha(0.1f);
        } else if (transValue > 0.8) {
            ijkVideoView.setAlpha(0.8f);
        } else {
            ijkVideoView.setAlpha(transValue);
        }
        SharedPreferencesUtils.setFloatDate("video_trans_value", transValue);

    }

    /**
     * Touch start and end need no action, because each change is already handled in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
