/*
 * Draws a thin white line that grows outward from the horizontal centre in both directions while
 * fading, then restarts, as a repeating flash. A Timer posts a tick every 10 ms to the handler on
 * the view's looper. Each tick lengthens the half-line, lowers its alpha and requests a redraw.
 * onDraw wraps the length back to zero once it passes half the measured width. The timer runs from
 * construction and whenever the view is set visible, and stops when the view is gone or detached.
 */
package com.sydera.livewallpaper.model_comment.view_line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class FlashLineView extends View {

    private Context context;
    private int ScreenWidth = 0;

    private Paint paintFlash;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Pixels added to each half of the line per tick. It is 0 until the first measure, so the line
     * does not grow before then.
     */
    private int everyLine = 0;
    private int totalLineLength = 0;
    private int alpha = 255;

    public FlashLineView(Context context) {
        this(context, null);
    }

    public FlashLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
        startLine();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ScreenWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Half the width in 100 integer steps. Example: width 1080 gives 540/100 = 5 px per tick,
        // so a sweep wraps after 109 ticks, about 1.1 s, while alpha already reaches 0 after 11
        // ticks.
        everyLine = ScreenWidth / 2 / 100;
    }

    private void initPaint() {
        paintFlash = new Paint();
        paintFlash.setAntiAlias(true);//抗锯齿
        paintFlash.setStrokeWidth(3);
        paintFlash.setColor(Color.WHITE);
    }

    /**
     * 划线计算
     */
    private void startLine() {
        // A line already ticking is stopped first, so its timer is not left running unreachable.
        stopLine();
        totalLineLength = 0;
        alpha = 255;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(3549);
            }
        };
        // Fires at once, then every 10 ms on the timer's own thread. The handler moves the work
        // onto the view's looper, where the counters change and invalidate is called.
        timer.schedule(timerTask, 0, 10);
    }

    /**
     * 停止划线计算
     */
    public void stopLine() {
        if (timer == null)
            return;
        timer.cancel();
        timer = null;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (handler != null)
            handler.removeMessages(3549);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The line's screen is gone: its timer stops with it.
        stopLine();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3549:
                    totalLineLength += everyLine;
                    // Alpha drops 25 per tick from 255, down to 0, and is only restored when the
                    // line wraps.
                    alpha = Math.max(alpha - 25, 0);
                    invalidate();
                    break;
            }

        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        drawFlashLine(canvas);
        canvas.restore();
    }

    /**
     * 闪现划线
     *
     * @param canvas
     */
    private void drawFlashLine(Canvas canvas) {
        // Wraps once the half-length passes half the width, and restores full alpha for the next
        // sweep.
        if ((ScreenWidth / 2 - totalLineLength) < 0) {
            totalLineLength = 0;
            alpha = 255;
        }
        paintFlash.setAlpha(alpha);
        // Spans from the centre minus the half-length to the centre plus it, from y 0 to y 2, so
        // the stroke lies nearly flat along the top edge.
        canvas.drawLine(ScreenWidth / 2 - totalLineLength,
                0, ScreenWidth / 2 + totalLineLength,
                2, paintFlash);
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE leaves the timer running.
        switch (visibility) {
            case View.GONE:
                stopLine();
                break;
            case View.VISIBLE:
                startLine();
                break;

        }
    }
}
