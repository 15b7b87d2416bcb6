/*
 * Plays videos one per page in a vertically snapping RecyclerView and lets the user apply the page
 * on screen as desktop live wallpaper, transparent theme or call video. When the intent's type is
 * 0 the list is the shared MyVideoList.list; otherwise it comes from a serialized LocalVideoInfo
 * extra. curPlayPosition indexes that list to give videoPath. An action button sets setType, then
 * showDialogType shows either the install dialog or calls inTypeSetWall; for the desktop this
 * opens the sound dialog, which leads to toSetAnimWall. RxBus events and an install-complete
 * broadcast update isInstall and re-enter inTypeSetWall, so they act on whatever setType the last
 * button chose.
 */
package com.sydera.wallpaper.model_local;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.wallpaper.byl_rxbus.RxBusDownGuangGaoApk;
import com.sydera.wallpaper.byl_service.LiveWallpaperService;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.livewallpaper.byl_util.FileUtils;
import com.sydera.livewallpaper.byl_util.ResourcesUtil;
import com.sydera.livewallpaper.byl_util.SharedPreferencesUtil;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.byl_util.WallUtil;
import com.sydera.wallpaper.byl_window.InstallApkDialog;
import com.sydera.wallpaper.byl_window.SelectSoundDialog;
import com.sydera.wallpaper.model_call.activity.SetCallVideoActivity;
import com.sydera.livewallpaper.model_comment.utils_install.InstallApk;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_comment.utils_volume.VolumeManager;
import com.sydera.wallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.wallpaper.model_local.adapter.LocalVideoDetailAdapter;
import com.sydera.wallpaper.model_local.bean.LocalVideoInfo;
import com.sydera.wallpaper.model_trans_theme.activity.TransThemeActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class VideoDetailActivity extends BaseFullActivity implements View.OnClickListener {
    private LinearLayoutManager manager;
    private RecyclerView recyclerView;
    private LocalVideoDetailAdapter localVideoDetailAdapter;
    private SelectSoundDialog selectSoundDialog;
    /**
     * Subscription made in reciverRxBus and disposed in onDestroy; it stays null until initData
     * runs.
     */
    private Disposable rxDownApk = null;
    /**
     * Both receivers are registered in initData and unregistered in onDestroy only when non-null.
     */
    private BroadcastReceiver broadcastReceiver, installBroadcastReceiver;
    private Constants.SoundModel SOUND_MODE =Constants.SoundModel.SOUND_CLOSE;
    /**
     * Adapter index of the page on screen; it starts from the intent's index extra, changes when a
     * scroll settles, and is what getVideoPath reads.
     */
    private int curPlayPosition = 0;
    private String videoPath;
    private InstallApkDialog installApkDialog;
    private LocalVideoInfo localVideoInfo;
    /**
     * 0 selects the shared MyVideoList.list as the data source; any other value selects the list
     * inside the LocalVideoInfo extra.
     */
    private int type = 0;
    private int lastPlayPosition = 0;
    /**
     * Request code matched in onActivityResult for the system live wallpaper screen started by
     * toSetAnimWall.
     */
    private int SET_WALL_PAGE = 100;
    /**
     * Starts at 0; NOT_INSTALL_APK sets it to 1 and INSTALL_APK back to 0. While it is 0,
     * showDialogType and toSetAnimWall can divert to the install dialog instead of applying the
     * video.
     */
    private int isInstall = 0;
    /**
     * Target chosen by the last action button: 0 desktop wallpaper, 1 transparent theme, 2 call
     * video. It is also handed to the sound dialog and to the plugin.
     */
    private int setType = 0;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_video_detail);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.f_recommend_player_recycler);
        // onClick handles ids besides btnBack, such as the sound dialog buttons, so whatever wires
        // those views must pass this activity as their listener.
        localVideoDetailAdapter = new LocalVideoDetailAdapter(this);
        installApkDialog = new InstallApkDialog(this);
        selectSoundDialog = new SelectSoundDialog(this);

    }

    @Override
    public void initData() {
        // Receivers are registered before the data is read, so broadcasts that arrive while the
        // page is shown are handled.
        registerToDeskReceiver();//桌面的广播
        registerInstallReceiver();//安装完成的广播
        findViewById(R.id.btnBack).setOnClickListener(this);
        // The index extra is the starting page, default 0; the type extra picks the data source.
        curPlayPosition = getIntent().getIntExtra("index", 0);
        type = getIntent().getIntExtra("type", 0);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(localVideoDetailAdapter);
        // Each fling settles on one full item, which makes the last visible item after a scroll
        // the page on screen.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);

        if (type == 0) {
            localVideoDetailAdapter.setRefreshData(MyVideoList.list);
        } else {
            // A non-zero type requires the localVideoInfo extra; its list backs both the adapter
            // and getVideoPath.
            localVideoInfo=  (LocalVideoInfo)getIntent().getSerializableExtra("localVideoInfo");
            localVideoDetailAdapter.setRefreshData(localVideoInfo.list);
        }

        // Jumps to the starting page, tells the adapter which item is current, then resolves
        // videoPath for it.
        recyclerView.scrollToPosition(curPlayPosition);
        localVideoDetailAdapter.setCurPosition(curPlayPosition);
        getVideoPath();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Filled by onScrolled; all are 0 before the first scroll callback.
            int firstVisibleItem, lastVisibleItem, visibleCount;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When scrolling stops, the last visible item from the latest onScrolled
                        // becomes the current page; for example, after settling on item 4 with
                        // only it visible, first and last are both 4.
                        curPlayPosition = lastVisibleItem;
                        autoPlayVideo(recyclerView);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = manager.findFirstVisibleItemPosition();
                lastVisibleItem = manager.findLastVisibleItemPosition();
                visibleCount = lastVisibleItem - firstVisibleItem;

            }

            // Walks attached children from index 0 up to lastVisibleItem. It starts the first
            // player whose local visible rect covers its full height (top 0, bottom equal to the
            // view height), looping and filling the parent, then applies the sound setting and
            // stops. Children without a videoPlayer view are skipped.
            private void autoPlayVideo(RecyclerView recyclerView) {
                for (int i = 0; i < lastVisibleItem + 1; i++) {
                    if (recyclerView != null && recyclerView.getChildAt(i) != null) {
                        IjkVideoView ijkVideoView = (IjkVideoView) recyclerView.getChildAt(i)
                                .findViewById(R.id.videoPlayer);

                        if (ijkVideoView == null) {
                            continue;
                        }
                        Rect rect = new Rect();

                        ijkVideoView.getLocalVisibleRect(rect);
                        int videoHeight = ijkVideoView.getHeight();

                        if (rect.top == 0 && rect.bottom == videoHeight) {
                            ijkVideoView.setLooping(true);
                            ijkVideoView.setScreenScale(IjkVideoView.SCREEN_SCALE_MATCH_PARENT);
                            ijkVideoView.start();
                            setVideoSound(ijkVideoView);
                            break;
                        }
                    }
                }

            }
        });
        reciverRxBus();

    }

    /**
     * Posted to the RecyclerView's queue so it runs after pending layout; it expects child 0 to
     * hold a videoPlayer view and starts it looping with the sound setting applied.
     */
    private void startPlay() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                IjkVideoView ijkVideoView = (IjkVideoView) recyclerView.getChildAt(0)
                        .findViewById(R.id.videoPlayer);
                ijkVideoView.setLooping(true);
                ijkVideoView.setScreenScale(IjkVideoView.SCREEN_SCALE_MATCH_PARENT);
                ijkVideoView.start();
                setVideoSound(ijkVideoView);

            }
        });
    }

    /**
     * On the install-complete broadcast, recomputes videoPath for the current page and routes it
     * by the current setType.
     */
    private void registerInstallReceiver() {//安装完成的广播
        IntentFilter intentFilter = new IntentFilter("com.sydera.livewallpaper.INSTALL_SUCCESS");
        installBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getVideoPath();

                inTypeSetWall(videoPath);

            }
        };
        registerReceiver(installBroadcastReceiver, intentFilter);
    }

    private void showInstallDialog(String videoUrl) {
        installApkDialog.setVideoUrl(videoUrl);
        installApkDialog.show();
    }

    /**
     * Reads the video_sound preference: 0 mutes both channels. Any other value opens system volume
     * through VolumeManager and plays at full level, so 1 gives setVolume(1,1).
     */
    private void setVideoSound(IjkVideoView ijkVideoView) {
            if(SharedPreferencesUtils.getIntDate("video_sound") == 0){
                ijkVideoView.setVolume(0,0);
            }else{
                VolumeManager.getInstance(this).OpenVolume();
                ijkVideoView.setVolume(1,1);
            }
    }


    /**
     * On the to-desktop broadcast the user is sent to the home screen.
     */
    private void registerToDeskReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.sydera.livewallpaper.TO_DESKTOP");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //然后回到桌面
                WallUtil.toDesktop(VideoDetailActivity.this);
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            // For the desktop target (setType 0), the muted choice is saved to desktop_video_sound
            // and applied to the playing video before the wallpaper is set. For any other target
            // it is saved as video_sound together with the path, and the call video screen opens.
            case R.id.dialog_sound_close:
                if (setType == 0) {
                    SharedPreferencesUtils.setIntDate("desktop_video_sound", 0);
                    VideoViewManager.instance().getCurrentVideoPlayer().setVolume(0,0);
                    toSetAnimWall(videoPath);

                } else {
                    SharedPreferencesUtils.setIntDate("video_sound", 0);
                    SharedPreferencesUtils.setStringDate("call_video_path", videoPath);
                    Intent intent = new Intent();
                    intent.putExtra("url", videoPath);
                    intent.putExtra("type", 0);
                    intent.setClass(this, SetCallVideoActivity.class);
                    startActivity(intent);
                }
                selectSoundDialog.dismiss();
                break;
            // Same as the muted branch, but stores 1 and first opens system volume through
            // VolumeManager.
            case R.id.dialog_sound_show:
                if (setType == 0) {
                    SharedPreferencesUtils.setIntDate("desktop_video_sound", 1);
                    VolumeManager.getInstance(this).OpenVolume();
                    VideoViewManager.instance().getCurrentVideoPlayer().setVolume(1,1);
                    toSetAnimWall(videoPath);
                } else {
                    SharedPreferencesUtils.setStringDate("call_video_path", videoPath);
                    SharedPreferencesUtils.setIntDate("video_sound", 1);
                    Intent intent = new Intent();
                    intent.putExtra("url", videoPath);
                    intent.putExtra("type", 0);
                    intent.setClass(this, SetCallVideoActivity.class);
                    startActivity(intent);
                }
                selectSoundDialog.dismiss();
                break;
            // Each action button refreshes videoPath and sets setType before showDialogType,
            // because the dialogs, receivers and RxBus handler all route by these two fields.
            case R.id.txtCallShow:
                getVideoPath();
                setType = 2;
                showDialogType(videoPath);
                break;
            case R.id.txtDesktopWallpaper:
                getVideoPath();
                setType = 0;
                showDialogType(videoPath);
                break;
            case R.id.txtTransparentTheme:
                getVideoPath();
                setType = 1;
                showDialogType(videoPath);
                break;
            default:
                break;

        }
    }

    /**
     * Shows the sound dialog, then passes it the path and current setType before starting its
     * animation.
     */
    private void showSoundDialog(String videoUrl) {
        selectSoundDialog.show();
        selectSoundDialog.setVideoUrl(videoUrl);
        selectSoundDialog.setType(setType);
        selectSoundDialog.setAnim();
    }

    /**
     * Sends the path under video_path. The action depends on whether WallUtil.isAvilible reports
     * the plugin, so the matching receiver gets it.
     */
    private void sendVideoPathBroadcast() {
        Intent intent = new Intent();
        if (WallUtil.isAvilible(this)) {
            intent.setAction("com.dordario.plug.VIDEO_PATH");
        } else {
            intent.setAction("com.sydera.wallpaper.VIDEO_PATH");
        }
        intent.putExtra("video_path", videoPath);
        sendBroadcast(intent);
    }


    /**
     * Broadcasts and stores the path and clears the current wallpaper first, so the new path is
     * saved before any wallpaper is applied. There are then three outcomes: hand off to the
     * plugin, open the system live wallpaper screen (only when isInstall is 1), or show the
     * install dialog.
     */
    private void toSetAnimWall(String videoPath) {
        sendVideoPathBroadcast();

        SharedPreferencesUtils.setStringDate("video_path", videoPath);
        WallUtil.clearWallpaper(this);
        /**首先判断有没骑士视频桌面插件*/
        if (WallUtil.isAvilible(this)) {
            // Starting the plugin's activity can throw, for example when the class is absent; the
            // error is logged and nothing else happens.
            try {

                Intent in = new Intent();
                in.setAction("www.sydera.com");
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.setClassName("com.dordario.plue", "com.dordario.plue.MainActivity");
                in.putExtra("videoPath", videoPath);
                in.putExtra("setType", setType);
                in.putExtra("desktopVideoSound", SharedPreferencesUtils.getIntDate("desktop_video_sound"));
                startActivity(in);
            } catch (Exception e) {
                LogUtils.e("byl", "沒有安装骑士视频桌面插件，找不到跳转界面");
            }
        } else {
            if (isInstall == 1) {
                // Power saving is turned off before the wallpaper screen opens.
                SharedPreferencesUtils.setBooleanDate("video_power_saving", false);
                Intent localIntent = new Intent();
                // From API 16 the system screen opens with this app's LiveWallpaperService
                // preselected; older versions get only the general chooser. The result comes back
                // to onActivityResult under SET_WALL_PAGE.
                if (Build.VERSION.SDK_INT > 15) {
                    localIntent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    localIntent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, LiveWallpaperService.class));
                } else {
                    localIntent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                }
                startActivityForResult(localIntent, SET_WALL_PAGE);
            } else {
                showInstallDialog(videoPath);
            }
        }

    }


    /**
     * Routes a path by setType. 0 asks for sound first. 1 saves trans_theme_path and opens the
     * transparent theme screen with the video_sound preference. 2 saves call_video_path and opens
     * the call video screen. Any other value does nothing.
     */
    private void inTypeSetWall(String videoPath) {
        if (setType == 0) {
            showSoundDialog(videoPath);
        } else if (setType == 1) { //半透明主题
            SharedPreferencesUtils.setStringDate("trans_theme_path", videoPath);
            Intent intent = new Intent();
            intent.putExtra("videoSound", SharedPreferencesUtils.getIntDate("video_sound"));
            intent.putExtra("url", videoPath);
            intent.putExtra("type", 0);
            intent.setClass(this, TransThemeActivity.class);
            startActivity(intent);
        } else if (setType == 2) {
                SharedPreferencesUtils.setStringDate("call_video_path", videoPath);
                Intent intent = new Intent();
                intent.putExtra("url", videoPath);
                intent.putExtra("type", 0);
                intent.setClass(this, SetCallVideoActivity.class);
                startActivity(intent);
        }

    }

    /**
     * Subscribes to RxBusDownGuangGaoApk events for the activity's lifetime.
     */
    private void reciverRxBus() {
        rxDownApk = RxBus.getDefault().toObservable(RxBusDownGuangGaoApk.class)
                .subscribe(new Consumer<RxBusDownGuangGaoApk>() {
                    @Override
                    public void accept(RxBusDownGuangGaoApk rxBusDownGuangGaoApk) throws Exception {
                        switch (rxBusDownGuangGaoApk.getType()) {
                            // Restores the current player's volume from the preference matching
                            // setType (desktop_video_sound for 0, video_sound otherwise), where 1
                            // means sound on. It then routes the event's URL if that URL is
                            // non-empty.
                            case ExchangeDataTag.DOWN_VIDEO_PLAY:
                                if (setType == 0) {
                                    if (SharedPreferencesUtils.getIntDate("desktop_video_sound") == 1) {
                                        VideoViewManager.instance().getCurrentVideoPlayer().setVolume(1,1);
                                    } else {
                                        VideoViewManager.instance().getCurrentVideoPlayer().setVolume(0,0);
                                    }
                                }else{
                                    if(SharedPreferencesUtils.getIntDate("video_sound") == 1){
                                        VideoViewManager.instance().getCurrentVideoPlayer().setVolume(1,1);
                                    }else{
                                        VideoViewManager.instance().getCurrentVideoPlayer().setVolume(0,0);
                                    }
                                }
                                if (!TextUtils.isEmpty(rxBusDownGuangGaoApk.getUrl())) {
                                    inTypeSetWall(rxBusDownGuangGaoApk.getUrl());
                                }

                                break;
                            // Setting isInstall to 1 lets toSetAnimWall open the system wallpaper
                            // screen and lets showDialogType skip the install dialog. The current
                            // videoPath is then routed, and the event URL is recorded with the
                            // installed flag false.
                            case ExchangeDataTag.NOT_INSTALL_APK:
                                isInstall = 1;
                                inTypeSetWall(videoPath);
                                SharedPreferencesUtil.instanseShareUtil().setVideoNetPath(VideoDetailActivity.this, rxBusDownGuangGaoApk.getUrl());
                                SharedPreferencesUtil.instanseShareUtil().setInstallApk(VideoDetailActivity.this, false);
                                break;
                            // Resets isInstall to 0 and records the URL with the installed flag
                            // true. It copies the bundled APK from assets to FileUtils.SDPATH and
                            // starts installation only if the copy succeeded.
                            case ExchangeDataTag.INSTALL_APK:
                                isInstall = 0;
                                SharedPreferencesUtil.instanseShareUtil().setVideoNetPath(VideoDetailActivity.this, rxBusDownGuangGaoApk.getUrl());
                                SharedPreferencesUtil.instanseShareUtil().setInstallApk(VideoDetailActivity.this, true);
                                boolean isCopy = ResourcesUtil.copyApkFromAssets(VideoDetailActivity.this, Constants.QISHI_ZHUO_MIAN, FileUtils.SDPATH);
                                if (isCopy) {
                                    InstallApk.installApk(VideoDetailActivity.this, FileUtils.SDPATH + Constants.QISHI_ZHUO_MIAN);
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * With the plugin present, the install dialog appears only when isInstall is 0 and the APK
     * copy at FileUtils.SDPATH has a higher version code than the installed plugin, e.g. 5 against
     * 3. Otherwise the path is routed. Without the plugin, an isInstall of 0 always shows the
     * install dialog.
     */
    private void showDialogType(String url) {
            if (WallUtil.isAvilible(this)) {

                if(isInstall == 0 && AndroidUtil.getApkInfoVersionCode(FileUtils.SDPATH + Constants.QISHI_ZHUO_MIAN,this) > AndroidUtil.getVersionCode(this,"com.dordario.plue")){
                    showInstallDialog(url);
                }else{
                    inTypeSetWall(url);
                }
            } else {

                if (isInstall == 0) {
                    showInstallDialog(url);
                } else {
                    inTypeSetWall(url);
                }
            }

    }

    /**
     * Reads the path at curPlayPosition from the source chosen by type, so the position must be a
     * valid index. When type is non-zero and localVideoInfo is null, the previous videoPath is
     * kept.
     */
    private void getVideoPath() {
        if (type == 0) {
            videoPath = MyVideoList.list.get(curPlayPosition).path;
        } else {
            if(localVideoInfo != null){
                videoPath = localVideoInfo.list.get(curPlayPosition).path;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Whether this package's live wallpaper is running decides
        // if the process whose pid WallUtil.getCurrServicePid returns is also killed after going
        // home.
        if (requestCode == SET_WALL_PAGE) { // 如果是从设置壁纸过来
            if (WallUtil.isLiveWallpaperRunning(this, this.getPackageName())) {
                //然后回到桌面
                WallUtil.toDesktop(this);
            } else {
                //然后回到桌面,并且杀掉进程
                WallUtil.toDesktop(this);
                WallUtil.killProcess(WallUtil.getCurrServicePid(this));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts on every resume because onPause releases the player.
        startPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**释放播放器资源*/
        VideoViewManager.instance().releaseVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // The video manager gets the back press first; the activity only handles it when the
        // manager reports not handling it.
        if (!VideoViewManager.instance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down what initData set up; each receiver is unregistered only if it was
        // registered.
        if (rxDownApk != null) {
            rxDownApk.dispose();
        }
        if(installApkDialog != null){
            installApkDialog.dismiss();
        }
        if(broadcastReceiver != null){
            unregisterReceiver(broadcastReceiver);
        }
        if(installBroadcastReceiver != null){
            unregisterReceiver(installBroadcastReceiver);
        }
    }
}
