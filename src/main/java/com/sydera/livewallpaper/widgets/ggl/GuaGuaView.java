/*
 * Scratch-card view that draws a line of text at its centre and covers it with an opaque bitmap
 * mask, which finger drags erase. The constructor reads the text, colours and size from attributes
 * and builds both paints; onMeasure must run before drawing or touch, because it fixes the centre
 * and creates the mask bitmap and its canvas. After each measure pass a background thread samples
 * the mask over the text's rectangle every 300 ms. Once more than 80% of that rectangle is
 * transparent, it posts an animation to the main thread that clears a growing circle and reports
 * each radius to the listener.
 */
package com.sydera.livewallpaper.widgets.ggl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.res.attrs.Styleable;
import com.sydera.livewallpaper.utils.DensityUtils;

public class GuaGuaView extends View {


    private static final String TAG = GuaGuaView.class.getSimpleName();

    private   float textSize ;

    private int textColor ;

    private   int backgroundColor;

    private Handler handler = new Handler();

    private  String text;
    private Paint textPaint;
    private Canvas scratchCanvas;

    private Paint erasePaint;
    private  Bitmap scratchBitmap;

    /**
     * Size of the sampled rectangle, computed once in initPaints from the text read from
     * attributes.
     */
    private int textHeight;
    private int textWidth;

    private int centerX;
    private int centerY;

    /**
     * Each touch event shifts the current point into prev, so a move erases the segment between
     * consecutive events.
     */
    private float prevX;
    private float prevY;
    private float currX;
    private float currY;


    public GuaGuaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //获取自定义属性
        TypedArray a =context.obtainStyledAttributes(attrs,Styleable.GuaGuaView);

        // Indexes into Styleable.GuaGuaView; the defaults are opaque black text, an opaque grey
        // mask and 30dp text.
        text=a.getString(1);

        textColor=a.getColor(2,0xff000000);

        backgroundColor=a.getColor(0,0xff888888);

        textSize=a.getDimension(3,DensityUtils.dp2px(context, 30));

        a.recycle();

        // Must run after the attributes are read, since the paints and text metrics use textColor,
        // textSize and text.
        initPaints();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        //绘制文字
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // Ascent is negative, so this is the offset from the text's vertical middle to its
        // baseline; ascent -28 and descent 8 give 36/2-8 = 10, putting the baseline 10px below
        // centerY.
        float baseline=((fontMetrics.descent-fontMetrics.ascent)/2-fontMetrics.descent);

        float SuperBaseline=baseline+centerY;


        // Centre alignment in textPaint makes centerX the horizontal middle of the text.
        canvas.drawText(text,centerX,SuperBaseline,textPaint);


        //绘制刮刮乐遮罩
        canvas.drawBitmap(scratchBitmap,0,0,null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //默认宽度
        final  int DEFAULT_WIDTH=800;
        final  int DEFAULT_HEGHT=320;

        int widthMode=MeasureSpec.getMode(widthMeasureSpec);
        int widthSize=MeasureSpec.getSize(widthMeasureSpec);

          // Under AT_MOST (wrap_content) the fixed default replaces the offered size; EXACTLY and
          // UNSPECIFIED keep the spec size.
          widthSize=widthMode == MeasureSpec.AT_MOST?DEFAULT_WIDTH :widthSize;


        int heightMode=MeasureSpec.getMode(heightMeasureSpec);
        int heightSize=MeasureSpec.getSize(heightMeasureSpec);

        heightSize=heightMode == MeasureSpec.AT_MOST?DEFAULT_HEGHT :heightSize;

        setMeasuredDimension(widthSize,heightSize);


        centerX = getMeasuredWidth()/2;
              centerY = getMeasuredHeight()/2;

        // Each measure pass replaces the mask with a freshly filled bitmap; the watching flag
        // keeps it to one watcher thread.
        initBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // On ACTION_DOWN this only records the touch point, so the first move starts its line
        // there.
        prevX = currX;
        prevY = currY;

         currX = event.getX();
         currY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:

                // The CLEAR mode sets every pixel under the 50px round-capped stroke to 0, fully
                // transparent.
                scratchCanvas.drawLine(prevX,prevY,currX,currY,erasePaint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;


        }

        // Consuming ACTION_DOWN is what makes the later MOVE events arrive here.
        return true;
    }

/**
 * Receives the reveal circle's current radius, not a percentage.
 */
public  interface ProgressListener{
    void onProgress(int text);
}

private ProgressListener listener;

