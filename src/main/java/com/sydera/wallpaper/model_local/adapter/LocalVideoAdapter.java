/*
 * Shows video thumbnails in a three-column grid and handles taps in one of two modes set by
 * setIsShowCheck. With the flag at 0, a tap opens VideoDetailActivity at that index. With it at 1,
 * a tap toggles the item's VideoInfo.isShowCheck, keeps a running count, and mirrors the chosen
 * paths into the hosting AddVideoListActivity's list and save label. setData swaps in the list and
 * a type code that decides whether the whole list goes with the detail intent. A long press in
 * either mode opens a ConfirmDialog for that video's path.
 */
package com.sydera.wallpaper.model_local.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sydera.wallpaper.R;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.wallpaper.byl_util.ConfirmDialog;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;
import com.sydera.wallpaper.model_local.VideoDetailActivity;
import com.sydera.wallpaper.model_local.bean.LocalVideoInfo;
import com.sydera.wallpaper.model_local.bean.VideoInfo;
import com.sydera.wallpaper.model_mine.more_set.activity.AddVideoListActivity;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.ViewHolder> {
    private Context context;
    private List<VideoInfo> list = new ArrayList<>();
    /**
     * 0 means browsing and 1 means selection; it is read on every bind and every tap.
     */
    private int isShowCheck = 0;
    /**
     * Only taps change this count; setData does not reset it.
     */
    private int checkNum = 0;
    /**
     * Passed on to the detail screen; a value of 1 also makes a tap attach the full list.
     */
    private int type;

    public LocalVideoAdapter(Context context) {
        this.context = context;

    }

    /**
     * Keeps the caller's list by reference, so later changes to it show up on the next bind.
     */
    public void setData(List<VideoInfo> list, int type) {
        this.list = list;
        this.type = type;
        notifyDataSetChanged();
    }


    /**
     * No refresh follows this call, so it must come before the first bind; both fragments call it
     * right after construction.
     */
    public void setIsShowCheck(int isShowCheck) {
        this.isShowCheck = isShowCheck;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_local_video, null));
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each cell is a third of the screen wide and 1.5 times as tall. On a 1080-pixel screen,
        // 1080 / 3 = 360 and 360 / 2 * 3 = 540; with integer division an odd width such as 361
        // also gives 540.
        int itemWidth = ScreenUtils.getScreenWidth(context) / 3;
        int itemHeight = itemWidth / 2 * 3;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        holder.imgVideo.setLayoutParams(layoutParams);
        holder.imgVideo.setPadding(AndroidUtil.dip2px(context, 1), AndroidUtil.dip2px(context, 1), AndroidUtil.dip2px(context, 1), AndroidUtil.dip2px(context, 1));

        final VideoInfo videoInfo = list.get(position);
        // Outside selection mode a bind clears the item's selection flag; in it, the flag stays
        // and the check image shows it.
        if (isShowCheck == 0) {
            videoInfo.isShowCheck = 0;
        }
        holder.imgCheck.setImageResource(videoInfo.isShowCheck == 1 ? R.mipmap.ic_checked : R.mipmap.ic_checked_false);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.img_default)
                .error(R.mipmap.img_default)
                .centerCrop()
                .transform(new RoundedCorners(AndroidUtil.dip2px(context, 3)));
        Glide.with(context).load(videoInfo.path).apply(options).into(holder.imgVideo);

        if (isShowCheck == 1) {
            holder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            holder.imgCheck.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowCheck == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("index", position);
                    intent.putExtra("type", type);
                    // With type 1 the detail screen gets the whole list wrapped in a Serializable
                    // LocalVideoInfo; with type 0 only the index and type are sent.
                    if (type == 1) {
                        LocalVideoInfo localVideoInfo = new LocalVideoInfo();
                        localVideoInfo.list = list;
                        intent.putExtra("localVideoInfo", localVideoInfo);
                    }
                    intent.setClass(context, VideoDetailActivity.class);
                    context.startActivity(intent);
                } else {
                    // Selection mode needs the context to be an AddVideoListActivity, because both
                    // branches cast it. That activity's list holds paths, and the contains check
                    // keeps a path from being added twice.
                    if (videoInfo.isShowCheck == 0) {
                        videoInfo.isShowCheck = 1;
                        checkNum++;
                        if (!((AddVideoListActivity) context).list.contains(videoInfo.path)) {
                            ((AddVideoListActivity) context).list.add(videoInfo.path);
                        }
                        holder.imgCheck.setImageResource(R.mipmap.ic_checked);
                    } else {
                        // This guard stops the count from going below zero.
                        if (checkNum > 0) {
                            checkNum--;
                        }
                        videoInfo.isShowCheck = 0;
                        ((AddVideoListActivity) context).list.remove(videoInfo.path);
                        holder.imgCheck.setImageResource(R.mipmap.ic_checked_false);
                    }
                    ((AddVideoListActivity) context).txtSave.setText("保存(" + checkNum + ")");
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog is shown first and then given its type, path, title and content.
                // Returning true consumes the press so no click follows it.
                ConfirmDialog confirmDialog = new ConfirmDialog(context);
                confirmDialog.show();
                confirmDialog.setType(0);
                confirmDialog.setVideoPath(videoInfo.path);
                confirmDialog.setTitle("删除确认");
                confirmDialog.setContent("确定要删除该视频壁纸吗");
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Cancels any pending Glide load, so a late image cannot land in a view that is now bound to
     * another item.
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        if (null != holder.imgVideo) {
            Glide.with(context).clear(holder.imgVideo);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgVideo;
        public ImageView imgCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            imgVideo = (ImageView) itemView.findViewById(R.id.imgVideo);
            imgCheck = (ImageView) itemView.findViewById(R.id.imgCheck);
        }
    }

}
