/*
 * Binds each stored video URL to a tile sized to a third of the screen in each direction, loading
 * the image through Glide. The adapter holds no click logic: every tile gets the hosting context
 * as its click listener and its position as a tag. The Context passed in must therefore implement
 * View.OnClickListener. isShowDelete, pushed in by the activity, only shows or hides the delete
 * icon.
 */
package com.sydera.wallpaper.model_mine.more_set.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.sydera.wallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoLoopListAdapter extends RecyclerView.Adapter<VideoLoopListAdapter.ViewHolder>{
    private Context context;
    private List<String> list = new ArrayList<>();
    /**
     * setIsShowDelete rebinds every item, so the icon also toggles on tiles already on screen.
     */
    private int isShowDelete = 0;//0 不显示  1显示

    public VideoLoopListAdapter(Context context){
        this.context = context;
    }
    public void setData(List<String> list){
        this.list = list;
    }
    public void setIsShowDelete(int isShowDelete){
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }
    @Override
    public VideoLoopListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoLoopListAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_local_video, null));
    }

    @Override
    public void onBindViewHolder(VideoLoopListAdapter.ViewHolder holder, int position) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // Example: on a 1080 x 1920 screen each image is 360 x 640 pixels, before the item
        // decoration offsets.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( screenWidth / 3, screenHeight / 3);
        holder.imgVideo.setLayoutParams(params);
        Glide.with(context).load(list.get(position)).into(holder.imgVideo);
        if(isShowDelete == 1){//显示删除按钮
            holder.imgDelete.setVisibility(View.VISIBLE);
        }else{
            holder.imgDelete.setVisibility(View.GONE);
        }
        // The tag is the position at bind time; the activity reads it back to remove or open that
        // entry.
        holder.relaVideo.setTag(position);
        // The cast fails at bind time if the context does not implement View.OnClickListener.
        holder.relaVideo.setOnClickListener((View.OnClickListener) context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView imgVideo;
        public ImageView imgDelete;
        public RelativeLayout relaVideo;
        public ViewHolder(View itemView) {
            super(itemView);
            imgVideo = itemView.findViewById(R.id.imgVideo);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            relaVideo = itemView.findViewById(R.id.relaVideo);
        }
    }
}
