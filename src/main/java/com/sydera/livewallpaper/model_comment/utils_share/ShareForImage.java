/*
 * Builds an image share through the Umeng social SDK. The constructor turns the given image source
 * into a UMImage. The chained setters then add text and a result listener. share() sends
 * everything to the platform fixed at construction, and each call starts a fresh ShareAction from
 * the stored Activity, image and text.
 */
package com.sydera.livewallpaper.model_comment.utils_share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class ShareForImage {

    private Activity activity;
    private SHARE_MEDIA shareMedia;
    private UMShareListener callback;
    private UMImage image;
    /**
     * Defaults to an empty string, so text is non-null unless setText(null) is called.
     */
    private String text = "";

    //shareMedia：分享的平台 比如：微信、QQ、微博之类的
    //text：描述的文字
    //thumb：图片
    //callback：回调

    //Object：Bitmap、String、Integer、File、byte[]

    public ShareForImage(Activity activity, SHARE_MEDIA shareMedia, Object thumb) {
        this.activity = activity;
        this.shareMedia = shareMedia;

        // The branch is picked by the runtime type of thumb. For example, an Integer goes to the
        // resource-ID constructor and a String to the URL one.
        if (thumb instanceof Integer) { //传入的是图片本地资源ID

            image = new UMImage(activity, (int) thumb);

        } else if (thumb instanceof String) { //传入的图片是网络链接

            image = new UMImage(activity, (String) thumb);

        } else if (thumb instanceof File) { //传入的图片是本地文件

            image = new UMImage(activity, (File) thumb);

        } else if (thumb instanceof Bitmap) { //传入Bitmap类型

            image = new UMImage(activity, (Bitmap) thumb);

        } else if (thumb instanceof byte[]) { //传入byte数组

            image = new UMImage(activity, (byte[]) thumb);

        } else {

            // Any other type, and null, fails here, so an instance always holds an image.
            throw new RuntimeException("传入的图片参数格式有误！");
        }


        image.setThumb(image);// 设置缩略图的方法
        image.compressStyle = UMImage.CompressStyle.SCALE; // 大小压缩
        image.compressFormat = Bitmap.CompressFormat.PNG; // 压缩格式

    }

    public ShareForImage setCallback(UMShareListener callback) { // 分享结果回调
        this.callback = callback;
        return this;
    }

    /**
     * Returns this, so calls can be chained before share().
     */
    public ShareForImage setText(String text) {
        this.text = text;
        return this;
    }

    public void share() {
        // Both branches send the same text and image. They differ only in whether the result
        // listener is attached.
        if (callback == null) {
            new ShareAction(activity).setPlatform(shareMedia)
                    .withText(text)
                    .withMedia(image)
                    .share(); // 发起分享

        } else {
            new ShareAction(activity).setPlatform(shareMedia)
                    .withText(text)
                    .withMedia(image)
                    .setCallback(callback)
                    .share();

        }

    }
}
