/*
 * Binds video rows into cells half the screen wide, where some rows are native ad slots instead of
 * videos. The hosting screen feeds it the video list and the loaded ad views. It also passes the
 * context values (page, type, cid, tid, search word) that a tap forwards. A row flagged as
 * advertising shows one of the shared ad views, while other rows load a rounded cover with Glide.
 * Tapping a non-ad row opens VideoPlayDetailActivity with the whole list and the tapped position.
 */
package com.sydera.wallpaper.model_category.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.sydera.wallpaper.byl_util.MathUtil;
import com.sydera.wallpaper.model_category.view.RCRelativeLayout;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;
import com.sydera.wallpaper.model_data.VideoDetailBean;
import com.sydera.wallpaper.model_data.VideoInfoBean;
import com.sydera.wallpaper.model_video_detail.VideoPlayDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe:推荐adapter
 */

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {

    /**
     * Stored by reference in setData, so the caller's list and this one are the same object.
     */
    private List<VideoInfoBean> list = new ArrayList<>();
    private Context context;
    /**
     * Ad views shared by all ad rows; one view can sit in only one row at a time.
     */
    private List<NativeExpressADView> adViewlist = new ArrayList<>();
    /**
     * -1 until set; a tap forwards cid and type only when cid is above 0.
     */
    private int cid = -1;//分类id
    private int page;
    private String type;
    private String tid;
    private String searchWord;

    public RecommendAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<VideoInfoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    /**
     * 设置广告视图列表
     *
     * @param adViewlist
     */
    public void setNativeExpressADView(List<NativeExpressADView> adViewlist) {
        // Refreshes all rows so ad rows bound while this list was empty now receive a view.
        this.adViewlist = adViewlist;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_local_video, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final VideoInfoBean videoInfo = list.get(position);
        holder.relaVideoInfo.setVisibility(View.VISIBLE);
        // Half the screen width less 8 dp of gaps, in pixels; integer division drops any odd
        // pixel.
        int width = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 8)) / 2;
        // Width is halved before multiplying, so for a 537 px width the height is 268 * 3 = 804
        // rather than 805.
        int height = width / 2 * 3;
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(width, height);
        holder.relaItem.setLayoutParams(layoutParam);
        int count = 0;
        if (videoInfo.getIs_advertising() == 1) {
            holder.container.setVisibility(View.VISIBLE);
            holder.relaVideo.setVisibility(View.GONE);
            if (adViewlist.size() > 0) {
                // Every six positions share one ad index: positions 0-5 give 0, and 12-17 give 2.
                count = position / 6;
                // Folds the index into 0-9, matching the ten ads HeatFragment requests; position
                // 66 gives 11, then 1.
                while (count > 9) {
                    count = count % 10;
                }
                // fewer ads than expected may have been loaded, so wrap around the list
                NativeExpressADView adView = adViewlist.get(count % adViewlist.size());
                // Drops whatever ad this recycled row held before.
                if (holder.container.getChildCount() > 0) {
                    holder.container.removeAllViews();
                }
                // A view can have only one parent, so the ad is detached from the row that showed
                // it before it is added here.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                holder.container.addView(adView);
                adView.render();
            }

        } else {
            holder.relaVideo.setVisibility(View.VISIBLE);
            holder.container.setVisibility(View.GONE);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.mipmap.img_default)
                    .error(R.mipmap.img_default)
                    .centerCrop()
                    .transform(new RoundedCorners(AndroidUtil.dip2px(context, 4)));
            Glide.with(context)
                    .load(videoInfo.getCover())
                    .apply(requestOptions)
                    .into(holder.imgVideo);

        }
        holder.txtVideoName.setText(videoInfo.getTitle());
        // Counts above 10000 are shown in units of ten thousand with one decimal plus "w", e.g.
        // 12345 becomes 1.2345 formatted as "0.0"; exactly 10000 still shows as 10000.
        if (videoInfo.getView_count() > 10000) {
            holder.txtPlayNum.setText(MathUtil.formatNumber(videoInfo.getView_count() / 10000.0, "0.0") + "w");
        } else {
            holder.txtPlayNum.setText("" + videoInfo.getView_count());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoDetailBean videoDetailBean = new VideoDetailBean();
                // The detail screen receives the full list, ads included, with position indexing
                // into it.
                videoDetailBean.list = list;
                if (videoInfo.getIs_advertising() == 0) {// 等于0不是广告链接
                    Intent intent = new Intent();
                    intent.putExtra("video_detail", videoDetailBean);
                    intent.putExtra("position", position);
                    // Category context and search context are added independently; when both
                    // apply, the second put writes the same type value again.
                    if (cid > 0) {
                        intent.putExtra("cid", cid);
                        intent.putExtra("type", type);
                    }
                    if (!TextUtils.isEmpty(tid)) {
                        intent.putExtra("tid", tid);
                        intent.putExtra("searchWord", searchWord);
                        intent.putExtra("type", type);
                    }
                    intent.putExtra("page", page);
                    intent.setClass(context, VideoPlayDetailActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears any pending or finished Glide load so a reused row does not show an old cover.
        if (holder.imgVideo != null) {
            Glide.with(context).clear(holder.imgVideo);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the views of one item_local_video row; container hosts an ad, relaVideo the cover.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgVideo;
        public RelativeLayout relaVideoInfo,relaItem;
        public TextView txtVideoName;
        public TextView txtPlayNum;
        public RelativeLayout relaVideo;
        public RCRelativeLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            imgVideo = (ImageView) itemView.findViewById(R.id.imgVideo);
            relaVideoInfo = (RelativeLayout) itemView.findViewById(R.id.relaVideoInfo);
            relaItem = (RelativeLayout) itemView.findViewById(R.id.relaItem);
            txtVideoName = (TextView) itemView.findViewById(R.id.txtVideoName);
            txtPlayNum = (TextView) itemView.findViewById(R.id.txtPlayNum);
            relaVideo = (RelativeLayout) itemView.findViewById(R.id.relaVideo);
            container = (RCRelativeLayout) itemView.findViewById(R.id.container);
        }
    }

}
