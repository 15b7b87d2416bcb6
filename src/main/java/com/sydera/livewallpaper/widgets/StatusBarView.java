/*
 * An empty view whose height is forced to the status-bar height reported by StatusBarUtils, so it
 * can reserve that space in a layout; width is measured normally.
 */
package com.sydera.livewallpaper.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydera.livewallpaper.utils.StatusBarUtils;

/**
 * Description : 状态栏高度占位布局
 */

public class StatusBarView extends View {

    /**
     * Set by both constructors, since the one-argument form delegates, and read in onMeasure.
     */
    private Context context;

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 状态栏高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY fixes the height whatever the layout params ask for, so wrap_content or a dp
        // value in XML has no effect.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(StatusBarUtils.getStatusBarHeight(context), MeasureSpec.EXACTLY));
    }

}
