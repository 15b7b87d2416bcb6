/*
 * Plays a looping video file as the live wallpaper. onCreateEngine registers a receiver that
 * stores the file name from VIDEO_PARAMS_CONTROL_ACTION broadcasts in the shared fileName field.
 * It then builds a VideoEngine, which keeps that receiver so it can unregister it later. When the
 * engine's surface appears, it falls back to the stored FILE_NAME preference if no broadcast has
 * set a name, plays on the surface, and sets the music volume from a preference. Visibility
 * changes pause and resume the player, and surface loss sends a "desktop" broadcast and releases
 * the player. Service-level receivers change the volume on video_sound broadcasts and log
 * video_data broadcasts.
 */
package com.sydera.livewallpaper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.sydera.livewallpaper.utils.SharedPreferencesUtils;

import java.io.IOException;

public class LiveWallpaperService extends WallpaperService {
    /**
     * Volume receiver, created once by changeSound and shared by all engines; unregistered in the
     * service's onDestroy.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Overwritten by every onCreateEngine call, so each engine must copy it when it is built.
     */
    private BroadcastReceiver mVideoParamsControlReceiver;

    /**
     * Shared by all engines; once set, it stays in use for later surfaces until another broadcast
     * changes it.
     */
    private String fileName;
    private IntentFilter intentFilter;
    private NetChangReceiver netChangReceiver;
    public static final String VIDEO_PARAMS_CONTROL_ACTION = "com.sydera.livewallpaper"; //动态设置控制动作
    public static final String VIDEO_SOUND_ACTION = "video_sound";
    public static final int ACTION_VOICE_SILENCE = 0x0006E;//静音
    public static final int ACTION_VOICE_NORMAL = 0x0006F;//有声音
    public static final int ACTION_VIDEO_DATA = 0x00070;
    public static final String KEY_ACTION = "action";
    public static final String IS_SOUND = "is_sound";
    public static final String FILE_NAME = "file_name";



    @Override
    public Engine onCreateEngine() {
        IntentFilter intentFilter = new IntentFilter(VIDEO_PARAMS_CONTROL_ACTION);
        mVideoParamsControlReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the "file_name" extra sets this to null, so the next surface
                // falls back to the stored preference.
                fileName = intent.getStringExtra("file_name");
            }
        };
        // One receiver is registered per engine, and that engine's onDestroy unregisters it.
        registerReceiver(mVideoParamsControlReceiver, intentFilter);
        // 我们自己定义了一个类继承自Engine；
        return new VideoEngine();
    }

    class VideoEngine extends Engine {

        private MediaPlayer mMediaPlayer;
        // This engine's own receiver, registered just before the engine was made.
        private final BroadcastReceiver paramsReceiver = mVideoParamsControlReceiver;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onDestroy() {
            // The player can already be null here if the surface was destroyed first.
            if (mMediaPlayer != null) mMediaPlayer.release();
            unregisterReceiver(paramsReceiver);
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // no player while the surface is gone
            if (mMediaPlayer == null) return;
            if (visible) {
                mMediaPlayer.start();

            } else {
                mMediaPlayer.pause();

            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Broadcast values win over the stored preference, which is read only when no name has
            // been received.
            if (fileName == null){
                fileName = SharedPreferencesUtils.getStringDate(FILE_NAME);
            }
            // 当SurfaceView中的Surface被创建的时候被调用
            // 在这里我们指定MediaPlayer在当前的Surface中进行播放
            if (mMediaPlayer == null) {
                // The player is null on the first surface and again after every surface loss,
                // because onSurfaceDestroyed clears it.
                mMediaPlayer = new MediaPlayer();
            }
            try {
                //通过name进行播放
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // 这里设置播放的视频源
                mMediaPlayer.setDataSource(fileName);
                // Looping makes the wallpaper restart the clip at its end instead of stopping on
                // the last frame.
                mMediaPlayer.setLooping(true);
                // 设置显示视频显示在SurfaceView上
                mMediaPlayer.setSurface(holder.getSurface());


                // This changes the device-wide music stream volume, not just this player: "1" sets
                // index 5, and any other value sets 0.
                AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                String soound_switch = SharedPreferencesUtils.getStringDate("soound_switch");
                if (soound_switch.equals("1")){
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
                }else {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                }




                // Only the first call registers the receiver; later surfaces reuse it.
                changeSound(mMediaPlayer);

                // Playback starts only in onPrepared, because starting before preparation finishes
                // is not allowed.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        //这里就可以通过mMediaPlayer来调用播放暂停了。
                        mMediaPlayer.start();
                        // getDuration reports the clip length in milliseconds.
                        Log.i("time",mMediaPlayer.getDuration()+"");
                    }
                });
            } catch (IOException e) {
                // A bad or unreadable file name ends here, and the surface stays without playback.
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // 当SurfaceView中的Surface被摧毁的时候被调用
            // 在这里我们将MediaPlayer释放
            toDesktop();
            super.onSurfaceDestroyed(holder);
            // Releasing frees the player, which must not be used again, hence the null that
            // follows.
            mMediaPlayer.release();
            // a surface made again gets a new player
            mMediaPlayer = null;
        }

    }

    /**
     * Registers one volume receiver for VIDEO_SOUND_ACTION on first use; an extra of "1" sets
     * music volume 5, and anything else mutes it.
     */
    private void changeSound(final MediaPlayer videoPlayer) {
        IntentFilter intentFilter = new IntentFilter(VIDEO_SOUND_ACTION);
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (intent.getStringExtra(IS_SOUND).equals("1")) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
                    } else {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    }
                }
            };
            registerReceiver(mReceiver, intentFilter);
        }
    }

    @Override
    public void onCreate() {
        // Listens for the "video_data" action; NetChangReceiver only logs when it arrives.
        intentFilter = new IntentFilter();
        intentFilter.addAction("video_data");
        netChangReceiver = new NetChangReceiver();
        registerReceiver(netChangReceiver, intentFilter);
        super.onCreate();
    }


    class NetChangReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("MainActivity", "飞行模式启动~");
        }
    }

    /**
     * Sends a bare "desktop" action with no extras; the receivers are elsewhere in the app.
     */
    public void toDesktop() {
        Intent intent = new Intent("desktop");
        sendBroadcast(intent);
    }


    @Override
    public void onDestroy() {
        // Unregisters only the service-level receivers; each engine unregisters its own params
        // receiver.
        super.onDestroy();
        unregisterReceiver(netChangReceiver);
        unregisterReceiver(mReceiver);
    }
}
