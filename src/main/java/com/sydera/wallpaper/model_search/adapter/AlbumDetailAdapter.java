/*
 * Lists an album's videos as rows of cover, title and play count, and starts
 * VideoPlayDetailActivity on a tap. The tapped row hands over the whole list wrapped in a
 * VideoDetailBean, the row's index and isAlbum set to true. The player can then open on that video
 * and move through the rest of the album.
 */
package com.sydera.wallpaper.model_search.adapter;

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
import com.sydera.wallpaper.model_data.VideoDetailBean;
import com.sydera.wallpaper.model_data.VideoInfoBean;
import com.sydera.wallpaper.model_video_detail.VideoPlayDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An album's videos; a tap plays the album from that video (an album's player loads no more
 * pages).
 */
public class AlbumDetailAdapter extends RecyclerView.Adapter<AlbumDetailAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * setData replaces this without copying, and the click handler later wraps this same list
     * object.
     */
    private List<VideoInfoBean> list = new ArrayList<>();

    public AlbumDetailAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<VideoInfoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_local_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        VideoInfoBean video = list.get(position);
        holder.txtVideoName.setText(video.getTitle());
        // The view count shows as a plain integer, so 1200 shows as 1200 with no unit.
        holder.txtPlayNum.setText(String.valueOf(video.getView_count()));
        Glide.with(activity).load(video.getCover())
                .apply(new RequestOptions().placeholder(R.mipmap.img_default).centerCrop())
                .into(holder.imgVideo);
        // The index is captured when the row is bound and becomes the player's start position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDetailBean videoDetailBean = new VideoDetailBean();
                // VideoDetailBean goes through putExtra, so it must be Serializable or Parcelable,
                // and so must every VideoInfoBean in the list.
                videoDetailBean.list = list;
                Intent intent = new Intent(activity, VideoPlayDetailActivity.class);
                intent.putExtra("video_detail", videoDetailBean);
                intent.putExtra("position", position);
                intent.putExtra("isAlbum", true);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgVideo;
        TextView txtVideoName;
        TextView txtPlayNum;

        ViewHolder(View itemView) {
            super(itemView);
            imgVideo = (ImageView) itemView.findViewById(R.id.imgVideo);
            txtVideoName = (TextView) itemView.findViewById(R.id.txtVideoName);
            txtPlayNum = (TextView) itemView.findViewById(R.id.txtPlayNum);
        }
    }
}
