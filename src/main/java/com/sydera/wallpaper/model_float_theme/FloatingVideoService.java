/*
 * Shows a looping video in a full-screen, see-through overlay window drawn above other apps.
 * `onCreate` gets the WindowManager and sets up the window layout params. Each start command calls
 * `showFloatingWindow`, which, if overlay permission is granted, inflates the view once and
 * reloads the video path and alpha from SharedPreferences. It then attaches the view to the
 * window, detaching it first if it is already there. A tag on `rootView` under the key
 * `R.layout.video_display` records whether the view is attached; `showFloatingWindow` and
 * `onDestroy` both read it before removing the view.
 */
package com.sydera.wallpaper.model_float_theme;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;

public class FloatingVideoService extends Service {

    private LayoutParams layoutParams;
    private WindowManager windowManager;
    View rootView;
    Context context;
    TextureVideoView videoView;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (layoutParams == null) {
            layoutParams = new LayoutParams();
        }

        // From Android 8.0, app overlay windows must use `TYPE_APPLICATION_OVERLAY`; older
        // versions use `TYPE_PHONE`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0特殊处理
            layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable and not touchable, so keys and touches pass through to whatever is
        // underneath; the overlay only displays.
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCHABLE
                | LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Covers the whole screen from the top-left corner, with x and y at 0.
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so there is no binder to return.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay goes with the service; taken off the window, its video releases its player.
        if (rootView != null && TextUtils.equals("window_view", (String) rootView.getTag(R.layout.video_display))) {
            windowManager.removeViewImmediate(rootView);
            // Clearing the tag marks the view as detached, so a later check will not try to remove
            // it a second time.
            rootView.setTag(R.layout.video_display, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showFloatingWindow();
        // If the system kills the service, `START_STICKY` restarts it and calls this again with a
        // null intent. `showFloatingWindow` ignores the intent, so the overlay comes back.
        return START_STICKY;
    }

    @SuppressLint("Range")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void showFloatingWindow() {
        // `Settings.canDrawOverlays` needs API 23, hence the `@RequiresApi`. Without the
        // permission the call does nothing and reports nothing.
        if (Settings.canDrawOverlays(context)) {
            if (rootView == null) {
                rootView = LayoutInflater.from(context).inflate(R.layout.video_display, null);
            }
            videoView = (TextureVideoView) rootView.findViewById(R.id.texture_video_view);
            // The path and alpha are read again on every start command, so a newly chosen theme or
            // transparency applies on the next start. View alpha runs from 0 (invisible) to 1
            // (opaque).
            videoView.setVideoPath(SharedPreferencesUtils.getStringDate("trans_theme_path"));
            videoView.setAlpha(SharedPreferencesUtils.getFloatDate("video_trans_value"));
            videoView.start();
            // Looping is switched on from the prepared callback, once the `MediaPlayer` exists, so
            // the video repeats without end.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(true);
                }
            });
            // 已添加过则先移除再重新添加
            if (TextUtils.equals("window_view",(String)rootView.getTag(R.layout.video_display))) {
                windowManager.removeViewImmediate(rootView);
            }
            // The tag is set before `addView` so that the next call, or `onDestroy`, knows the
            // view must be removed. Adding a view that is already attached to the WindowManager
            // throws an exception.
            rootView.setTag(R.layout.video_display,"window_view");
            windowManager.addView(rootView, layoutParams);
        }
    }
}
