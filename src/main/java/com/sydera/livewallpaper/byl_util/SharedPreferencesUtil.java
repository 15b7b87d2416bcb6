/*
 * Lazily created singleton that reads and writes the wallpaper's video settings in one
 * SharedPreferences file: local and remote video paths, sound, saved list data, play index, page
 * number and an install flag. Each setter writes one key and commits synchronously, and each
 * getter reads one key with a fixed default. The path and sound methods open the file with
 * MODE_MULTI_PROCESS and the rest with MODE_PRIVATE, but all use the same file name, so they share
 * one store.
 */
package com.sydera.livewallpaper.byl_util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /**
     * The private constructor leaves instanseShareUtil as the only way to get an instance.
     */
    private SharedPreferencesUtil() {
    }

    /**
     * The shared instance stays null until the first call to instanseShareUtil.
     */
    private static SharedPreferencesUtil sharedPreferencesUtil;



    public static SharedPreferencesUtil instanseShareUtil() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if(sharedPreferencesUtil == null){
            //添加锁
            synchronized (SharedPreferencesUtil.class){
                if(sharedPreferencesUtil == null){
                    sharedPreferencesUtil  = new SharedPreferencesUtil();
                }
            }
        }
        return sharedPreferencesUtil;
    }

    /**
     * All keys below live in this one file, so renaming the file or a key hides values already
     * saved under the old name.
     */
    private String FILE_NAME = "douyingril";//文件名
    private String VIDEO_PATH = "video_path"; //默认视频地址
    private String VIDEO_SOUND = "desktop_video_sound"; //声音 (the key the wallpaper service reads)
    private String INSTALL_APK = "install_apk";//安装包是否存在
    private String VIDEO_DATA = "video_data"; //recy data
    private String VIDEO_INDEX = "video_index"; //video play index
    private String VIDEO_PAGE = "video_page";
    private String CURR_VIDEO_URL = "video_url";

    // 视频地址
    public void setVideoPath(Context context, String videoPath) {
        // commit blocks until the value is written, so the calling thread waits on storage I/O.
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putString(VIDEO_PATH, videoPath);
        editor.commit();
    }

    public String getVideoPath(Context context) {
        SharedPreferences shared = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // An empty string means no path has been saved yet.
        return shared.getString(VIDEO_PATH, "");
    }

    // 视频声音
    public void setVideoSound(Context context, int soundData) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS).edit();
        editor.putInt(VIDEO_SOUND, soundData);
        editor.commit();
    }

    public int getVideoSound(Context context) {
        SharedPreferences shared = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Returns 0 until a sound value has been saved.
        return shared.getInt(VIDEO_SOUND, 0);
    }

    // 安装包是否存在
    public void setInstallApk(Context context, boolean isInstall) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(INSTALL_APK, isInstall);
        editor.commit();
    }

    public boolean getInstallApk(Context context) {
        SharedPreferences shared = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns false until the flag has been set.
        return shared.getBoolean(INSTALL_APK, false);
    }

    // 保存视频数据
    public void setVideoData(Context context, String videoData) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(VIDEO_DATA, videoData);
        editor.commit();
    }

    public String getVideoData(Context context) {
        SharedPreferences shared = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return shared.getString(VIDEO_DATA, "");
    }

    // 保存视频index
    public void setVideoIndex(Context context, int videoIndex) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(VIDEO_INDEX, videoIndex);
        editor.commit();
    }

    public int getVideoIndex(Context context) {
        SharedPreferences shared = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return shared.getInt(VIDEO_INDEX, 0);
    }

    // 当前页码
    public void setVideoPage(Context context, int curPage) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(VIDEO_PAGE, curPage);
        editor.commit();
    }

    public int getVideoPage(Context context) {
        SharedPreferences shared = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The page defaults to 1, unlike the index, which defaults to 0, so a first load starts at
        // page 1.
        return shared.getInt(VIDEO_PAGE, 1);
    }

    // 视频地址
    public void setVideoNetPath(Context context, String netPath) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(CURR_VIDEO_URL, netPath);
        editor.commit();
    }

    public String getVideoNetPath(Context context) {
        SharedPreferences shared = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // An empty string means no remote URL has been saved.
        return shared.getString(CURR_VIDEO_URL, "");
    }
}
