package com.sydera.livewallpaper.model_comment.utils_share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareManager {

    private static ShareManager manager;
    private Activity activity;

    private SHARE_MEDIA shareMedia;

    private ShareManager(Activity activity){
        this.activity = activity;
    }

    /**
     * Built once. Each call hands it the calling Activity, so builders share from the screen
     * that asked.
     */
    public static ShareManager getInstance(Activity activity){
        if (manager == null){
            synchronized (ShareManager.class){
                if (manager == null){
                    manager = new ShareManager(activity);
                }
            }
        }
        manager.activity = activity;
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
        return new ShareForText(activity, shareMedia, text);
    }

    public ShareForImage shareImage(Object thumb){ // 分享图片
        return new ShareForImage(activity, shareMedia, thumb);
    }

    public ShareForWeb shareWeb(String url){
        return new ShareForWeb(activity, shareMedia, url);
    }
}
