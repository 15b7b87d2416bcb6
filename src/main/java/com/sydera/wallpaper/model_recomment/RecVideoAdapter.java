/*
 * Binds online videos to full-size pages. Each page is either a draw ad placed in a container or a
 * player with a title and action buttons. The call video, transparent theme and desktop wallpaper
 * buttons post an RxBus event carrying the video's url, so the subscriber to those tags does the
 * work. Comment taps go to the PopClik the screen sets, and share taps open the share pop-up.
 * Players are released when their holder is recycled, and setRefreshData replaces the list without
 * copying it.
 */
package com.sydera.wallpaper.model_recomment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.controller.StandardVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.model_data.VideoInfoBean;
import com.sydera.wallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.wallpaper.model_recomment.popwindow.PopWindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The online player's pages: one video each, with buttons to set it as call video, transparent
 * theme or desktop wallpaper (posted to the player screen), comments and share; ad rows show the
 * draw ad.
 */
public class RecVideoAdapter extends RecyclerView.Adapter<RecVideoAdapter.ViewHolder> {

    private final Activity activity;
    private List<VideoInfoBean> list = new ArrayList<>();
    /**
     * Optional; comment taps do nothing while it is null.
     */
    private PopClik popClik;

    public RecVideoAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setRefreshData(List<VideoInfoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setPopClik(PopClik popClik) {
        this.popClik = popClik;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_rec_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoInfoBean video = list.get(position);
        // A row counts as an ad only when it is flagged 1 and an ad object is attached. A flagged
        // row with no ad falls through to the video binding.
        boolean isAd = video.getIs_advertising() == 1 && video.ad != null;
        // The container is emptied on every bind, so a reused holder never keeps another row's ad
        // view.
        holder.adContainer.removeAllViews();
        holder.adContainer.setVisibility(isAd ? View.VISIBLE : View.GONE);
        holder.videoGroup.setVisibility(isAd ? View.GONE : View.VISIBLE);
        if (isAd) {
            // The same ad view can already sit in another holder's container. A view that has a
            // parent cannot be added again, so it is detached first.
            View adView = video.ad.getAdView();
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            holder.adContainer.addView(adView);
            // Returning here leaves the hidden player and buttons of an ad row unbound.
            return;
        }
        holder.videoPlayer.setUrl(video.getView_url());
        Glide.with(activity).load(video.getCover()).into(holder.controller.getThumb());
        holder.txtTitle.setText(video.getTitle());
        // The action buttons are rebound on every bind, so a reused holder posts the current row's
        // video.
        holder.post(holder.txtCallShow, ExchangeDataTag.SHOW_CALL_VIDEO, video);
        holder.post(holder.txtTransparentTheme, ExchangeDataTag.SET_TRANS_THEME, video);
        holder.post(holder.txtDesktopWallpaper, ExchangeDataTag.SET_DESKTOP_WALLPAPER, video);
        holder.txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popClik != null) {
                    // The comment count is passed as an empty string; only the video id comes from
                    // the row.
                    popClik.editClikListen("", String.valueOf(video.getVid()));
                }
            }
        });
        holder.txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share goes through the shared pop-up manager with this row's video id.
                PopWindowManager.getInstance().getPopShare().PopWindowShare(activity, String.valueOf(video.getVid()));
            }
        });
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // This runs for every recycled holder, whether its row showed a video or an ad.
        holder.videoPlayer.release();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final View videoGroup;
        final FrameLayout adContainer;
        final IjkVideoView videoPlayer;
        final StandardVideoController controller;
        final TextView txtTitle, txtCallShow, txtTransparentTheme, txtDesktopWallpaper, txtComment, txtShare;

        ViewHolder(View itemView) {
            super(itemView);
            videoGroup = itemView.findViewById(R.id.relaVideo);
            adContainer = (FrameLayout) itemView.findViewById(R.id.container);
            videoPlayer = (IjkVideoView) itemView.findViewById(R.id.videoPlayer);
            // Each holder owns one controller, whose thumbnail view onBindViewHolder fills with
            // the cover.
            controller = new StandardVideoController(activity);
            videoPlayer.setVideoController(controller);
            videoPlayer.addToVideoViewManager();
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtCallShow = (TextView) itemView.findViewById(R.id.txtCallShow);
            txtTransparentTheme = (TextView) itemView.findViewById(R.id.txtTransparentTheme);
            txtDesktopWallpaper = (TextView) itemView.findViewById(R.id.txtDesktopWallpaper);
            txtComment = (TextView) itemView.findViewById(R.id.txtComment);
            txtShare = (TextView) itemView.findViewById(R.id.txtShare);
        }

        /**
         * A tap posts the event with the video's address for the player screen.
         */
        void post(View button, final int type, final VideoInfoBean video) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type and video are captured when the button is bound, so a tap posts the url
                    // of the row bound at that time.
                    RxBus.getDefault().post(new RxBusExchangeData(type, video.getView_url()));
                }
            });
        }
    }

    /**
     * Callback for comment taps, which the screen sets through setPopClik.
     */
    public interface PopClik {
        void editClikListen(String commentCount, String videoId);
    }
}
