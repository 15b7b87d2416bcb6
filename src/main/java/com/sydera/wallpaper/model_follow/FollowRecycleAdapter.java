/*
 * Binds a list of `VideoInfoBean` to grid cells for the follow screen. The list starts empty, so
 * the count is 0 before any load. `setData` replaces the whole list and redraws every cell. Each
 * holder loads the item's avatar into `icon` as a circle with Glide and puts its introduction in
 * `title`. When a cell is recycled, its Glide request on `icon` is cleared, so a reused cell does
 * not show a stale avatar.
 */
package com.sydera.wallpaper.model_follow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sydera.wallpaper.R;
import com.sydera.livewallpaper.VqsApplication;
import com.sydera.wallpaper.model_data.VideoInfoBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 关注 Adapter
 */

public class FollowRecycleAdapter extends RecyclerView.Adapter<FollowRecycleAdapter.FollowViewHolder> {

    private Context context;
    /**
     * Must not be null while the RecyclerView is attached, because `getItemCount` and
     * `onBindViewHolder` read it directly.
     */
    private ArrayList<VideoInfoBean> list = new ArrayList<>();

    public FollowRecycleAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<VideoInfoBean> list) {
        // Keeps the caller's list object as given, not a copy. `FollowFragment` reads it back
        // through `getList` to decide whether to load.
        this.list = list;
        notifyDataSetChanged();
    }

    public ArrayList<VideoInfoBean> getList() {
        return this.list;
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_follow_recycler, null));
    }

    @Override
    public void onBindViewHolder(FollowViewHolder holder, final int position) {
        holder.setData(context,list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onViewRecycled(@NonNull FollowViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.icon != null) {
            // Only `icon` gets a Glide load in `setData`, so it is the only view cleared. Clearing
            // cancels any pending load and releases the bitmap.
            Glide.with(context).clear(holder.icon);
        }
    }

    class FollowViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private ImageView icon;
        private TextView title;
        private TextView name;

        public FollowViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_follow_image);
            icon = (ImageView) itemView.findViewById(R.id.item_follow_icon);
            title = (TextView) itemView.findViewById(R.id.item_follow_title);
            name = (TextView) itemView.findViewById(R.id.item_follow_name);
        }

        public void setData(Context context,VideoInfoBean data){
            RequestOptions options = new RequestOptions();
            // `bg_tx` shows both while loading and when the load fails, and the result is cut to a
            // circle.
            options.placeholder(R.mipmap.bg_tx)
                    .error(R.mipmap.bg_tx)
                    .centerCrop()
                    .circleCrop();
            // The load is tied to the application context, not to the activity, so it does not
            // stop with the screen; `onViewRecycled` is what cancels it.
            Glide.with(VqsApplication.context)
                    .load(data.getAvatar())
                    .apply(options)
                    .into(icon);

            // `title` takes the item's introduction. `name` and `image` are not set here and keep
            // what the layout gives them.
            title.setText(data.getIntroduction());
        }


        /**
         * 时间戳转日期函数
         */
        private String ms2Date(long _ms) {
            // The input is taken as milliseconds since 1970 and printed in the device's default
            // time zone. For example, 86400000 formats as "1970-01-02" in a UTC zone.
            Date date = new Date(_ms);// 毫秒级
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return sdf.format(date);
        }
    }
}
