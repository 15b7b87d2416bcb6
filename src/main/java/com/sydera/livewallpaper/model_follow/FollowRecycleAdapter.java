/*
 * Binds the followed-videos list to grid cells and opens the player on a tap. setData swaps in the
 * list and redraws everything. Through FollowViewHolder, each cell loads the first dynamic cover
 * and a circle-cropped user thumbnail with Glide, then sets the description and a
 * nickname-plus-date line. A click passes the whole list and the tapped index to MainShowActivity.
 */
package com.sydera.livewallpaper.model_follow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.VqsApplication;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_main_player_activity.MainShowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FollowRecycleAdapter extends RecyclerView.Adapter<FollowRecycleAdapter.FollowViewHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount is 0 before any load; setData replaces this reference with the
     * caller's list instead of copying it.
     */
    private ArrayList<RecommendRecyclerData> list = new ArrayList<>();

    public FollowRecycleAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<RecommendRecyclerData> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    public ArrayList<RecommendRecyclerData> getList() {
        return list;
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_follow_recycler, null));
    }

    @Override
    public void onBindViewHolder(FollowViewHolder holder, final int position) {
        holder.setData(context, list.get(position));
        // A new listener is set on every bind, capturing the position this cell was bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list goes along with the index, so the player receives all items and
                // knows which one was tapped.
                MainShowActivity.goToMainShowActivity(context, list, position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class FollowViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView icon;
        private TextView title;
        private TextView name;

        public FollowViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_follow_image);
            icon = itemView.findViewById(R.id.item_follow_icon);
            title = itemView.findViewById(R.id.item_follow_title);
            name = itemView.findViewById(R.id.item_follow_name);
        }

        /**
         * Cover options: center-cropped, loaded at the source's full size rather than the view's
         * size, with a placeholder shown while it loads.
         */
        private RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(Target.SIZE_ORIGINAL)
                .placeholder(R.mipmap.icon_bg_default);
        /**
         * Avatar options: the user thumbnail is cropped to a circle.
         */
        private RequestOptions optionss = new RequestOptions()
                .circleCrop();

        /**
         * 初始化详细数据
         *
         * @param data
         */
        public void setData(Context context, RecommendRecyclerData data) {
            // Loads with the application context, so the request is not bound to the hosting
            // activity's lifecycle; only the first cover is used, and an empty cover list throws
            // IndexOutOfBoundsException.
            Glide.with(VqsApplication.context)
                    .load(data.getVideo().getDynamic_cover().get(0))
                    .transition(new DrawableTransitionOptions().crossFade(200))
                    .apply(options)
                    .into(image);

            Glide.with(VqsApplication.context)
                    .load(data.getUser().getThumb())
                    .apply(optionss)
                    .into(icon);

            title.setText(data.getVideo().getDesc());
            // create_time holds seconds as text; it is parsed and multiplied by 1000 to get
            // milliseconds, e.g. "1500000000" becomes 1500000000000, and non-numeric text throws
            // NumberFormatException. Html.fromHtml turns markup or entities in the nickname into
            // styled text before both values go into the follow_name format.
            name.setText(String.format(context.getResources().getString(R.string.follow_name), Html.fromHtml(data.getUser().getNickname()), ms2Date(Long.parseLong(data.getVideo().getCreate_time())*1000)));
        }


        /**
         * 时间戳转换为时间
         * 10112334455这种时间转回为时间形式
         *
         * @param ms
         * @return
         */
        private String ms2Date(long ms) {
            // A new SimpleDateFormat is made on each call because the class is not thread-safe; it
            // uses the device's default locale and time zone.
            Date date = new Date(ms);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return format.format(date);
        }
    }

}
