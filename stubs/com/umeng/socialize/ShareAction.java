/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): it shares nothing and signs nobody in
 * anywhere. No network, no other app; listeners get the answers the SDK gives on success.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * One share. share() sends nothing: its listener gets onStart(platform) and then
 * onResult(platform), each posted on the main looper, as for a share that went through; from an
 * activity already finishing or destroyed, which can open no other app, it gets onError(platform, ...) instead.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) { this.activity = activity; }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * The text and the media are only stored and share() reads neither, while the SDK hands both
     * to the platform app.
     */
    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        // With no callback this stub does nothing at all, while the SDK still opens the platform
        // and shares, since its listener is optional.
        if (listener == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override public void run() { listener.onStart(target); }
        });
        if (activity.isFinishing() || activity.isDestroyed()) {
            main.post(new Runnable() {
                @Override public void run() { listener.onError(target, new IllegalStateException("activity destroyed")); }
            });
            return;
        }
        main.post(new Runnable() {
            @Override public void run() { listener.onResult(target); }
        });
    }
}
