/*
 * Tells a single tap from a run of quick taps on a frame, and draws a fading heart where a
 * repeated tap lands. dispatchTouchEvent turns each press released within a second into a message
 * for the handler. The handler compares the tap with cacheTime, the time of the previous tap, and
 * either spawns a heart and calls heartMoreClik, or, after a 500 ms delayed check, calls
 * heartOneClik. cacheTime and isMoreClik are shared by these two message kinds, and the results go
 * to the listener given to setHeartClik.
 */
package com.sydera.livewallpaper.model_comment.view_heart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;

public class ClikMoreHeartView extends FrameLayout {

    private String TAG = ClikMoreHeartView.class.getSimpleName();
    private Context context;
    private float pointX;
    private float pointY;
    private long cacheTime = 0;
    /**
     * Size of every heart image, 150 dp square, so its centre lies 75 dp from its corner.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Set when a tap joins a run, so the next delayed check that finds the taps over clears it
     * instead of reporting a single tap.
     */
    private boolean isMoreClik = false;
    private long downTime = 0;

    public ClikMoreHeartView(Context context) {
        this(context, null);
    }

    public ClikMoreHeartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClikMoreHeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(context, 150),
                ScreenUtils.dip2px(context, 150));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Presses held longer than a second are not taps and send nothing.
                if (System.currentTimeMillis() - downTime <= 1000) {
                    // The tap is posted as message 3003, carrying its coordinates, read here: the
                    // event is recycled once dispatch returns.
                    final float x = ev.getX();
                    final float y = ev.getY();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putFloat("pointX", x);
                            bundle.putFloat("pointY", y);
                            msg.setData(bundle);
                            msg.what = 3003;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
        }
        // The view consumes every touch event itself, so no child receives touches.
        return true;
    }

    /**
     * Runs on the looper of the thread that built the view. Message 3003 is a tap, and 3276 is the
     * delayed check that decides whether that tap stayed single.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            try {
                switch (msg.what) {
                    case 3003:
                        // Each tap schedules its own check 500 ms later. If another tap has moved
                        // cacheTime by then, that check does nothing.
                        handler.sendEmptyMessageDelayed(3276, 500);
                        // Only the very first tap finds cacheTime at 0; it just records its time.
                        if (cacheTime == 0) {
                            cacheTime = System.currentTimeMillis();
                        } else if (System.currentTimeMillis() - cacheTime <= 500) {
                            isMoreClik = true;
                            pointX = msg.getData().getFloat("pointX");
                            pointY = msg.getData().getFloat("pointY");
                            LogUtils.e(TAG, "pointX -->" + pointX);
                            LogUtils.e(TAG, "pointY -->" + pointY);
                            cacheTime = System.currentTimeMillis();
                            final ImageView imageView = new ImageView(context);
                            imageView.setBackgroundResource(R.mipmap.icon_comment_heart);
                            // Shifts the image by half its size, 75 dp, so it is centred on the
                            // tap.
                            imageView.setX(pointX - ScreenUtils.dip2px(context, 75));
                            imageView.setY(pointY - ScreenUtils.dip2px(context, 75));
                            // Only one heart is shown at a time; a new repeated tap removes the
                            // previous one.
                            if (getChildCount() > 0) {
                                removeAllViews();
                            }
                            addView(imageView, layoutParams);
                            heartAnimation(imageView,
                                    pointX - ScreenUtils.dip2px(context, 50),
                                    pointY - ScreenUtils.dip2px(context, 50));
                            if (heartClik == null)
                                return;
                            heartClik.heartMoreClik();
                        } else {
                            cacheTime = System.currentTimeMillis();
                        }
                        break;
                    case 3276:
                        // Example: taps at t=0 and t=300 ms. The second tap is within 500 ms, so
                        // it draws a heart and sets isMoreClik. The check from t=0 runs at 500,
                        // sees only 200 ms since cacheTime, and does nothing. The check from t=300
                        // runs at 800, sees 500 ms, finds isMoreClik set and clears it rather than
                        // calling heartOneClik. A lone tap at 0 is reported at 500.
                        if (System.currentTimeMillis() - cacheTime >= 500) {
                            LogUtils.e(TAG, "onClik");
                            if (!isMoreClik) {
                                if (heartClik == null)
                                    return;
                                heartClik.heartOneClik();
                            } else {
                                isMoreClik = false;
                                LogUtils.e(TAG, "onClik -->false");
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception while handling a message reschedules the single-tap check 500 ms
                // later.
                handler.sendEmptyMessageDelayed(3276, 500);
            }

        }
    };


    /**
     * 爱心动画
     *
     * @param v
     */
    private void heartAnimation(final View v, float cacheX, float cacheY) {

        // Over 500 ms with deceleration, the heart grows from half to full size, fades from opaque
        // to clear, and drifts 50 dp up and left from the given start translation, then removes
        // itself from this frame.
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 0.5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 0.5f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        ObjectAnimator x = ObjectAnimator.ofFloat(v, "translationX", cacheX, cacheX - ScreenUtils.dip2px(context, 50));
        ObjectAnimator y = ObjectAnimator.ofFloat(v, "translationY", cacheY, cacheY - ScreenUtils.dip2px(context, 50));

        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(alpha).with(x).with(y);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(v);
            }
        });
        animatorSet.start();

    }


    private HeartClik heartClik;

    /**
     * heartMoreClik fires once per tap that follows another within 500 ms. heartOneClik fires when
     * a check finds no tap for 500 ms and no run in progress.
     */
    public interface HeartClik {

        void heartMoreClik();

        void heartOneClik();

    }

    /**
     * If this is null or was never set, both callbacks are skipped.
     */
    public void setHeartClik(HeartClik heartClik) {
        this.heartClik = heartClik;
    }
}
