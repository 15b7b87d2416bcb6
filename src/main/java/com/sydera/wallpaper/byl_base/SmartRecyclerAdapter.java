/*
 * Presents an inner RecyclerView adapter with an optional header row at position 0. Positions past
 * the header are shifted down by headerCount() before they reach the inner adapter. Changes the
 * inner adapter reports are shifted up the same way before being passed on, so the RecyclerView
 * sees one consistent list. In a GridLayoutManager, the header spans the full row.
 */
package com.sydera.wallpaper.byl_base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a list adapter and puts an optional header view above its rows (full width in a grid).
 */
public class SmartRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header's view type; it must not match any type the inner adapter returns, or that
     * adapter's rows would be taken for the header.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
    private View headerView;

    @SuppressWarnings("unchecked")
    public SmartRecyclerAdapter(RecyclerView.Adapter adapter) {
        inner = adapter;
        // Forwards inner changes with positions moved past the header: with a header, three rows
        // inserted at inner position 0 are reported at 1 to 3.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
            }
        });
    }

    /**
     * Triggers a full refresh, since adding or removing the header moves every row by one; null
     * removes the header.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        return inner.getItemViewType(position - headerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the header view.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header needs no binding; rows are bound at their inner position.
        if (position >= headerCount()) {
            inner.onBindViewHolder(holder, position - headerCount());
        }
    }

    @Override
    public int getItemCount() {
        // Adds one extra row when a header is set: a header plus 20 inner rows gives 21.
        return headerCount() + inner.getItemCount();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The inner adapter never created header holders, so they are not passed to it.
        if (holder.getItemViewType() != TYPE_HEADER) {
            inner.onViewRecycled(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The layout manager is read when the adapter is attached, so it must be set on the
        // RecyclerView before the adapter for the header span to apply.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes all spans. Other rows ask the grid's previous lookup with
                    // their inner position: with 3 spans, position 0 gets 3, and position 4 gets
                    // what the old lookup gives for 3.
                    return getItemViewType(position) == TYPE_HEADER ? grid.getSpanCount() : lookup.getSpanSize(position - headerCount());
                }
            });
        }
    }
}
