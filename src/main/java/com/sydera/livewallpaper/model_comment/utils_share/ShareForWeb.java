/*
 * Shares a web link card through the Umeng social SDK. The URL and platform are fixed at
 * construction. Chained setters add title, description, thumbnail and listener in any order.
 * share() then builds a UMWeb from the current values and sends it. Title and description default
 * to empty strings, and the thumbnail is optional.
 */
package com.sydera.livewallpaper.model_comment.utils_share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareForWeb {

    private Activity activity;
    private SHARE_MEDIA shareMedia;
    private UMShareListener callback;
    private UMImage image;
    private String title = "";
    private String description = "";
    /**
     * May be null at construction; it is only checked when share() runs.
     */
    private String url;

    //shareMedia：分享的平台 比如：微信、QQ、微博之类的
    //description：描述的文字
    //thumb：缩略图
    //url：网络链接
    //callback：回调
    //Object：Bitmap、String、Integer、File、byte[]

    public ShareForWeb(Activity activity, SHARE_MEDIA shareMedia, String url) {
        this.activity = activity;
        this.shareMedia = shareMedia;
        this.url = url;
    }

    public ShareForWeb setCallback(UMShareListener callback) { // 分享结果回调
        this.callback = callback;
        return this;
    }

    public ShareForWeb setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareForWeb setDescription(String desc) {
        this.description = desc;
        return this;
    }

    /**
     * Uses the same type dispatch as the image share; calling it again replaces any earlier
     * thumbnail.
     */
    public ShareForWeb setThumb(Object thumb) {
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
            // An unsupported type or null throws here and leaves any earlier thumbnail in place.
            throw new RuntimeException("传入的图片参数格式有误！");
        }
        image.compressStyle = UMImage.CompressStyle.SCALE; // 大小压缩
        image.compressFormat = Bitmap.CompressFormat.PNG; // 压缩格式
        return this;
    }

    public void share() {
        // The null check happens at share time, so a builder made with a null URL fails only here.
        if (url == null) throw new RuntimeException("网络链接为空");
        UMWeb imageWeb = new UMWeb(url); // 在这个地方需要将分享的链接传入
        imageWeb.setTitle(title); // 标题
        imageWeb.setDescription(description); // 描述
        // Without a prior setThumb call the card is sent with no thumbnail.
        if (image != null)
            imageWeb.setThumb(image); // 缩略图
        if (callback == null) {
            new ShareAction(activity).setPlatform(shareMedia)
                    .withMedia(imageWeb)
                    .share(); // 发起分享
        } else {
            new ShareAction(activity).setPlatform(shareMedia)
                    .withMedia(imageWeb)
                    .setCallback(callback)
                    .share(); // 发起分享
        }
    }
}
