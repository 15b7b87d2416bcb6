/*
 * Replaces LinearLayoutManager's smooth scroll with one whose pace comes from the adjustable
 * MILLISECONDS_PER_INCH field. Each call builds a fresh scroller, so a preset chosen with
 * setSpeedSlow or setSpeedFast applies to the next scroll.
 */
package com.sydera.livewallpaper.byl_custom;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class SpeedLinearLayout extends LinearLayoutManager {


    private Context contxt;
    public SpeedLinearLayout(Context context) {
        super(context);
        contxt=context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            // Milliseconds per pixel; a larger value scrolls slower
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Dividing by density turns the field into ms per pixel, and the presets multiply
                // by density, so density cancels out. setSpeedSlow gives 0.3 ms/px, about 300 ms
                // for 1000 px, and setSpeedFast about 30 ms. The unscaled default 0.02 at density
                // 2 gives 0.01 ms/px.
                return MILLISECONDS_PER_INCH / displayMetrics.density;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegates to the layout manager so the scroller knows which way the target lies.
                return SpeedLinearLayout.this.computeScrollVectorForPosition(targetPosition);
            }

        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }


    private float MILLISECONDS_PER_INCH = 0.02f;

    public void setSpeedSlow() {
        // scaled by screen density
        MILLISECONDS_PER_INCH = contxt.getResources().getDisplayMetrics().density * 0.3f;
    }

    public void setSpeedFast() {
        // scaled by screen density
        MILLISECONDS_PER_INCH = contxt.getResources().getDisplayMetrics().density * 0.03f;
    }

}
