/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): it shares nothing and signs nobody in
 * anywhere. No network, no other app; listeners get the answers the SDK gives on success.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/** An image to share: a resource id, a URL, a file, a bitmap or bytes. Only kept, never sent. */
public class UMImage {

    /**
     * Only SCALE is declared, while the SDK's CompressStyle also has QUALITY; neither field below
     * is ever read here.
     */
    public enum CompressStyle { SCALE }

    public CompressStyle compressStyle;
    public Bitmap.CompressFormat compressFormat;

    private final Object source;
    private UMImage thumb;

    public UMImage(Context context, int resId) { this.source = resId; }

    public UMImage(Context context, String url) { this.source = url; }

    public UMImage(Context context, File file) { this.source = file; }

    public UMImage(Context context, Bitmap bitmap) { this.source = bitmap; }

    public UMImage(Context context, byte[] bytes) { this.source = bytes; }

    public void setThumb(UMImage thumb) { this.thumb = thumb; }
}
