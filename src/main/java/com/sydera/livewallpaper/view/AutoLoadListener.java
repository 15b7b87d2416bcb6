/*
 * A scroll listener for list views. It calls back whenever a scroll event finds the last row on
 * screen and ignores scroll state changes.
 */
package com.sydera.livewallpaper.view;

import android.widget.AbsListView;

/**
 * Asks for more whenever a list shows its last row.
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

    public interface AutoLoadCallBack {
        void execute();
    }

    private final AutoLoadCallBack callBack;

    public AutoLoadListener(AutoLoadCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end of the visible range is firstVisibleItem + visibleItemCount: with 10 rows, 5
        // first and 5 visible, 5 + 5 >= 10 fires. The test runs on every onScroll call, so the
        // callback can fire many times while the end stays visible and must handle repeats itself.
        // An empty list (total 0) never fires.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            callBack.execute();
        }
    }
}
