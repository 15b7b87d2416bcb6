package com.sydera.livewallpaper.model_comment.utils_share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

public class ShareManager {

    private static ShareManager manager;
    private WeakReference<Activity> activity;

    private SHARE_MEDIA shareMedia;

    private ShareManager(Activity activity){
        this.activity = new WeakReference<>(activity);
    }

    /**
     * Built once. Each call hands it the calling Activity, so builders share from the screen
     * that asked; the instance holds it weakly, so a finished screen is not kept.
     */
    public static ShareManager getInstance(Activity activity){
        if (manager == null){
            synchronized (ShareManager.class){
                if (manager == null){
                    manager = new ShareManager(activity);
                }
            }
        }
        manager.activity = new WeakReference<>(activity);
        return manager;
    }

    /**
     * Because the instance is global, this platform stays for every later builder until changed.
     */
    public ShareManager shareType(SHARE_MEDIA shareMedia){ // 分享的类型
        this.shareMedia = shareMedia;
        return this;
    }

    /**
     * Each builder takes the activity and platform as they are at creation.
     */
    public ShareForText shareText(String text){ // 分享纯文字
        return new ShareForText(activity.get(), shareMedia, text);
    }

    public ShareForImage shareImage(Object thumb){ // 分享图片
        return new ShareForImage(activity.get(), shareMedia, thumb);
    }

    public ShareForWeb shareWeb(String url){
        return new ShareForWeb(activity.get(), shareMedia, url);
    }
}
