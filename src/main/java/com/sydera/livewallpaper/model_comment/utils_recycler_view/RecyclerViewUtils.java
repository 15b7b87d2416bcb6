/*
 * Reports whether a RecyclerView is scrolled to its end; a null view gives false.
 */
package com.sydera.livewallpaper.model_comment.utils_recycler_view;

import android.support.v7.widget.RecyclerView;

public class RecyclerViewUtils {

    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // The visible extent plus the scroll offset reaching the total range leaves nothing below,
        // e.g. 500 + 1500 >= 2000.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }
}
