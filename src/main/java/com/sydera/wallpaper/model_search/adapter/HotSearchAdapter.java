/*
 * Lists hot search texts with a 1-based number in front and hands taps to SearchActivity. The
 * whole row view, not the text, carries the 0-based adapter position as its tag and has the
 * activity as its click listener. A tap therefore tells the activity which entry of its hot search
 * list was chosen.
 */
package com.sydera.wallpaper.model_search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydera.wallpaper.R;
import com.sydera.wallpaper.model_data.search.SearchTagBean;
import com.sydera.wallpaper.model_search.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot searches, numbered; a tap goes to the search screen with the row's position as the
 * view's tag.
 */
public class HotSearchAdapter extends RecyclerView.Adapter<HotSearchAdapter.ViewHolder> {

    private final SearchActivity activity;
    private List<SearchTagBean.HotSearch> list = new ArrayList<>();

    public HotSearchAdapter(SearchActivity activity) {
        this.activity = activity;
    }

    public void setData(List<SearchTagBean.HotSearch> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_hot_search, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Numbers start at 1 while positions start at 0, so the row at position 0 shows "1. "
        // followed by its content.
        holder.txtHotSearch.setText((position + 1) + ". " + list.get(position).content);
        // The tag keeps the 0-based position so it indexes the list directly, and it is reset each
        // bind for recycled rows.
        holder.relaHotSearch.setTag(position);
        holder.relaHotSearch.setOnClickListener(activity);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View relaHotSearch;
        TextView txtHotSearch;

        ViewHolder(View itemView) {
            super(itemView);
            relaHotSearch = itemView.findViewById(R.id.relaHotSearch);
            txtHotSearch = (TextView) itemView.findViewById(R.id.txtHotSearch);
        }
    }
}
