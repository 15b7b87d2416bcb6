/*
 * Animates two music-note bitmaps that rise along a curve from the point (initSize, initSize) up
 * and to the left, spinning and fading in and out, staggered so the second follows the first.
 * changePath starts a Timer that ticks every 20 ms and hands each tick to handlerIcon on the
 * view's looper. The handler advances both notes only while isPause is true, then redraws. onDraw
 * builds a scaled, rotated copy of each note at its current position. The timer runs while the
 * view is attached and stops on stopPlayer or detach; PlayerGroup drives start, stop and setPause.
 */
package com.sydera.livewallpaper.model_comment.view_music_player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayer extends View {

    private Context context;
    /**
     * Path length and start point in px. The initial 120 is replaced by 60 dp in init.
     */
    private int initSize = 120;
    private Paint paintOne;
    private Paint paintTwo;
    private Paint paintIcon;
    private Bitmap bitmapOne;
    private Bitmap bitmapTwo;
    private Bitmap bitmapIcon;
    private Bitmap bitmapCache;
    private Bitmap bitmapOldOne;
    private Bitmap bitmapOldTwo;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Distance each note has travelled along its path in px, from 0 up to initSize, where it
     * wraps.
     */
    private float cacheOne = 0;
    private float cacheTwo = 0;
    private float rotateOne = 0;
    private float rotateTwo = 0;
    private float xChangeOne, xChangeTwo;
    private int alphaOne = 0, alphaTwo = 0;
    private boolean isFirst = false;
    /**
     * Notes advance only while this is true. PlayerGroup sets it true to play and false to pause.
     */
    private boolean isPause = false;

    public MusicPlayer(Context context) {
        this(context, null);
    }

    public MusicPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        initSize = ScreenUtils.dip2px(context, 60);
        paintOne = new Paint();
        paintOne.setAntiAlias(true);//抗锯齿
        paintOne.setStyle(Paint.Style.STROKE);
        paintOne.setStrokeWidth(10);
        paintOne.setColor(Color.parseColor("#FF0000"));

        paintTwo = new Paint();
        paintTwo.setAntiAlias(true);//抗锯齿
        paintTwo.setStyle(Paint.Style.STROKE);
        paintTwo.setStrokeWidth(10);
        paintTwo.setColor(Color.parseColor("#FF0000"));
        paintTwo.setAlpha(0);

        paintIcon = new Paint();
        paintIcon.setAntiAlias(true);//抗锯齿
        bitmapOldOne = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_yinfu1);
        bitmapOldTwo = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_yinfu2);
    }

    /**
     * Resets positions, rotations and alphas, but not xChange or isFirst. A timer already ticking
     * (started on attach, then started again) is stopped first, so none is left unreachable.
     */
    private void changePath() {
        stopPlayer();
        cacheOne = 0;
        cacheTwo = 0;
        rotateOne = 0;
        rotateTwo = 0;
        alphaOne = 0;
        alphaTwo = 0;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick spawns a short thread that posts the message; the handler still runs
                // the work on the view's looper.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handlerIcon.sendEmptyMessage(0x0FFF);
                    }
                }).start();
            }
        };
        timer.schedule(timerTask, 0, 20);
    }

    public void startPlayer() {
        isPause = false;
        // The notes tick while the player is in a window: from here if it already is, else from
        // onAttachedToWindow (PlayerGroup starts a player before adding it).
        if (isAttachedToWindow())
            changePath();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        changePath();
    }

    public void stopPlayer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (handlerIcon != null)
            handlerIcon.removeMessages(0x0FFF);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removed from its group, or its group or screen left the window: the note timer stops.
        stopPlayer();
    }

    private Handler handlerIcon = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x0FFF:
                    // Ticks arriving with isPause false are dropped, so the notes freeze in place
                    // while the timer keeps running.
                    if (!isPause)
                        return;
                    changeBitmapOne();
                    changeBitmapTwo();
                    invalidate();
                    break;
            }
        }
    };

    public void setPause(boolean pause) {
        isPause = pause;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        drawNoteOne(canvas);
        drawNoteTwo(canvas);
        canvas.restore();
    }

    /**
     * 绘制音乐符一
     */
    private void drawNoteOne(Canvas canvas) {
        //处理旋转
        Matrix matrix = new Matrix();
        matrix.setScale(0.7f, 0.7f);
        matrix.postRotate(rotateOne);
        // y follows a parabola. Example: with initSize 180 px and cacheOne 90, x = 90 + xChangeOne
        // and y = 180 - 8100/180 = 135, so the note climbs slowly at first and faster near the
        // top.
        matrix.postTranslate(initSize - cacheOne + xChangeOne, initSize - cacheOne * cacheOne / initSize);//处理他的坐标

        //重新绘制图像
        bitmapOne = Bitmap.createBitmap(bitmapOldOne, 0, 0, bitmapOldOne.getWidth(), bitmapOldOne.getHeight(), matrix, true);
        canvas.drawBitmap(bitmapOne,
                initSize - cacheOne + xChangeOne,
                initSize - cacheOne * cacheOne / initSize,
                paintOne);

    }

    /**
     * 绘制音乐符二
     */
    private void drawNoteTwo(Canvas canvas) {
        //处理旋转
        Matrix matrix = new Matrix();
        matrix.setScale(0.7f, 0.7f);
        matrix.postRotate(rotateTwo);
        matrix.postTranslate(initSize - cacheTwo + xChangeTwo, initSize - cacheTwo * cacheTwo / initSize);//处理他的坐标

        //重新绘制图像
        bitmapTwo = Bitmap.createBitmap(bitmapOldTwo, 0, 0, bitmapOldTwo.getWidth(), bitmapOldTwo.getHeight(), matrix, true);
        canvas.drawBitmap(bitmapTwo,
                initSize - cacheTwo + xChangeTwo,
                initSize - cacheTwo * cacheTwo / initSize,
                paintTwo);
    }

    /**
     * 绘制旋转的图标
     */
    private void drawIcon(Canvas canvas) {
        Matrix matrix = new Matrix();
        float scale = 2;
        matrix.setScale(scale, scale);
        matrix.postRotate(rotateTwo);

        bitmapCache = Bitmap.createBitmap(bitmapIcon, 0, 0, bitmapIcon.getWidth(), bitmapIcon.getHeight(), matrix, true);
        canvas.drawBitmap(bitmapCache, 0, 0, null);
    }

    /**
     * 矫正数据一
     */
    private void changeBitmapOne() {
        // At the end of the path the note jumps back to its start and its drift clears. The
        // fade-out has already left its alpha at 0.
        if (cacheOne >= initSize) {
            cacheOne = 0;
            xChangeOne = 0;
        }
        rotateOne += 1;
        // dip2px gives the steps in whole pixels.
        cacheOne += ScreenUtils.dip2px(context, 1);
        xChangeOne += ScreenUtils.dip2px(context, 0.1f);
        // Fades in by 17 per tick over the first fifth of the path and out over the last fifth.
        // Example: with initSize 180 px and 3 px steps, 12 ticks up to 36 px raise alpha to 204,
        // and 12 ticks past 144 px bring it back to 0.
        if (cacheOne <= initSize / 5) {
            alphaOne += 17;
            if (alphaOne >= 255)
                alphaOne = 255;
        }
        if (cacheOne > initSize / 5 * 4) {
            alphaOne -= 17;
            if (alphaOne <= 0)
                alphaOne = 0;
        }
        paintOne.setAlpha(alphaOne);
    }

    /**
     * 矫正数据二
     */
    private void changeBitmapTwo() {
        // Note two stays still until note one first reaches 37 dp. isFirst then stays true, so
        // later ticks move note two every time.
        if (!isFirst) {
            if (cacheOne < ScreenUtils.dip2px(context, 37))
                return;
            isFirst = true;
        }
        if (cacheTwo >= initSize) {
            cacheTwo = 0;
            xChangeTwo = 0;
        }
        rotateTwo += 1;
        cacheTwo += ScreenUtils.dip2px(context, 1);
        xChangeTwo += ScreenUtils.dip2px(context, 0.1f);
        if (cacheTwo <= initSize / 5) {
            alphaTwo += 17;
            if (alphaTwo >= 255)
                alphaTwo = 255;
        }
        if (cacheTwo > initSize / 5 * 4) {
            alphaTwo -= 17;
            if (alphaTwo <= 0)
                alphaTwo = 0;
        }
        paintTwo.setAlpha(alphaTwo);
    }

}
