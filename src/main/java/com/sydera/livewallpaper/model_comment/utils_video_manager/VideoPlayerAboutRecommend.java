/*
 * Drives video playback for a scrolling list of recommendation items, where only one player runs
 * at a time. Two parallel lists are kept: the data items, and a holder list with one slot per item
 * that stays null until addPlayer binds that item's view holder. Because of this, setList or
 * setMoreList must create a slot before addPlayer can fill it. The start, stop, pause and resume
 * methods all work through the shared videoView and the lastPlayPosition index. When a player
 * reports PLAYING, it posts message 4 carrying the item's video id. The handler then either
 * reveals playback for the confirmed position or stops the player.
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

import com.sydera.livewallpaper.MainActivity;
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
import com.sydera.livewallpaper.model_recomment.RecommentViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerAboutRecommend {

    private String TAG = VideoPlayerAboutRecommend.class.getSimpleName();
    /**
     * Data items; index i here matches slot i in viewHolderList.
     */
    private List<RecommendRecyclerData> list = new ArrayList<>();
    /**
     * One slot per data item, null until addPlayer stores the holder for that position.
     */
    private List<RecommentViewHolder> viewHolderList = new ArrayList<>();
    /**
     * The single player currently driven; startPlay takes it from the holder at the started
     * position.
     */
    private BDCloudVideoView videoView;/*视频播放控件*/
    private BDCloudVideoView videoPlayer;/*每个item的videoView*/
    private boolean isPlay = false;
    /**
     * Stays -1 until the handler confirms a playing item; a get(-1) on the holder list throws, and
     * the surrounding try blocks catch it.
     */
    private int lastPlayPosition = -1;/*上一个播放的位置*/
    private int playingPosition = 0;/*正在播放的index*/
    /**
     * Position last accepted by startPlay; the handler checks incoming video ids against the item
     * at this index.
     */
    private int tagPosition = 0;/*current playing*/
    /**
     * Set to false when pausePlay runs before the target item has been confirmed as playing;
     * resumePlay then reloads the path, and the handler stops instead of revealing.
     */
    private boolean isContinue = true;
    /**
     * Built without a Looper argument, so messages are handled on the thread that created this
     * object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {

                try {
                    if (viewHolderList.get(tagPosition) == null) return;

                    // Example: startPlay(4) sets tagPosition to 4, but item 3's player reports
                    // PLAYING late, so its id differs from item 4's and the player at
                    // lastPlayPosition is stopped, released and reset.
                    if (msg.getData().getInt("videoId") != list.get(tagPosition).getVideo().getId()) {
                        /*需要停止*/
                        viewHolderList.get(lastPlayPosition).getmVV().stopPlayback();
                        viewHolderList.get(lastPlayPosition).getmVV().release();
                        viewHolderList.get(lastPlayPosition).getmVV().reSetRender();
                        return;
                    }

                    // From here on, stop, pause and resume target this confirmed position.
                    lastPlayPosition = tagPosition;

                    // A pause arrived before playback began, so the item is stopped rather than
                    // shown.
                    if (!isContinue) {
                        Log.e("789", "lastPlayPostion " + lastPlayPosition);
                        viewHolderList.get(lastPlayPosition).getmVV().stopPlayback();
                        viewHolderList.get(lastPlayPosition).getmVV().release();
                        viewHolderList.get(lastPlayPosition).getmVV().reSetRender();
                        return;
                    }
                    // The cover image and the loading indicator stay visible until this point, so
                    // the first video frame is what replaces them.
                    viewHolderList.get(lastPlayPosition).startMusic();
                    viewHolderList.get(lastPlayPosition).getImageView().setVisibility(View.GONE);
                    viewHolderList.get(lastPlayPosition).getLoading().setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public List<RecommentViewHolder> getViewHolderList() {
        return viewHolderList;
    }

    /*初始化列表*/
    public void setList(List<RecommendRecyclerData> list) {

        // setMoreList later appends to this same list object.
        this.list = list;
        /*init*/
        stopPlay(0);
        // Nulled after stopPlay, because stopPlay does nothing once videoView is null; a null
        // player also forces startPlay to set the path again.
        videoView = null;

        /*生成viewHolderList*/
        try {
            if (!viewHolderList.isEmpty()) viewHolderList.clear();

            // One null slot per item keeps addPlayer's set(position) inside the list's range.
            for (int i = 0; i < list.size(); i++) {
                viewHolderList.add(null);
            }
        } catch (Exception e) {
            viewHolderList = new ArrayList<>();
            e.printStackTrace();
        }
        LogUtils.e(TAG, "list size is " + list.size());
    }

    public void stopPlay(int post) {
        // Drops any queued PLAYING confirmation so it cannot reveal an item after it has been
        // stopped.
        handler.removeMessages(4);
        if (videoView == null) return;

        try {
            videoView.stopPlayback();
            videoView.release();
            videoView.reSetRender();
            isPlay = false;
            // isPlay is already cleared by this point, so it stays false even when the holder at
            // lastPlayPosition is missing.
            if (viewHolderList.get(lastPlayPosition) == null) return;
            viewHolderList.get(lastPlayPosition).getImageView().setVisibility(View.VISIBLE);
            viewHolderList.get(lastPlayPosition).stopMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMoreList(List<RecommendRecyclerData> list) {

        // A null or empty page changes nothing and leaves playback running.
        if (list == null || list.isEmpty()) return;
        stopPlay(0);
        isPlay = false;

        /*加入数据*/
        this.list.addAll(list);

        /*no player*/
        for (int i = 0; i < list.size(); i++) {
            // Keeps the holder list the same length as the data list.
            viewHolderList.add(null);
        }
    }

    /*添加对应的视频播放控件*/
    public void addPlayer(RecommentViewHolder holder, int position) {
        videoPlayer = holder.getmVV();
        // A holder with no player is neither wired up nor stored.
        if (videoPlayer == null) return;

        /*设置播放监听*/
        videoPlayer.setOnPlayerStateListener(new BDCloudVideoView.OnPlayerStateListener() {
            @Override
            public void onPlayerStateChanged(BDCloudVideoView.PlayerState state) {
                // PLAYING posts message 4 with the item's id; COMPLETED changes nothing; every
                // other state shows the cover image again.
                if (state == BDCloudVideoView.PlayerState.STATE_PLAYING) {

                    // The message is sent from a worker thread. handleMessage runs on the thread
                    // that created the handler, so the view changes above happen there. The id is
                    // read here, on the thread that changes the list.
                    final int videoId = list.get(position).getVideo().getId();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putInt("videoId", videoId);
                            msg.setData(bundle);
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }).start();
                } else if (state == BDCloudVideoView.PlayerState.STATE_PLAYBACK_COMPLETED) {

                } else {
                    holder.getImageView().setVisibility(View.VISIBLE);
                }
            }
        });

        /*设置点击效果点赞动*/
        holder.getMoreHeartView().setHeartClik(new ClikMoreHeartView.HeartClik() {
            @Override
            public void heartMoreClik() {

                // Double tap likes only for a logged-in user, and an already selected heart sends
                // no second request.
                if (!AccountUtils.checkIsLogin(VqsApplication.context)) return;

                /*如果是第一次点赞*/
                if (holder.getVideoHeartIcon().isSelected()) return;

                holder.getVideoHeartIcon().setSelected(true);
                // Reads the current count from the holder stored at position, so that slot must
                // already be bound.
                holder.changeHeartNumber(true, viewHolderList.get(position).getVideoHeart().getText().toString());
                /*send like status*/
                sendLike(true, String.valueOf(list.get(position).getVideo().getId()));
            }

            @Override
            public void heartOneClik() {
                // A single tap toggles between pause, with its icon animation, and play from this
                // position.
                if (isPlay) {
                    showPause(position);
                    pausePlay();
                    holder.pauseMusic();
                    isPlay = false;

                } else {
                    hidePause(position);
                    startPlay(position);
                    holder.startMusic();
                    if (holder.getImageView().getVisibility() != View.GONE)
                        holder.getImageView().setVisibility(View.GONE);
                    isPlay = true;
                }
            }
        });

        /*存入对应的对象*/
        viewHolderList.set(position, holder);

        /*如果当前已经加载*/
        if (isPlay) return;
        // While nothing is playing, each bound holder tries item 0; startPlay returns quietly
        // while slot 0 is still null.
        startPlay(0);
    }

    public void startPlay(int position) {

        /*需要设置禁止播放*/
        if (MainActivity.canPlay) {
            return;
        }

        try {
            /*是否在播*/
            // A paused item is stopped too when another position starts.
            if (isPlay || position != lastPlayPosition) stopPlay(lastPlayPosition);

            // stopPlay has already run, so an out-of-range or unbound position leaves nothing
            // playing.
            if (list.size() <= position) return;
            if (viewHolderList.get(position) == null) return;

            tagPosition = position;

            // On the same position with a live player, the path is kept, so a paused item
            // continues through start() without loading again.
            if (videoView == null || position != lastPlayPosition) {
                /*得到view holder*/
                videoView = viewHolderList.get(position).getmVV();
                videoView.setVideoPath(list.get(position).getVideo().getVideo_url());
            }

            // Shown until the handler hides it once PLAYING is confirmed.
            viewHolderList.get(position).getLoading().setVisibility(View.VISIBLE);
            viewHolderList.get(position).getIsPause().setVisibility(View.GONE);
            videoView.start();
            isPlay = true;
            // Posts the item's user id to subscribers over RxBus.
            changePersionInfo(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumePlay() {
        try {
            if (videoView != null) {
                // The target never reached PLAYING before the pause, so its path is set again from
                // lastPlayPosition.
                if (!isContinue) {
                    isContinue = true;
                    videoView.setVideoPath(list.get(lastPlayPosition).getVideo().getVideo_url());
                }

                videoView.start();
                viewHolderList.get(lastPlayPosition).getImageView().setVisibility(View.GONE);
                viewHolderList.get(lastPlayPosition).startMusic();
                viewHolderList.get(lastPlayPosition).getIsPause().setVisibility(View.GONE);
                isPlay = true;
            } else {
                // With no player yet, playback starts from the confirmed position, or from 0 if
                // none has been confirmed.
                if (lastPlayPosition == -1) lastPlayPosition = 0;
                startPlay(lastPlayPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*改变personinfo*/
    private void changePersionInfo(int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            /*显示个人信息*/
            jsonObject.put("c", String.valueOf(list.get(position).getUser().getUserid()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /*发送到activity*/
        RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.VIDEO_LIST_TO_MINE, jsonObject.toString()));
    }

    /*show pause*/
    private void showPause(final int position) {
        /*start animation pause*/
        if (viewHolderList.get(position).isShowing()) return;
        // isShowing blocks a second animation during the 200 ms run and is cleared when the
        // animation ends.
        viewHolderList.get(position).setShowing(true);
        final ImageView imageView = viewHolderList.get(position).getIsPause();
        imageView.setVisibility(View.VISIBLE);
        AnimatorSet animSet = new AnimatorSet();   //组合动画
        // The pause icon shrinks from double size to normal while fading in.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 2.0F, 1F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 2.0F, 1F);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 0F, 1F);
        animSet.setDuration(200);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.play(scaleX).with(scaleY).with(alpha);
        //两个动画同时开始
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewHolderList.get(position).setShowing(false);
            }
        });
        animSet.start();
    }

    /*hidePause*/
    private void hidePause(final int position) {
        // The reverse animation grows and fades the icon out, and sets it GONE only at the end.
        if (viewHolderList.get(position) == null) return;
        if (viewHolderList.get(position).isShowing()) return;
        viewHolderList.get(position).setShowing(true);
        final ImageView imageView = viewHolderList.get(position).getIsPause();

        AnimatorSet animSet = new AnimatorSet();   //组合动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1F, 2.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1F, 2.0F);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 1F, 0F);
        animSet.setDuration(200);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.play(scaleX).with(scaleY).with(alpha);
        //两个动画同时开始
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewHolderList.get(position).getIsPause().setVisibility(View.GONE);
                viewHolderList.get(position).setShowing(false);
            }
        });
        animSet.start();
    }

    /*pause*/
    public void pausePlay() {
        // Without a player there is nothing to pause, and isContinue is left unchanged.
        if (videoView == null) return;
        try {
            if (viewHolderList == null) return;
            if (viewHolderList.get(lastPlayPosition) == null) return;
            viewHolderList.get(lastPlayPosition).pauseMusic();
            viewHolderList.get(lastPlayPosition).getIsPause().setVisibility(View.VISIBLE);
            videoView.pause();
            isPlay = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*目标位置尚未开始播放时，恢复时需重新设置视频地址*/
        if (videoView.isPlaying() || tagPosition == lastPlayPosition) return;
        isContinue = false;
        isPlay = false;
    }

    /*播放指定位置的item
     *
     * 播放指定position
     * */
    public void playPosition(int position) {
        playingPosition = position;

        // Making lastPlayPosition differ from the target forces startPlay to stop and load a fresh
        // path; playPosition(3) sets it to 2, while position 0 leaves it unchanged.
        if (playingPosition > 0) lastPlayPosition = playingPosition - 1;

        startPlay(playingPosition);
    }

    /*发送点赞状态*/
    private void sendLike(boolean isLike, String videoId) {
        // Key "a" holds the stored user id and "b" the video id; "c" is "1" for a like and "2"
        // otherwise.
        Map<String, String> map = new HashMap<>(2);
        map.put("a", String.valueOf(SharePreferenceManager.getInstance(VqsApplication.context).getUserId()));
        map.put("b", videoId);
        if (isLike) {
            map.put("c", "1");
        } else {
            map.put("c", "2");
        }

        HttpManager httpManager = new HttpManager.Builder()
                .setParames(map)
                .setContext(VqsApplication.context)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setUrl(URLContent.URL_VIDEO_LIKE)
                .build();
        // All callbacks are empty, so the heart change already made in the holder stays whatever
        // the server answers.
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {

            }

            @Override
            public void onFailed(String error) {

            }

            @Override
            public void onError() {

            }
        });
        httpManager.addData();
    }
}
