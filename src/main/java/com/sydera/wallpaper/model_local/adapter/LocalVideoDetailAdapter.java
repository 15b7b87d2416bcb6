/*
 * Binds each local VideoInfo to a page holding an IjkVideoView with a StandardVideoController,
 * whose thumbnail Glide loads from the video's own path. Only the page at curPosition starts
 * playing, looped, when it is bound. Recycled holders release their player. The three action
 * buttons in each page report to the context, which must implement View.OnClickListener.
 */
package com.sydera.wallpaper.model_local.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.controller.StandardVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.model_local.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The local video player's pages: one video each, with the buttons to set it as call video,
 * desktop wallpaper or transparent theme, which the screen (the context) handles.
 */
public class LocalVideoDetailAdapter extends RecyclerView.Adapter<LocalVideoDetailAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts empty, so getItemCount is zero before data arrives. setRefreshData replaces it with
     * the caller's list object rather than copying it.
     */
    private List<VideoInfo> list = new ArrayList<>();
    private int curPosition;

    public LocalVideoDetailAdapter(Context context) {
        this.context = context;
    }

    public void setRefreshData(List<VideoInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The page the screen opens on; its video starts when bound.
     */
    public void setCurPosition(int curPosition) {
        // Only a later bind reads this value, so set it before the data is bound; changing it does
        // not restart a page already shown.
        this.curPosition = curPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_local_video_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoInfo video = list.get(position);
        holder.videoPlayer.setUrl(video.path);
        Glide.with(context).load(video.path).into(holder.controller.getThumb());
        // Only the opening page autoplays; other pages get just their url and thumbnail.
        if (position == curPosition) {
            holder.videoPlayer.setLooping(true);
            holder.videoPlayer.start();
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Releasing on recycle frees the player before the holder is reused for another video.
        holder.videoPlayer.release();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final IjkVideoView videoPlayer;
        final StandardVideoController controller;

        ViewHolder(View itemView) {
            super(itemView);
            videoPlayer = (IjkVideoView) itemView.findViewById(R.id.videoPlayer);
            // Each holder owns one controller, whose thumbnail view onBindViewHolder fills.
            controller = new StandardVideoController(context);
            videoPlayer.setVideoController(controller);
            videoPlayer.addToVideoViewManager();
            // The cast throws ClassCastException if the context is not a View.OnClickListener, so
            // the adapter must be built with such a screen.
            View.OnClickListener screen = (View.OnClickListener) context;
            itemView.findViewById(R.id.txtCallShow).setOnClickListener(screen);
            itemView.findViewById(R.id.txtDesktopWallpaper).setOnClickListener(screen);
            itemView.findViewById(R.id.txtTransparentTheme).setOnClickListener(screen);
        }
    }
}
