/*
 * Draws a fixed-size progress bar: a rounded track 105dp wide and 20dp tall, with a second rounded
 * fill on top whose width grows with the value passed to setProgress. onMeasure always reports
 * that size. setProgress rebuilds the fill rectangle and invalidates the track area, and onDraw
 * then paints the track followed by the fill.
 */
package com.sydera.livewallpaper.model_comment.view_version;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;

public class ForceProgress extends View{

    private Paint paintOne;
    private Paint paintTwo;
    private Paint paintText;
    private RectF rectF;
    private RectF rectFChange;
    private Rect rect;
    /**
     * Pixel length of one progress unit: the pixel width of 100dp divided by 100, so progress 100
     * fills 100dp of the 105dp track.
     */
    private float everyLine = 0;
    private int bottom = 0;
    private int radiu = 0;
    private Context context;
    public ForceProgress(Context context) {
        this(context,null);
    }

    public ForceProgress(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ForceProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Example: if dip2px maps 100dp to 300 px, everyLine is 3.0 and setProgress(40) gives a
        // fill 120 px wide.
        everyLine = ScreenUtils.dip2px(context,100)/100f;
        bottom = ScreenUtils.dip2px(context,20);
        radiu = ScreenUtils.dip2px(context,3);
        initPaint();
    }

    private void initPaint() {
        paintOne = new Paint();
        paintOne.setAntiAlias(true);
        paintOne.setStyle(Paint.Style.FILL);
        paintOne.setStrokeWidth(10);
        paintOne.setColor(getResources().getColor(R.color.color_5097f3));

        paintTwo = new Paint();
        paintTwo.setAntiAlias(true);
        paintTwo.setStyle(Paint.Style.FILL);
        paintTwo.setStrokeWidth(10);
        paintTwo.setColor(getResources().getColor(R.color.color_3578ca));

        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setTextSize(25);
        paintText.setColor(getResources().getColor(R.color.color_00132a));

        rectF = new RectF();
        rectF.left = 0;
        rectF.right = ScreenUtils.dip2px(context,105);
        rectF.top = 0;
        rectF.bottom = ScreenUtils.dip2px(context,20);
        rect = new Rect(0,0,ScreenUtils.dip2px(context,105),ScreenUtils.dip2px(context,20));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        drawProgress(canvas);
        canvas.restore();
    }

    private void drawProgress(Canvas canvas) {
        canvas.drawRoundRect(rectF,radiu,radiu,paintOne);
        // Until setProgress has been called there is no fill, so only the empty track is drawn.
        if(rectFChange == null){
            return;
        }
        canvas.drawRoundRect(rectFChange,radiu,radiu,paintTwo);
    }

    private void drawText(Canvas canvas) {
        String text = "正在下载";
        float textWith = paintText.measureText(text,0,text.length());
        float width = 100+5;
        float textHeight = ScreenUtils.dip2px(context,15);
        canvas.drawText(text,width-textWith/2,textHeight,paintText);
    }

    /**
     * num is treated as a percentage and is not clamped here, so values above 100 widen the fill
     * past the 100dp mark and negative values put the right edge left of zero.
     */
    public void setProgress(int num){
        rectFChange = new RectF();
        rectFChange.left = 0;
        rectFChange.right = 0 + (everyLine * num);
        rectFChange.top = 0;
        rectFChange.bottom = bottom;
        // Only the track's 105x20dp rectangle is marked for redraw, which covers the fill for any
        // progress up to 100.
        invalidate(rect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view always asks for 105x20dp, matching the
        // track.
        setMeasuredDimension(ScreenUtils.dip2px(context,105),ScreenUtils.dip2px(context,20));
    }
}
