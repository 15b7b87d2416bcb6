/*
 * Switches one shared videoView reference between the rows of a list of recommended videos, whose
 * ShowHolder rows are bound by position. setList and setMoreList keep viewHolderList the same
 * length as the data list, padded with nulls until addPlayer fills a slot, and every method
 * indexes both lists by the same position. addPlayer wires the player-state and heart listeners
 * and starts playback if nothing is playing; startPlay, stopPlay, pausePlay, resumePlay and
 * playPosition move videoView and lastPlayPosition between rows. When a view reports PLAYING, a
 * message reaches the handler, which reveals the row only if that video still belongs to
 * tagPosition. cleanAll ends the session.
 */
package com.sydera.livewallpaper.model_comment.utils_video_manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.sydera.livewallpaper.VqsApplication;
import com.sydera.livewallpaper.model_comment.URLContent;
import com.sydera.livewallpaper.model_comment.player_baidu.widget.BDCloudVideoView;
import com.sydera.livewallpaper.model_comment.utils_account.AccountUtils;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager;
import com.sydera.livewallpaper.model_comment.view_heart.ClikMoreHeartView;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;
import com.sydera.livewallpaper.model_main_player_activity.fragment_recommend.ShowHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对于视频的创建 暂停 停止 恢复
 */

public class VideoPlayerAboutShow {

    private String TAG = VideoPlayerAboutShow.class.getSimpleName();

    /**
     * The view currently loaded or playing. startPlay reassigns it when the position changes, and
     * setList and cleanAll drop it, while stopPlay releases it but keeps the reference, so a later
     * startPlay at the same position reuses it without setting the path again.
     */
    private BDCloudVideoView videoView;

    /**
     * Data rows; index i here matches slot i in viewHolderList.
     */
    private List<RecommendRecyclerData> list = new ArrayList<>();

    // RecycleView 里的viewholder 都存在这里
    private List<ShowHolder> viewHolderList = new ArrayList<>();

    // 是否正在播放
    private boolean isPlay = false;

    // 用来标记最后播放的是哪一个
    private int lastPlayPosition = -1;

    /**
     * Written only by playPosition, which uses it to set lastPlayPosition one below the requested
     * row.
     */
    private int playingPosition = 0;

    // 用来标记当前点击的
    private int tagPosition = 0;

    /**
     * When false, the handler stops the view on its next PLAYING message instead of revealing it,
     * and resumePlay sets the video path again before starting; pausePlay clears it and resumePlay
     * sets it back.
     */
    private boolean isContinue = true;

    /**
     * Holds the view of the holder most recently passed to addPlayer; the listeners capture the
     * holder itself, not this field.
     */
    private BDCloudVideoView videoPlayer;

    /**
     * Replaces the data and resets playback: the old view is stopped, videoView is dropped so the
     * next startPlay loads a path, and viewHolderList is rebuilt as list.size() nulls, e.g. 10
     * items give 10 empty slots for addPlayer to fill.
     */
    public void setList(List<RecommendRecyclerData> list) {
        this.list = list;
        isPlay = false;
        // stopPlay has to run before videoView is set to null, otherwise the old player would not
        // be released.
        stopPlay(0);
        videoView = null;
        try {
            if (!viewHolderList.isEmpty()) {
                viewHolderList.clear();
            }
            for (int i = 0; i < list.size(); i++) {
                viewHolderList.add(null);
            }
        } catch (Exception e) {
            // If rebuilding throws, the holder list is replaced by an empty one rather than left
            // half filled.
            viewHolderList = new ArrayList<>();
            e.printStackTrace();
        }
        LogUtils.e(TAG, "list size is " + list.size());
    }

    /**
     * Appends a page of data and pads viewHolderList with the same number of nulls so positions
     * stay aligned; an empty or null page changes nothing, not even playback.
     */
    public void setMoreList(List<RecommendRecyclerData> moreList) {
        if (null == moreList || moreList.isEmpty()) {
            return;
        }
        stopPlay(0);
        isPlay = false;
        this.list.addAll(moreList);
        for (int i = 0; i < moreList.size(); i++) {
            viewHolderList.add(null);
        }
    }

