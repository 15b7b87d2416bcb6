/*
 * Wraps the system AudioManager in one shared instance that reads and sets the music stream volume
 * and maps the ringer mode to small codes. CloseVolume saves the current music level before
 * muting, and OpenVolume later restores that saved level, so the two are meant to be called in
 * that order. The saved level lives only in this instance.
 */
package com.sydera.livewallpaper.model_comment.utils_volume;

import android.content.Context;
import android.media.AudioManager;

public class VolumeManager {

    public static VolumeManager manager;
    private Context context;
    protected AudioManager mAudioManager;
    private int volumeNum;//缓存的音量大小

    private VolumeManager(Context context) {
        this.context = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Creates the instance lazily with a double check under the class lock. The first caller's
     * Context is kept, and the Context passed on every later call is ignored.
     */
    public static VolumeManager getInstance(Context context) {
        if (manager == null) {
            synchronized (VolumeManager.class) {
                if (manager == null) {
                    manager = new VolumeManager(context);
                }
            }
        }
        return manager;
    }


    /**
     * 获取单前音量值
     *
     * @return
     */
    public int getVolumeCount() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 得到单前的声音模式
     */
    public int getVolumeModel() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Any ringer mode outside the three cases below yields -1.
        int model = audioManager.getRingerMode();
        switch (model) {
            case AudioManager.RINGER_MODE_NORMAL:
                return 2;// 正常模式
            case AudioManager.RINGER_MODE_SILENT:
                return 0;// 静音模式

            case AudioManager.RINGER_MODE_VIBRATE:
                return 1;// 震动模式

            default:
                break;
        }
        return -1;
    }

    /**
     * 打开声音
     */
    public void OpenVolume() {
        // A stream muted by CloseVolume reopens at the level it saved; one sounding keeps its own.
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0) {
            volumeNum = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // With no level saved, a muted stream reopens at 40% of max, truncated. For example, max
        // 15 gives 6.
        if (volumeNum == 0) {
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * 0.4), 0);
        } else {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeNum, 0);
        }
    }

    /**
     * 关闭声音
     */
    public void CloseVolume() {
        // Saves the level before muting so OpenVolume can restore it. Calling this twice in a row
        // saves 0, so OpenVolume then falls back to 40% of max.
        volumeNum = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

}
