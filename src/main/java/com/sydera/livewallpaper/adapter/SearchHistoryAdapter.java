/*
 * ArrayAdapter that puts each stored search word into the txtHistory text of one row.
 */
package com.sydera.livewallpaper.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sydera.livewallpaper.R;

import java.util.List;

/**
 * The stored search words, one row each.
 */
public class SearchHistoryAdapter extends ArrayAdapter<String> {

    public SearchHistoryAdapter(Context context) {
        super(context, R.layout.item_search_history, R.id.txtHistory);
    }

    /**
     * Replaces the whole list; the adapter notifies the view on each change, so the rows redraw.
     */
    public void setData(List<String> datas) {
        clear();
        addAll(datas);
    }
}
