/*
 * Plays one video, whose path arrives in the "url" extra, and lets the user reuse it as a
 * transparent theme, a call-show video or the desktop live wallpaper. The theme and call-show
 * buttons pass the same path on in a "url" extra. The wallpaper button stores the path under
 * "video_path", opens the system live-wallpaper screen and, when that screen returns, sends the
 * user to the desktop. The player joins VideoViewManager when it starts and is released through it
 * in onDestroy.
 */
package com.sydera.wallpaper.model_mine.more_set.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_service.LiveWallpaperService;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.byl_util.WallUtil;
import com.sydera.wallpaper.model_call.activity.SetCallVideoActivity;
import com.sydera.wallpaper.model_trans_theme.activity.TransThemeActivity;

public class LoopListDetailActivity extends BaseFullActivity implements View.OnClickListener {

    private IjkVideoView ijkVideoView;
    private String path;
    /**
     * Request code for the wallpaper screen; onActivityResult matches on this value alone.
     */
    private int SET_WALL_PAGE = 100;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_loop_list_detail);
    }

    @Override
    public void initView() {
        ijkVideoView = (IjkVideoView) findViewById(R.id.videoPlayer);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.txtTransparentTheme).setOnClickListener(this);
        findViewById(R.id.txtDesktopWallpaper).setOnClickListener(this);
        findViewById(R.id.txtCallShow).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Kept in a field because every button reuses it.
        path = getIntent().getStringExtra("url");
        ijkVideoView.setUrl(path);
        ijkVideoView.addToVideoViewManager();
        ijkVideoView.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.txtTransparentTheme:
                Intent intentTheme = new Intent();
                intentTheme.putExtra("url", path);
                intentTheme.setClass(LoopListDetailActivity.this, TransThemeActivity.class);
                startActivity(intentTheme);
                break;
            case R.id.txtDesktopWallpaper:
                // Before the system screen opens, three steps run in order. The current wallpaper
                // is cleared, the power-saving flag that FunctionSwitchActivity toggles is set to
                // false, and the path is saved as "video_path".
                WallUtil.clearWallpaper(LoopListDetailActivity.this);
                SharedPreferencesUtils.setBooleanDate("video_power_saving", false);
                SharedPreferencesUtils.setStringDate("video_path", path);
                Intent intent = new Intent();
                // API 16 and above can open LiveWallpaperService directly in the change screen;
                // older versions only get the general live wallpaper chooser.
                if (Build.VERSION.SDK_INT > 15) {
                    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(LoopListDetailActivity.this, LiveWallpaperService.class));
                } else {
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                }
                startActivityForResult(intent, SET_WALL_PAGE);
                break;
            case R.id.txtCallShow:
                Intent intentCall = new Intent();
                intentCall.putExtra("url", path);
                intentCall.setClass(LoopListDetailActivity.this, SetCallVideoActivity.class);
                startActivity(intentCall);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the user is sent to the desktop whether the wallpaper was
        // applied or cancelled.
        if (requestCode == SET_WALL_PAGE) {
            WallUtil.toDesktop(LoopListDetailActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoViewManager.instance().releaseVideoPlayer();
    }
}