    /**
     * 获得所有的ViewHolder
     */

    public List<ShowHolder> getViewHolderList() {
        // Returns the live field, not a copy, so callers see and can change the same slots this
        // class uses.
        return viewHolderList;
    }

    /**
     * 没找到视频播放以前将holder添加进来
     */
    public void addPlayer(final ShowHolder holder, final int position) {
        videoPlayer = holder.getmVV();
        // A holder without a video view is not registered at all, so its slot stays null and
        // startPlay skips that position.
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.setOnPlayerStateListener(new BDCloudVideoView.OnPlayerStateListener() {
                @Override
            public void onPlayerStateChanged(BDCloudVideoView.PlayerState playerState) {
                if (playerState == BDCloudVideoView.PlayerState.STATE_PLAYING) {
                    // Reads the item here, on the thread that changes the list, when the state
                    // changed; the new thread only sends it on.
                    final int videoId = list.get(position).getVideo().getId();
                    // 通过handler处理开始播放后的界面更新
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            Bundle bd = new Bundle();
                            bd.putInt("videoId", videoId);
                            bd.putInt("position", position);
                            message.setData(bd);
                            // 9 is the only message code handleMessage acts on.
                            message.what = 9;
                            handler.sendMessage(message);
                        }
                    }).start();
                    return;
                }
                if (playerState == BDCloudVideoView.PlayerState.STATE_PLAYBACK_COMPLETED) {
                    return;
                }
                // Any state other than PLAYING and PLAYBACK_COMPLETED shows the holder's cover
                // image again; on completion the row is left as it is.
                holder.getImageView().setVisibility(View.VISIBLE);
            }
        });

        holder.getMoreHeartView().setHeartClik(new ClikMoreHeartView.HeartClik() {
            @Override
            public void heartMoreClik() {
                // A repeated tap counts as a like only for a logged-in user and only while the
                // heart icon is not yet selected; it then selects the icon, raises the shown count
                // and sends the like request.
                if (!AccountUtils.checkIsLogin(VqsApplication.context)) {
                    return;
                }
                if (holder.getVideoHeartIcon().isSelected()) {
                    return;
                }
                holder.getVideoHeartIcon().setSelected(true);
                holder.changeHeartNumber(true, viewHolderList.get(position).getVideoHeart().getText().toString());
                sendLike(true, String.valueOf(list.get(position).getVideo().getId()));
            }

            // A single tap toggles on isPlay: pausing shows the pause icon and pauses video and
            // music, playing hides the icon, starts this position and hides the cover.
            @Override
            public void heartOneClik() {
                if (isPlay) {
                    showPause(position);
                    pausePlay();
                    holder.pauseMusic();
                    isPlay = false;
                } else {
                    hidePause(position);
                    startPlay(position);
                    holder.startMusic();
                    if (holder.getImageView().getVisibility() != View.GONE) {
                        holder.getImageView().setVisibility(View.GONE);
                    }
                    isPlay = true;
                }

            }
        });

        // Fills the placeholder for this position: inserting the holder at position shifts the
        // null to position + 1, which is then removed, so the list length stays the same. A slot
        // that already has a holder keeps it.
        if (viewHolderList.get(position) == null) {
            viewHolderList.add(position, holder);
            viewHolderList.remove(position + 1);
        }
        // Only a row bound while nothing plays starts on its own; while something plays, later
        // rows are just registered.
        if (isPlay) {

            return;
        }
        startPlay(position);
    }

    // 开始播放视频
    public void startPlay(final int tagPosition) {
        // A paused video is stopped too when another position starts.
        if (isPlay || tagPosition != lastPlayPosition) {
            stopPlay(lastPlayPosition);
        }
        // Past-the-end positions and rows without a bound holder are ignored, after the old video
        // has already been stopped.
        if (list.size() <= tagPosition) {
            return;
        }
        if (viewHolderList.get(tagPosition) == null) {
            return;
        }
        try {
            // The path is set only for a new position or after videoView was dropped; restarting a
            // paused row, e.g. pause at 3 then startPlay(3), skips both stopPlay and setVideoPath,
            // and start() resumes it.
            if (videoView == null || tagPosition != lastPlayPosition) {
                videoView = viewHolderList.get(tagPosition).getmVV();
                videoView.setVideoPath(list.get(tagPosition).getVideo().getVideo_url());
            }
            // The loading indicator stays until the handler's PLAYING message hides it.
            viewHolderList.get(tagPosition).getLoading().setVisibility(View.VISIBLE);
            viewHolderList.get(tagPosition).getIsPause().setVisibility(View.GONE);
            videoView.start();
            this.tagPosition = tagPosition;
            isPlay = true;
            lastPlayPosition = tagPosition;
            changePersionInfo(tagPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 即使没有播放也清除最后播放视频的Holder样式
    private void stopPlay(int tagPosition) {
        // Does nothing before any video was loaded. Otherwise it releases and resets videoView and
        // restores the cover and stops the music of the holder at lastPlayPosition; an index of -1
        // lands in the catch and a null slot returns early.
        if (videoView == null) {
            return;
        }
        videoView.stopPlayback();
        videoView.release();
        videoView.reSetRender();
        isPlay = false;
        try {
            if (viewHolderList.get(lastPlayPosition) == null) {
                return;
            }
            viewHolderList.get(lastPlayPosition).getImageView().setVisibility(View.VISIBLE);
            viewHolderList.get(lastPlayPosition).stopMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created this object; the worker threads started in addPlayer post here so the row changes
     * below happen on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9) {
                try {
                    if (viewHolderList == null || viewHolderList.isEmpty()) {
                        return;
                    }
                    Log.e("456", "showholder " + viewHolderList.get(tagPosition).toString());
                    if (viewHolderList.get(tagPosition) == null) {
                        return;
                    }
                    int id = msg.getData().getInt("videoId");
                    // The id was captured when this view reached PLAYING. If tagPosition now
                    // points at a different video, the user has moved on, so the view that sent
                    // it is stopped instead of shown.
                    if (id != list.get(tagPosition).getVideo().getId()) { // 做个校验，位移了就停止当前位置视频
                        int stale = msg.getData().getInt("position");
                        viewHolderList.get(stale).getmVV().stopPlayback();
                        viewHolderList.get(stale).getmVV().release();
                        return;
                    }
                    // A message that matches the current row makes it the last played one.
                    lastPlayPosition = tagPosition;

                    // The view reached PLAYING after playback was marked not to continue, so it is
                    // stopped and reset instead of shown.
                    if (!isContinue) {
                        viewHolderList.get(lastPlayPosition).getmVV().stopPlayback();
                        viewHolderList.get(lastPlayPosition).getmVV().release();
                        viewHolderList.get(lastPlayPosition).getmVV().reSetRender();
                        return;
                    }
                    // Only now, once the view reports playing, are the music started and the cover
                    // and loading indicator hidden.
                    viewHolderList.get(lastPlayPosition).startMusic();
                    viewHolderList.get(lastPlayPosition).getImageView().setVisibility(View.GONE);
                    viewHolderList.get(lastPlayPosition).getLoading().setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * 通过RxBus把信息传送出去
     */
    private void changePersionInfo(int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("c", String.valueOf(list.get(position).getUser().getUserid()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts VIDEO_LIST_TO_MINE with the uploader's user id under key "c".
        RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.VIDEO_LIST_TO_MINE, jsonObject.toString()));
    }

    /**
     * Fades in the pause icon while shrinking it from double size to normal over 200 ms. The
     * holder's showing flag blocks a second animation on the same row until onAnimationEnd clears
     * it, so a quick second tap changes playback but not the icon.
     */
    private void showPause(final int position) {
        if (viewHolderList.get(position).isShowing()) {
            return;
        }
        viewHolderList.get(position).setShowing(true);
        final ImageView img = viewHolderList.get(position).getIsPause();
        img.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(img, "scaleX", 2, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(img, "scaleY", 2, 1);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(img, "alpha", 0f, 1f);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(alpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewHolderList.get(position).setShowing(false);
            }
        });
        animatorSet.start();
    }

    // 暂停当前播放视频
    public void pausePlay() {
        // Pauses the current view and the music of the holder at lastPlayPosition; with no loaded
        // view or an empty slot there, nothing changes.
        if (videoView == null) {
            return;
        }
        try {
            if (viewHolderList.get(lastPlayPosition) == null) {
                return;
            }
            viewHolderList.get(lastPlayPosition).pauseMusic();
            videoView.pause();
            isPlay = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the view is not playing and the clicked position differs from the last played one,
        // isContinue is cleared, so a later PLAYING callback stops the view and resumePlay reloads
        // the path.
        if (!videoView.isPlaying() && tagPosition != lastPlayPosition) {
            isContinue = false;
            isPlay = false;
        }
    }

    // 恢复播放
    public void resumePlay() {
        // With a loaded view it restarts it in place, setting the path first when isContinue was
        // cleared, and restores the row's cover, music and pause icon. Without one, or if that
        // throws, it falls back to startPlay at lastPlayPosition, using row 0 when nothing was
        // played yet.
        if (videoView != null) {
            try {
                if (!isContinue) {
                    isContinue = true;
                    videoView.setVideoPath(list.get(lastPlayPosition).getVideo().getVideo_url());
                }
                videoView.start();
                viewHolderList.get(lastPlayPosition).getImageView().setVisibility(View.GONE);
                viewHolderList.get(lastPlayPosition).startMusic();
                viewHolderList.get(lastPlayPosition).getIsPause().setVisibility(View.GONE);
                isPlay = true;
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (lastPlayPosition == -1) {
            lastPlayPosition = 0;
        }
        startPlay(lastPlayPosition);
    }

    /**
     * 从指定位置开始播放视频
     */
    public void playPosition(int position) {
        // Setting lastPlayPosition one below the target makes startPlay treat the target as a new
        // row, so it stops the current view and loads the path: playPosition(5) sets it to 4, then
        // startPlay(5) sees 5 != 4. For position 0 the old value is kept, so a paused row 0 is
        // resumed rather than reloaded.
        playingPosition = position;
        if (playingPosition > 0) {
            lastPlayPosition = playingPosition - 1;
        }
        startPlay(position);
    }

    /**
     * Reverse of showPause: grows the icon to double size while fading it out, then hides it when
     * the animation ends; skipped while another animation on the row is running.
     */
    private void hidePause(final int position) {
        if (viewHolderList.get(position).isShowing()) {
            return;
        }
        viewHolderList.get(position).setShowing(true);
        final ImageView img = viewHolderList.get(position).getIsPause();
        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(img, "scaleX", 1, 2);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(img, "scaleY", 1, 2);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(img, "alpha", 1f, 0f);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(alpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewHolderList.get(position).getIsPause().setVisibility(View.GONE);
                viewHolderList.get(position).setShowing(false);
            }
        });
        animatorSet.start();
    }

    /**
     * Both lists are cleared and set to null and the video is stopped, released and dropped.
     * Afterwards, methods that read list or viewHolderList fail with NullPointerException, some of
     * them inside their own catch blocks.
     */
    public void cleanAll() {
        try {
            if (viewHolderList != null) {
                viewHolderList.clear();
                viewHolderList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            list.clear();
            list = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.release();
                videoView.reSetRender();
                videoView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the like request with a as the stored user id, b as the video id and c as 1 for like
     * or 2 for unlike; every callback is empty, so the reply does not touch the UI, which the
     * caller has already updated.
     */
    private void sendLike(boolean isLike, String id) {
        Map<String, String> map = new HashMap<>(2);
        map.put("a", String.valueOf(SharePreferenceManager.getInstance(VqsApplication.context).getUserId()));
        map.put("b", id);
        if (isLike)
            map.put("c", "1");
        else
            map.put("c", "2");
        HttpManager httpManager = new HttpManager.
                Builder().setParames(map).setContext(VqsApplication.context).
                setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setUrl(URLContent.URL_VIDEO_LIKE).build();
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onError() {

            }

            @Override
            public void onSucceed(String result) {


            }

            @Override
            public void onFailed(String result) {

            }
        });
        httpManager.addData();
    }
}
