/*
 * Holds the footer row view for the recommend list, adding nothing to its base.
 */
package com.sydera.livewallpaper.model_recomment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecommentFootViewHolder extends RecyclerView.ViewHolder {
    public RecommentFootViewHolder(View itemView) {
        super(itemView);
    }
}
