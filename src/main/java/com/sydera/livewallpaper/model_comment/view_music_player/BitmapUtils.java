/*
 * Makes round cover images by drawing an antialiased circle as a mask, then compositing the source
 * over it.
 */
package com.sydera.livewallpaper.model_comment.view_music_player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Bitmap shapes for the music disc.
 */
public class BitmapUtils {

    /**
     * The middle of the bitmap cut to a circle of the given diameter in pixels.
     */
    public static Bitmap createCircleImage(Bitmap source, int min) {
        Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The circle goes down first because it serves as the mask for the next draw.
        canvas.drawCircle(min / 2f, min / 2f, min / 2f, paint);
        // SRC_IN keeps source pixels only where the circle is already opaque, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int side = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - side) / 2;
        // The largest centered square is cut from the source. A 400x300 source gives side 300,
        // left 50, top 0, and that square is scaled to min by min.
        int top = (source.getHeight() - side) / 2;
        canvas.drawBitmap(source, new Rect(left, top, left + side, top + side), new Rect(0, 0, min, min), paint);
        return target;
    }
}
