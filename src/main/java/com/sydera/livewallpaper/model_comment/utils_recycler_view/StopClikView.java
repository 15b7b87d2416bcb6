/*
 * A transparent ViewGroup that takes every touch event it gets, so touches on it reach neither the
 * views under it nor its parent's click handling.
 */
package com.sydera.livewallpaper.model_comment.utils_recycler_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class StopClikView extends ViewGroup { // 这里是一个布局，让父容器的点击事件失效的
    public StopClikView(Context context) {
        this(context,null);
    }

    public StopClikView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StopClikView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0x00000000);
    }
    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes the whole gesture, so even this view's own
        // touch and click listeners never run.
        return true;
    }

}
