/*
 * Places itself as a full-screen window above other apps through MyWindowManager and plays a video
 * in a TextureVideoView that fills it. The calls go in this order: construction,
 * setViewLayoutParams to add the window, then startVideos. setAlpha may come before or after the
 * window is added, because the value is kept in a field and only pushed to the window once
 * layoutParams exists. clearView removes the window.
 */
package com.sydera.wallpaper.model_trans_theme;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.wallpaper.model_call.MyWindowManager;

/**
 * Full-screen see-through overlay of the transparent theme: it plays the chosen video in a loop,
 * with the sound chosen for it ("video_sound"), above other apps, and every touch passes through
 * it. This FrameLayout itself goes into the window.
 */
public class FloatingView extends FrameLayout {

    private TextureVideoView videoView;
    private MyWindowManager myWindowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Starts at the lowest allowed value, so a window added before any setAlpha call is nearly
     * invisible.
     */
    private float alpha = 0.1f;

    public FloatingView(Context context) {
        super(context);
        videoView = new TextureVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        myWindowManager = MyWindowManager.get(context);
    }

    /**
     * 添加全屏、不可触摸的悬浮窗
     */
    public void setViewLayoutParams() {
        // Setting layoutParams here is what lets later setAlpha calls update the live window.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        // TYPE_PHONE can no longer be used for app overlays from API 26.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Neither focusable nor touchable: keys and touches go to the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The stored alpha is applied here, so a value set before the window existed takes effect
        // now.
        layoutParams.alpha = alpha;
        myWindowManager.addView(this, layoutParams);
    }

    /**
     * 设置悬浮窗透明度
     * <p>
     * The value is clamped to 0.1..0.8, as in the theme's preview, and set on the window: from
     * Android 12 touches pass through another app's overlay only while its window alpha is at most
     * 0.8.
     */
    @Override
    public void setAlpha(float alpha) {
        // For example, 0.95 becomes 0.8 and 0.05 becomes 0.1. This override never calls the View
        // version, so only the window's alpha changes, not the view's own.
        this.alpha = Math.max(0.1f, Math.min(0.8f, alpha));
        if (layoutParams != null) {
            layoutParams.alpha = this.alpha;
            myWindowManager.updateWindow(this, layoutParams);
        }
    }

    /**
     * 循环播放视频，声音按所选
     */
    public void startVideos(String path) {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The preference is read at each prepare, so a changed setting applies from the
                // next video. A value of 1 plays at full volume and any other value mutes.
                float volume = SharedPreferencesUtils.getIntDate("video_sound") == 1 ? 1f : 0f;
                mp.setVolume(volume, volume);
                mp.setLooping(true);
            }
        });
        // The listener is set before the path, so the first prepare already sees it.
        videoView.setVideoPath(path);
        videoView.start();
    }

    /**
     * 关闭悬浮窗；离开窗口的视频随之释放
     */
    public void clearView() {
        myWindowManager.removeView(this);
    }
}
