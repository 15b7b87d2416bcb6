/*
 * Live wallpaper that plays a video file on the wallpaper surface through IjkMediaPlayer, taking
 * the path from shared preferences under "video_path". The service registers InfoChangReceiver,
 * which saves a newly broadcast path into those preferences. Each engine registers its own
 * receiver for sound and power-saving toggles, and these write the service-level isSound and
 * savePower fields that all engines share. An engine builds a player when its surface is created
 * and starts it once it is prepared. It pauses the player when hidden and releases it when the
 * surface is destroyed, and a double tap opens WallPaperPrewActivity for the current fileName.
 */
package com.sydera.wallpaper.byl_service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.sydera.wallpaper.WallPaperPrewActivity;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LiveWallpaperService extends WallpaperService {
    private IntentFilter intentFilter;
    private InfoChangReceiver infoChangReceiver;
    private String fileName;
    private VideoEngine videoEngine;
    /**
     * Read once, when the service instance is built. After that only a "save_power" broadcast
     * changes it.
     */
    private boolean savePower=SharedPreferencesUtils.getBooleanDate("video_power_saving");
    /**
     * A value of 1 means sound on, and any other value mutes the player. Read once here, then
     * updated by "video_sound" broadcasts.
     */
    private int isSound=SharedPreferencesUtils.getIntDate("desktop_video_sound");
    private BroadcastReceiver broadcastReceiver;

    @Override
    public Engine onCreateEngine() {
        // Every call builds a new engine, and the preview and the installed wallpaper can each ask
        // for one. This field keeps only the most recent engine.
        videoEngine=new VideoEngine();
        return videoEngine;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
    @Override
    public void onCreate() {
        // A VIDEO_PATH broadcast only stores the new path. A running player keeps its source until
        // startPlay runs again on the next surface creation.
        intentFilter=new IntentFilter();
        intentFilter.addAction("com.sydera.wallpaper.VIDEO_PATH");
        infoChangReceiver=new InfoChangReceiver();
        registerOwnReceiver(infoChangReceiver, intentFilter);
        super.onCreate();
    }

    /** Registers a receiver that only this app's own broadcasts reach. */
    private void registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 and above the RECEIVER_NOT_EXPORTED flag keeps other apps' broadcasts out.
        // Below that, the broadcaster must hold the named permission.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, "com.sydera.livewallpaper.permission.OWN_BROADCAST", null);
        }
    }

    @Override
    public void onDestroy() {
        // A receiver registered in onCreate has to be unregistered before the service dies, or the
        // context leaks it.
        if (infoChangReceiver!=null) unregisterReceiver(infoChangReceiver);
        if (broadcastReceiver!=null) unregisterReceiver(broadcastReceiver);

        super.onDestroy();
    }

    class VideoEngine extends Engine implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener {

        /**
         * Null before onSurfaceCreated and after onSurfaceDestroyed, so the callbacks that use it
         * check for null first.
         */
        private IjkMediaPlayer mMediaPlayer;
        /**
         * count, firstClick and secondClick hold double-tap state. totalTime is the 1000 ms window
         * within which two taps count as a double tap.
         */
        private int count  = 0;
        private long firstClick  = 0;
        private long secondClick  = 0;
        private float moveX;
        private final int totalTime  = 1000;
        private AtomicInteger atomicInteger=new AtomicInteger(0);
        private Runnable runnable  = null;
        // Each engine (preview and wallpaper may run at once) keeps its own receiver.
        private BroadcastReceiver broadcastReceiver;


        @Override
        public void onCreate(final SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            LogUtils.i("video_path1", "--" + SharedPreferencesUtils.getStringDate("video_path"));
            // Every intent with this action carries an "action" extra that selects which setting
            // changes.
            IntentFilter intentFilter=new IntentFilter("com.sydera.wallpaper");
            broadcastReceiver=new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action=intent.getStringExtra("action");
                    if (action.equals("video_sound")) {
                        // Writes the outer service field, so other engines and later visibility
                        // changes also pick up the new sound setting.
                        isSound=intent.getIntExtra("is_sound",0);
                        if (mMediaPlayer!=null){
                            if(isSound==1){
                                mMediaPlayer.setVolume(1.0F, 1.0F);
                            } else{
                                mMediaPlayer.setVolume(0.0F, 0.0F);
                            }
                        }
                    }else if (action.equals("save_power")){
                        // true pauses the current player at once and false resumes it, without
                        // waiting for a visibility change.
                        savePower=intent.getBooleanExtra("video_power_save",false);
                        if (mMediaPlayer!=null){
                            if (savePower){
                                mMediaPlayer.pause();
                            }else{
                                mMediaPlayer.start();
                            }
                        }
                    }
                }
            };
            registerOwnReceiver(broadcastReceiver,intentFilter);

        }

        @Override
        public void onDestroy() {
            // Unregisters only this engine's receiver. The service's own receiver stays registered
            // until the service is destroyed.
            LiveWallpaperService.this.unregisterReceiver(broadcastReceiver);
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // On becoming visible, the volume is reapplied because isSound may have changed while
            // hidden. Playback resumes only when power saving is off. Becoming hidden always
            // pauses.
            if (mMediaPlayer != null){
                if(visible){
                    if (isSound==1){
                        mMediaPlayer.setVolume(1.0F, 1.0F);
                    }else{
                        mMediaPlayer.setVolume(0.0F, 0.0F);
                    }
                    //省电模式
                    if (!savePower){
                        mMediaPlayer.start();
                    }
                }else{
                    mMediaPlayer.pause();
                }
            }
        }

        private void startPlay() {
            try {
                // The path is reread from preferences on every call, so a path saved by
                // InfoChangReceiver takes effect here. fileName is also what a double tap passes
                // to the preview screen.
                fileName=SharedPreferencesUtils.getStringDate("video_path");
                if (mMediaPlayer != null) {

                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setDataSource(fileName);
                    mMediaPlayer.setOnPreparedListener(this);
                    mMediaPlayer.setOnCompletionListener(this);
                    // prepareAsync returns at once, and playback actually begins in onPrepared.
                    // Looping is why onCompletion can stay empty.
                    mMediaPlayer.prepareAsync();
                    mMediaPlayer.setLooping(true);
                    if (isSound==1){
                        mMediaPlayer.setVolume(1.0F, 1.0F);
                    }else{
                        mMediaPlayer.setVolume(0.0F, 0.0F);
                    }
                }
            } catch (IOException e) {
                // If setDataSource throws, the player is never prepared, so onPrepared never runs
                // and the surface shows no video.
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            LogUtils.i("onSurfaceCreated","---onSurfaceCreated");
            // Each new surface gets a fresh player. The previous one was stopped and released in
            // onSurfaceDestroyed.
            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setSurface(holder.getSurface());
            startPlay();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            LogUtils.i("onSurfaceChanged","---onSurfaceChanged");
        }


        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            LogUtils.i("onSurfaceDestroyed","---onSurfaceDestroyed");
            if (isSound==1){
                mMediaPlayer.setVolume(1.0F, 1.0F);
            }else{
                mMediaPlayer.setVolume(0.0F, 0.0F);
            }
            super.onSurfaceDestroyed(holder);
            if (mMediaPlayer != null) {
                // Stopping and releasing frees the native player. Setting the field to null tells
                // the visibility callback and the delayed runnable in onPrepared that the player
                // is gone.
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
                // A tap is a DOWN followed by an UP whose horizontal position moved less than 10
                // px.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    moveX  = event.getX();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(moveX - event.getX()) < 10) {
                        // Trace: a tap at 5000 ms sets count 1 and firstClick 5000. With
                        // secondClick still 0 the difference is negative, but the secondClick > 0
                        // test blocks the launch. A tap at 5400 sets secondClick 5400, and 400 <
                        // 1000 opens the preview and resets all three values. If that second tap
                        // came at 6500 instead, 1500 ≥ 1000, so 6500 becomes the new firstClick
                        // with count 1.
                        count++;
                        if (count  == 1) {
                            firstClick  = System.currentTimeMillis();
                        } else {
                            secondClick  = System.currentTimeMillis();
                        }

                        if (secondClick  - firstClick  < totalTime) {
                            LogUtils.i("secondClick", "---" + secondClick);
                            if (firstClick  > 0 && secondClick  > 0) {
                                Intent intent  = new Intent(LiveWallpaperService.this.getApplication(), WallPaperPrewActivity.class);
                                intent.putExtra("fileName", fileName);
                                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                                // service context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                LiveWallpaperService.this.startActivity(intent);
                                count  = 0;
                                firstClick  = 0;
                                secondClick  = 0;
                            }
                        } else {
                            firstClick  = secondClick;
                            count  = 1;
                        }
                    }

                }
        }

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
        }

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            mMediaPlayer.start();
            // Reads the preference again rather than the savePower field. After 500 ms the
            // runnable toggles the player: a playing player is paused, so in power-saving mode the
            // video plays for about half a second and then stops.
            if (SharedPreferencesUtils.getBooleanDate("video_power_saving")){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The surface may be gone, and its player released, by now.
                        if (mMediaPlayer == null) return;
                        if (mMediaPlayer.isPlaying()){
                            mMediaPlayer.pause();
                        }else{
                            mMediaPlayer.start();
                        }
                    }
                },500);
            }
        }

    }
    class InfoChangReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores the path so the next startPlay, on any engine, uses it. The current player is
            // left untouched.
            fileName=intent.getStringExtra("video_path");
            LogUtils.i("video_path2", "--"+fileName);
            SharedPreferencesUtils.setStringDate("video_path",fileName);
        }
    }

}
