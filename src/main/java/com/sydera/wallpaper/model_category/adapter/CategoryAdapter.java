/*
 * Binds category beans to grid cells that show a round icon and a name. A click on a cell opens
 * CategoryDetailActivity with the category's id and name as the "cid" and "name" extras. setData
 * replaces the whole list and redraws every cell.
 */
package com.sydera.wallpaper.model_category.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.model_category.activity.CategoryDetailActivity;
import com.sydera.wallpaper.model_category.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The category grid: each category's icon and name; a tap opens the category's lists.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * Starts empty so getItemCount works before setData; setData keeps the caller's list itself,
     * so later changes to that list show only after another notify.
     */
    private List<CategoryBean.Category> list = new ArrayList<>();

    public CategoryAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<CategoryBean.Category> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener can capture it; each bind sets a fresh listener, so a
        // recycled cell always opens the category it now shows.
        final CategoryBean.Category category = list.get(position);
        holder.txtName.setText(category.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CategoryDetailActivity.class);
                intent.putExtra("cid", category.id);
                intent.putExtra("name", category.name);
                activity.startActivity(intent);
            }
        });
        // circleCrop trims the icon to a circle; loading into a recycled ImageView cancels the
        // request for its previous category, and the placeholder shows until the new icon arrives.
        Glide.with(activity).load(category.icon)
                .apply(new RequestOptions().placeholder(R.mipmap.img_default).circleCrop())
                .into(holder.imgIcon);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtName;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgCategoryIcon);
            txtName = (TextView) itemView.findViewById(R.id.txtCategoryName);
        }
    }
}
