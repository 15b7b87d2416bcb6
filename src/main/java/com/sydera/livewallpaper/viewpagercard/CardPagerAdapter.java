/*
 * Feeds a ViewPager one card per VideoBean, each holding a preview video player with a
 * Glide-loaded thumbnail. mViews keeps one slot per data item: instantiateItem stores the page's
 * CardView there and destroyItem clears it, so getCardViewAt returns null for pages that are not
 * currently built. setCurrPosition stores the selected index under "current_position" in
 * SharedPreferences and updates the title and button type of the host SetWallPaperActivity.
 * setData must run before pages are built, because instantiateItem writes into the slots that
 * setData creates.
 */
package com.sydera.livewallpaper.viewpagercard;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vc.play.mylibrary.JCMediaManager;
import com.vc.play.mylibrary.JCVideoPlayer;
import com.vc.play.mylibrary.JCVideoPlayerStandard;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.activity.SetWallPaperActivity;
import com.sydera.livewallpaper.entity.VideoBean;
import com.sydera.livewallpaper.utils.Bimp;
import com.sydera.livewallpaper.utils.SharedPreferencesUtils;
import com.sydera.livewallpaper.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {
    private List<CardView> mViews;
    private List<VideoBean> mData;

    private float mBaseElevation;
    private int index = 0;
    private AudioManager mAudioManager;
    private MediaPlayer mediaPlayer;
    private SetWallPaperActivity context;

    public CardPagerAdapter(SetWallPaperActivity context) {
        this.context = context;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    /**
     * Only appends null slots and never clears old ones. List.set in instantiateItem would throw
     * for a position that has no slot.
     */
    public void setData(List<VideoBean> list) {
        for (int i = 0; i < list.size(); i++) {
            mViews.add(null);
        }
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public void setCurrPosition(int currPosition) {
        // Selecting the position that is already stored pauses the shared JCMediaManager player.
        if (SharedPreferencesUtils.getIntDate("current_position") == currPosition) {
            JCMediaManager.instance().mediaPlayer.pause();
        }
        String currName = mData.get(currPosition).getName();
        SharedPreferencesUtils.setIntDate("current_position", currPosition);
        context.txtTitle.setText(currName);
        Log.i("position", SharedPreferencesUtils.getIntDate("current_position") + "");
        // The button type is 1 when a file named after the card plus ".mm" is found, for example
        // "sea.mm" for the name "sea", and 0 otherwise. With an empty tempVideoInfo neither is
        // set, and the previous type stays.
        for (int i = 0; i < Bimp.tempVideoInfo.size(); i++) {
            if (Bimp.tempVideoInfo.get(i).getFileName().equals(currName + ".mm")) {
                context.setButtonType(1);
                break;
            } else {
                context.setButtonType(0);
            }
        }
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, so that addView adds the view exactly once. The same view is
        // returned and matched by identity in isViewFromObject.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.cardview_layout, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        // The base elevation is taken from the first card built and then reused. With a base of 2,
        // every card's maximum becomes 22.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Frees the slot so that getCardViewAt returns null for pages the pager has dropped.
        mViews.set(position, null);
    }

    private void bind(final VideoBean videoBean, View view) {

        //预览视频
        final JCVideoPlayerStandard videoPlayer = ViewUtils.find(view, R.id.videoPlayer);
        final ImageView imgStart = ViewUtils.find(view, R.id.imgStart);
        TextView txtSize = ViewUtils.find(view, R.id.txtSize);
        TextView txtDuration = ViewUtils.find(view, R.id.txtDuration);
        TextView txtIsSound = ViewUtils.find(view, R.id.txtIsSound);
        txtIsSound.setText("有声");
        txtSize.setText(videoBean.getXing_size());

        Glide.with(context).load(videoBean.getThumb()).into(videoPlayer.thumbImageView);
        videoPlayer.setTag(videoBean.getId());
        // A 9:16 ratio sizes the player for portrait video. The time, progress and fullscreen
        // controls are hidden.
        videoPlayer.widthRatio = 9;
        videoPlayer.heightRatio = 16;
        videoPlayer.progressBar.setVisibility(View.GONE);
        videoPlayer.fullscreenButton.setVisibility(View.GONE);
        videoPlayer.currentTimeTextView.setVisibility(View.GONE);
        videoPlayer.totalTimeTextView.setVisibility(View.GONE);
        videoPlayer.setUp(videoBean.getPreview_url(), 0, "");

        videoPlayer.setUrl(videoBean.getPreview_url());

        mAudioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        // Sets the device's music stream volume, not just this player's: level 5 when the
        // "soound_switch" preference is "1", and muted otherwise. This runs on every bind.
        if (SharedPreferencesUtils.getStringDate("soound_switch").equals("1")) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        } else {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        // Tapping start plays the video. The image click callback does nothing.
        videoPlayer.setIOnClickStarListener(new JCVideoPlayer.IOnClickStarListener() {
            @Override
            public void onStartPlayer(int position) {
                videoPlayer.startVideo();
            }

            @Override
            public void onImgclik() {

            }
        });
    }

}
