/*
 * Shares plain text through the Umeng social SDK to one platform. An optional result listener can
 * be attached with the chained setCallback before share() is called.
 */
package com.sydera.livewallpaper.model_comment.utils_share;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareForText {

    private Activity activity;
    private SHARE_MEDIA shareMedia;
    private UMShareListener callback;
    /**
     * Stored as given, null included; nothing here checks it before sharing.
     */
    private String text;

    public ShareForText(Activity activity, SHARE_MEDIA shareMedia, String text) {
        this.activity = activity;
        this.shareMedia = shareMedia;
        this.text = text;
    }

    public ShareForText setCallback(UMShareListener callback) { // 分享结果回调
        this.callback = callback;
        return this;
    }

    public void share() {
        // With no listener set, the action is sent without any callback, so the caller gets no
        // result notice.
        if (callback == null) {
            new ShareAction(activity).setPlatform(shareMedia)
                    .withText(text)
                    .share();
        } else {
            new ShareAction(activity).setPlatform(shareMedia)
                    .withText(text)
                    .setCallback(callback)
                    .share();
        }
    }
}