    public void setOverInterface(ProgressListener str) {
        listener= str;
    }


    public  void setTextStrMethod(String str){
        text=str;
        invalidate();
    }
    private void initBitmap(){
        //空bitmap
        scratchBitmap=Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        //新建canvas  绑定bitmap;
        scratchCanvas= new Canvas(scratchBitmap);

        //画
        scratchCanvas.drawColor(backgroundColor);

        //设置监控
        startScratchWatcher();
    }

    private void initPaints() {
        //绘制文字paint
        textPaint=new Paint();

        textPaint.setColor(textColor);

        textPaint.setTextSize(textSize);

        textPaint.setTextAlign(Paint.Align.CENTER);

        //文字尺寸

        Paint.FontMetrics fo =textPaint.getFontMetrics();

        textHeight= Math.round(fo.bottom-fo.top);

        textWidth=Math.round(textPaint.measureText(text));

        //绘制擦除用的paint
        erasePaint=new Paint();

        erasePaint.setStyle(Paint.Style.STROKE);

        erasePaint.setStrokeWidth(50);

        erasePaint.setStrokeCap(Paint.Cap.ROUND);

        PorterDuffXfermode x=new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        erasePaint.setXfermode(x);

    }



   // a watcher is running: measure passes start no second one
   private volatile boolean watching;

   private void startScratchWatcher(){
       if (watching) return;
       watching = true;
       new Thread(new Runnable() {
           @Override
           public void run() {
               //memery ;
               int[] pixels=new int[textHeight*textWidth];

           //watcher
           // Polls while the view is in a window; a view taken off the screen lets it end.
           while (isAttachedToWindow()){
               SystemClock.sleep(300);
               // Reads the text-sized rectangle centred on the view; an 800x320 view with 200x40
               // text reads from (300,140).
               scratchBitmap.getPixels(pixels,0,textWidth,centerX-textWidth/2,centerY-textHeight/2,textWidth,textHeight);

               int transPixelCount=0;

               for (int i = 0; i < pixels.length; i++) {
                   // Only pixels whose four ARGB channels are all zero count, which is exactly
                   // what CLEAR writes.
                   if (pixels[i]==0) {
                       transPixelCount++;
                   }

               }

                   // For example 6500 cleared of 8000 gives 0.8125, above the threshold.
                   float progress= transPixelCount*1f/pixels.length;

               Log.d(TAG, "run: "+progress);

               if (progress>0.8f) {

                   // Each poll above 0.8 posts another reveal; posting via the handler runs the
                   // animator and invalidate on the handler's thread.
                   handler.post(new Runnable() {
                       @Override
                       public void run() {

                           // Animates from 1 to half the larger side, for example 400 for an
                           // 800x320 view.
                           ValueAnimator va=ValueAnimator.ofInt(1,Math.max(getMeasuredHeight(),getMeasuredWidth()) /2)	;

                           va.setDuration(500);

                           va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                               @Override
                               public void onAnimationUpdate(ValueAnimator animation) {
                                   listener.onProgress((Integer)animation.getAnimatedValue());

                                   // The growing CLEAR circle empties the sampled rectangle, which
                                   // lets progress reach 1.0 and ends the watcher.
                                   scratchCanvas.drawCircle(centerX,centerY,(Integer)animation.getAnimatedValue(),erasePaint);
                                   invalidate();

                               }
                           });

                           va.start();

                       }
                   });
               }

               // Polling every 300 ms also stops once every sampled pixel is cleared.
               if (progress==1.0f) {
                   return ;

               }
           }
           watching = false;
           }
       }).start();;
   }

}
