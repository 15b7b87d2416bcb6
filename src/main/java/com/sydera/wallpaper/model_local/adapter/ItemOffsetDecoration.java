/*
 * Gives every RecyclerView item the same gap on all four sides, read once in pixels from a
 * dimension resource.
 */
package com.sydera.wallpaper.model_local.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same gap around every grid cell.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public ItemOffsetDecoration(Context context, @DimenRes int offsetId) {
        offset = context.getResources().getDimensionPixelSize(offsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add the offset, so the gap between cells is twice the value and
        // the edge gap once it; for example, 4px gives 8px between cells.
        outRect.set(offset, offset, offset, offset);
    }
}
