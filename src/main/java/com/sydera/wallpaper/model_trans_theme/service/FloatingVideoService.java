/*
 * Keeps a floating video view on screen while the service runs, built from the saved video path
 * and transparency value. Every start command discards any current view and builds a fresh
 * FloatingView, and onDestroy clears it. The static helpers start and stop the service through the
 * application context, so callers need no Context of their own.
 */
package com.sydera.wallpaper.model_trans_theme.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.sydera.livewallpaper.VqsApplication;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.wallpaper.model_trans_theme.FloatingView;
import com.sydera.wallpaper.model_trans_theme.TextureVideoView;

public class FloatingVideoService extends Service {

    private Context context;

    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    private View rootView;
    private FloatingView floatingView;
    private TextureVideoView videoView;
    private IjkVideoView ijkVideoView;

    @Override
    public void onCreate() {
        super.onCreate();
        context = VqsApplication.context;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started and stopped.
        return null;
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so calling startService again rebuilds the view with the
        // current preferences.
        showFloatingWindow();
        return super.onStartCommand(intent, flags, startId);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void showFloatingWindow() {
        // A start while one is shown replaces it.
        if (floatingView != null) {
            floatingView.clearView();
        }
        floatingView = new FloatingView(this);
        floatingView.setViewLayoutParams();
        // The transparency comes from "video_trans_value" and the video from "trans_theme_path",
        // both read at the moment of the start.
        floatingView.setAlpha(SharedPreferencesUtils.getFloatDate("video_trans_value"));
        floatingView.startVideos(SharedPreferencesUtils.getStringDate("trans_theme_path"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the service, for example through clearService, removes the floating view.
        if (floatingView!=null){
            floatingView.clearView();
        }
    }
    /**
     * Stops the service through the application context; onDestroy then clears the view.
     */
    public static void clearService() {
        VqsApplication.context.stopService(new Intent(VqsApplication.context, FloatingVideoService.class));

    }

    public static void startService() {
        VqsApplication.context.startService(new Intent(VqsApplication.context, FloatingVideoService.class));

    }
}
