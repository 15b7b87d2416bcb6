/*
 * Shows stored search texts one per row and leaves the taps to SearchActivity, which is every
 * row's click listener. Each row's TextView carries its adapter position as an Integer tag. The
 * activity can read that tag to find which text in its list was tapped.
 */
package com.sydera.wallpaper.model_search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydera.wallpaper.R;
import com.sydera.wallpaper.model_search.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history; a tap goes to the search screen with the row's position as the view's tag.
 */
public class HistorySearchAdapter extends RecyclerView.Adapter<HistorySearchAdapter.ViewHolder> {

    private final SearchActivity activity;
    private List<String> list = new ArrayList<>();

    public HistorySearchAdapter(SearchActivity activity) {
        this.activity = activity;
    }

    public void setData(List<String> list) {
        // The list is used as given, not copied, so the activity's later changes to it show after
        // the next notify.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_history_search, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtHistorySearch.setText(list.get(position));
        // The tag is reset on each bind, since a recycled view would otherwise keep the index of
        // its previous row.
        holder.txtHistorySearch.setTag(position);
        holder.txtHistorySearch.setOnClickListener(activity);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtHistorySearch;

        ViewHolder(View itemView) {
            super(itemView);
            txtHistorySearch = (TextView) itemView.findViewById(R.id.txtHistorySearch);
        }
    }
}
