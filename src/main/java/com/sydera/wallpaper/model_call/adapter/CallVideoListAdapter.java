/*
 * Binds TransThemeBean items into half-screen-width 2:3 cards: each item shows its cover via Glide
 * or, when is_advertising is 1, one of the NativeExpressADView ads supplied separately. setData
 * and setNativeExpressADView each replace their list and redraw everything, so they may arrive in
 * either order. Ad items bound before any ads arrive stay empty until the ads are set. A tap on
 * any item starts a screen chosen by the host activity's type, passing the item's url and
 * cover_url.
 */
package com.sydera.wallpaper.model_call.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.sydera.wallpaper.R;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.wallpaper.model_call.activity.CallVideoListActivity;
import com.sydera.wallpaper.model_call.activity.SetCallVideoActivity;
import com.sydera.wallpaper.model_category.view.RCRelativeLayout;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;
import com.sydera.wallpaper.model_data.found.TransThemeBean;
import com.sydera.wallpaper.model_trans_theme.activity.TransThemeActivity;
import com.sydera.wallpaper.model_trans_theme.activity.TransThemeListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表的适配器CallVideoListAdapter
 */
public class CallVideoListAdapter extends RecyclerView.Adapter<CallVideoListAdapter.ViewHolder> {
    private List<TransThemeBean> list = new ArrayList<>();
    private Context context;
    /**
     * Ads are matched to ad items by position, so one ad view may serve several items in turn.
     */
    private List<NativeExpressADView> adViewlist = new ArrayList<>();

    public CallVideoListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TransThemeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    //接收广告数据集合
    public void setNativeExpressADView(List<NativeExpressADView> adViewList) {
        this.adViewlist = adViewList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_local_video, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final TransThemeBean videoBean = list.get(position);

        // The info strip is never shown in this list.
        holder.relaVideoInfo.setVisibility(View.GONE);
        // Two cards side by side with an 8dp gap, each 2:3. For example, with a 1080px screen and
        // 8dp as 24px, width is (1080 - 24) / 2 = 528 and height is (528 / 2) * 3 = 792.
        int width = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 8)) / 2;
        int height = (width / 2) * 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        holder.relaVideo.setLayoutParams(params);

        if (videoBean.is_advertising == 1) {
            holder.container.setVisibility(View.VISIBLE);
            holder.relaVideo.setVisibility(View.GONE);
            if (adViewlist.size() > 0) {
                // One ad index per six positions, folded into 0..9. For example, position 75 gives
                // 75 / 6 = 12, then 12 % 10 = 2; with two ads loaded the next step makes it 0.
                int index = position / 6;
                while (index > 9) {
                    index = index % 10;
                }
                // fewer ads loaded than slots: the slots share them
                index = index % adViewlist.size();
                NativeExpressADView adView = adViewlist.get(index);
                // A recycled holder may still hold the ad it showed before.
                if (holder.container.getChildCount() > 0) {
                    holder.container.removeAllViews();
                }
                // addView throws if a view already has a parent, which happens when the same ad
                // still sits in another slot; the ad moves here.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                holder.container.addView(adView);
                adView.render();
            }
        } else {
            holder.relaVideo.setVisibility(View.VISIBLE);
            holder.container.setVisibility(View.GONE);
            // The default image shows both while loading and when the load fails; corners are
            // rounded by 4dp after the center crop.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.img_default)
                    .error(R.mipmap.img_default)
                    .centerCrop()
                    .transform(new RoundedCorners(AndroidUtil.dip2px(context, 4)));
            Glide.with(context)
                    .load(videoBean.cover_url)
                    .apply(options)
                    .into(holder.imgVideo);
        }

        // Set for ad items too, so tapping an ad item also starts the screen with that item's url
        // and cover_url.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url", videoBean.url);
                intent.putExtra("image_url", videoBean.cover_url);
                intent.putExtra("type", 1);
                // Only these two hosts give the intent a target class.
                if (context instanceof CallVideoListActivity) {
                    intent.setClass(context, SetCallVideoActivity.class);
                } else if (context instanceof TransThemeListActivity) {
                    intent.setClass(context, TransThemeActivity.class);
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing stops a late load from drawing an old cover into the reused view.
        if (holder.imgVideo != null) {
            Glide.with(context).clear(holder.imgVideo);
        }
    }

    /**
     * txtVideoName and txtPlayNum are looked up but never set by this adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgVideo;
        public RelativeLayout relaVideoInfo;
        public RelativeLayout relaVideo;
        public TextView txtVideoName;
        public TextView txtPlayNum;
        public RCRelativeLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            imgVideo = itemView.findViewById(R.id.imgVideo);
            relaVideoInfo = itemView.findViewById(R.id.relaVideoInfo);
            relaVideo = itemView.findViewById(R.id.relaVideo);
            txtVideoName = itemView.findViewById(R.id.txtVideoName);
            txtPlayNum = itemView.findViewById(R.id.txtPlayNum);
            container = itemView.findViewById(R.id.container);
        }
    }
}
