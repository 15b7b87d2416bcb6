/*
 * Binds one video entry of a recommendation list to its item view, and turns taps on that view
 * into network requests and bus events. The constructor looks up the child views and builds a
 * video player with a cover image inside the player container. setData then fills the text, icons
 * and click handlers from the list entry at the given position, and keeps a reference to the whole
 * list. Follow, like and submit taps each send a request through HttpManager; a successful follow
 * also writes back into the shared list and posts a bus event. Callers drive the player, cover,
 * pause icon, loading line and music disc through the getters and the start, pause and stop
 * methods.
 */
package com.sydera.livewallpaper.model_main_player_activity.fragment_recommend;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.VqsApplication;
import com.sydera.livewallpaper.byl_rxbus.RxBusExchangeDataNew;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.livewallpaper.model_comment.URLContent;
import com.sydera.livewallpaper.model_comment.player_baidu.widget.BDCloudVideoView;
import com.sydera.livewallpaper.model_comment.utils_account.AccountUtils;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager;
import com.sydera.livewallpaper.model_comment.view_heart.ClikMoreHeartView;
import com.sydera.livewallpaper.model_comment.view_line.FlashLineView;
import com.sydera.livewallpaper.model_comment.view_music_player.PlayerGroup;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;
import com.sydera.livewallpaper.model_recomment.RecommentRecyclerAdapter;
import com.sydera.livewallpaper.model_recomment.popwindow.PopWindowManager;
import com.sydera.livewallpaper.model_register.RegisterActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each item view gets one instance, so the player and cover built in the constructor live as long
 * as the holder and serve every entry bound to it.
 */
public class ShowHolder extends RecyclerView.ViewHolder
{
    private String TAG = ShowHolder.class.getSimpleName();
    private RelativeLayout relativeLayout;
    private BDCloudVideoView mVV;
    private ImageView imageView;
    /**
     * Position of the bound entry in initArrayListData; it is -1 until setData runs, and getTag
     * reads it back.
     */
    private int tag = -1;
    /**
     * Written and read only through setShowing and isShowing; nothing in this class checks it.
     */
    private boolean isShowing = false;
    private ImageView isPause;
    private ClikMoreHeartView moreHeartView;

    public ShowHolder(View itemView) {
        super(itemView);
        relativeLayout = (RelativeLayout) itemView.findViewById(R.id.item_main_show_player);
        videoUserName = (TextView) itemView.findViewById(R.id.item_main_show_video_user_name);
        videoUserName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        videoDesc = (TextView) itemView.findViewById(R.id.item_main_show_video_desc);
        musicName = (TextView) itemView.findViewById(R.id.item_main_show_music_name);
        videoTag = (TextView) itemView.findViewById(R.id.item_main_show_video_tag);
        videoUserAdd = (ImageView) itemView.findViewById(R.id.item_main_show_video_user_add);
        videoUserIcon = (ImageView) itemView.findViewById(R.id.item_main_show_video_user_icon);
        videoHeart = (TextView) itemView.findViewById(R.id.item_main_show_video_heart);
        videoChat = (TextView) itemView.findViewById(R.id.item_main_show_video_chat);
        videoShare = (TextView) itemView.findViewById(R.id.item_main_show_video_share);
        playerGroup = (PlayerGroup) itemView.findViewById(R.id.item_main_show_music_player);
        viewGroup = itemView.findViewById(R.id.item_main_show_view_group);
        moreHeartView = (ClikMoreHeartView) itemView.findViewById(R.id.item_main_show_heart);
        isPause = (ImageView) itemView.findViewById(R.id.item_main_show_pause);
        loading = (FlashLineView) itemView.findViewById(R.id.item_main_show_loading);
        test = (Button) itemView.findViewById(R.id.item_main_show_video_submit);
        // Runs after relativeLayout is looked up, which it needs; it uses the application context,
        // so the player and cover are not tied to an activity.
        addPlayerView(VqsApplication.context);
    }

    /**
     * The same list object the caller passes to setData, not a copy; the follow callback marks
     * entries in it, so other positions see the change when they are bound again.
     */
    private List<RecommendRecyclerData> initArrayListData;
    private TextView videoUserName;
    private TextView videoDesc;
    private TextView musicName;
    private TextView videoTag;
    private ImageView videoUserAdd;
    private ImageView videoUserIcon;
    private TextView videoHeart;
    private TextView videoChat;
    private TextView videoShare;
    private PlayerGroup playerGroup;
    private View viewGroup;
    private FlashLineView loading;
    private Button test;

    /**
     * tag must be a valid index into arrayList, otherwise get throws. Every listener is replaced
     * on each call and captures this call's entry, so taps act on the entry last bound to this
     * holder. activityTag is accepted but not read here.
     */
    public void setData(final Context context, final List<RecommendRecyclerData> arrayList, final Activity activity, final RecommentRecyclerAdapter.PopClik popClik, int tag, int activityTag) {
        this.initArrayListData = arrayList;
        this.tag = tag;
        final RecommendRecyclerData recommendRecyclerData = this.initArrayListData.get(tag);
        // The nickname, description and music name are parsed as HTML, so markup in them is
        // rendered rather than shown as literal text.
        videoUserName.setText(Html.fromHtml(recommendRecyclerData.getUser().getNickname()));
        videoDesc.setText(Html.fromHtml(recommendRecyclerData.getVideo().getDesc()));
        musicName.setText(Html.fromHtml(recommendRecyclerData.getVideo().getMusic_name()));
        // A TextView with marquee ellipsizing only scrolls its text while it is selected.
        musicName.setSelected(true);
        // Only is_game equal to 1 shows the advertisement label; any other value hides it with
        // GONE, so it takes no space.
        if (recommendRecyclerData.getVideo().getIs_game() == 1) {
            videoTag.setText("广告");
            videoTag.setVisibility(View.VISIBLE);
        } else {
            videoTag.setVisibility(View.GONE);
        }

        // The signature changes on every bind, so Glide sees each avatar load as a new cache key
        // and fetches it again rather than reusing a cached copy.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.icon_default)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .circleCrop();
        Glide.with(VqsApplication.context)
                .load(recommendRecyclerData.getUser().getThumb())
                .apply(options)
                .into(videoUserIcon);
        videoChat.setText(recommendRecyclerData.getVideo().getComment_count());
        videoHeart.setText(recommendRecyclerData.getVideo().getDigg_count());
        // The music cover is loaded as a Bitmap into a plain target because PlayerGroup takes its
        // image through setIcon rather than being an ImageView.
        Glide.with(VqsApplication.context)
                .asBitmap()
                .load(recommendRecyclerData.getVideo().getMusic_thumb())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        playerGroup.setIcon(resource);
                    }
                });
        // The follow button is hidden only when is_attention is 1.
        if (recommendRecyclerData.getUser().getIs_attention() == 1) {
            videoUserAdd.setVisibility(View.GONE);
        } else {
            videoUserAdd.setVisibility(View.VISIBLE);
        }
        videoUserAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAttention(context, "1", String.valueOf(recommendRecyclerData.getUser().getUserid()));
            }
        });
        // The heart's selected state mirrors is_dig; a tap later flips it locally without changing
        // the entry.
        if (recommendRecyclerData.getUser().getIs_dig() != 1) {
            videoHeart.setSelected(false);
        } else {
            videoHeart.setSelected(true);
        }
        videoHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to registration, and neither the heart nor the count
                // changes.
                if (!AccountUtils.checkIsLogin(context)) {
                    RegisterActivity.gotoRegisterActivity(context);
                } else {
                    // The state is flipped first, so isSelected already means the new like state.
                    // The count is then adjusted from the text on screen, and the request reports
                    // the new state. Example: an unselected heart showing 41 becomes selected,
                    // shows 42 and sends c=1.
                    videoHeart.setSelected(!videoHeart.isSelected());
                    changeHeartNumber(videoHeart.isSelected(), videoHeart.getText().toString());
                    sendLike(videoHeart.isSelected(), String.valueOf(recommendRecyclerData.getVideo().getId()));
                }
            }
        });
        videoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopWindowManager.getInstance().getPopShare().PopWindowShare(context, activity, recommendRecyclerData.getVideo());
            }
        });
        videoChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a PopClik callback the comment tap does nothing.
                if (popClik == null) {
                    return;
                }
                popClik.editClikListen(recommendRecyclerData.getVideo().getComment_count(), String.valueOf(recommendRecyclerData.getVideo().getId()));
            }
        });
        videoUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the playback-back event with an empty payload, so the avatar tap carries
                // no user data.
                RxBus.getDefault().post(new RxBusExchangeDataNew(ExchangeDataTag.VIDEO_PLAY_BACK, ""));
            }
        });
        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTestMsg(recommendRecyclerData.getVideo().getId());
            }
        });
    }

    /**
     * Called from the constructor while mVV is still null, so there only the child removal and
     * initPlayView take effect. An existing player would be stopped, released and have its render
     * reset before initPlayView adds the views again.
     */
    private void addPlayerView(Context context) {
        if (this.relativeLayout.getChildCount() != 0) {
            this.relativeLayout.removeAllViews();
        }
        if (this.mVV != null) {
            mVV.stopPlayback();
            mVV.release();
            mVV.reSetRender();
        }
        initPlayView(context);
    }

    /**
     * A login is required, checked through AccountUtils. The request posts the stored user id as a
     * and the video id as b to URL_TEST_VIDEO, then shows a short toast for success, failure or
     * network error.
     */
    private void sendTestMsg(int id) {
        Map<String, String> mapParames = new HashMap<>(2);
        if (!AccountUtils.checkIsLogin(VqsApplication.context)) {
            RegisterActivity.gotoRegisterActivity(VqsApplication.context);
            return;
        }
        mapParames.put("a", String.valueOf(SharePreferenceManager.getInstance(VqsApplication.context).getUserId()));
        mapParames.put("b", String.valueOf(id));
        HttpManager httpManager = new HttpManager.Builder()
                .setContext(VqsApplication.context)
                .setParames(mapParames)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setUrl(URLContent.URL_TEST_VIDEO)
                .build();
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                ShowToastUtils.showShort(VqsApplication.context, "提交成功");
            }

            @Override
            public void onFailed(String result) {
                ShowToastUtils.showShort(VqsApplication.context, "提交失败");
            }

            @Override
            public void onError() {
                ShowToastUtils.showShort(VqsApplication.context, "网络异常");
            }
        });
        httpManager.addData();
    }

    /**
     * Login is judged here by the stored user id: 0 sends the user to registration without a
     * request. Otherwise a is the current user, b the author and c the change value, which setData
     * passes as 1.
     */
    private void sendAttention(final Context context, String change, final String toUserId) {
        int userId = 0;
        Map<String, String> mapParames = new HashMap<>(3);
        userId = SharePreferenceManager.getInstance(context).getUserId();
        if (userId == 0) {
            RegisterActivity.gotoRegisterActivity(context);
            return;
        }
        mapParames.put("a", String.valueOf(userId));
        mapParames.put("b", toUserId);
        mapParames.put("c", change);
        HttpManager httpManager = new HttpManager.Builder()
                .setUrl(URLContent.URL_CHANGE_FOLLOW)
                .setParames(mapParames)
                .setContext(context)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .build();
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                LogUtils.e(TAG, "attention succeed");
                // Only this holder's button is hidden at once; other items pick up the change from
                // the list on their next bind.
                videoUserAdd.setVisibility(View.GONE);
                // The entries of the followed author are marked followed.
                for (RecommendRecyclerData data : initArrayListData) {
                    // Ids are compared as strings because toUserId arrives as a String. Every
                    // entry by the same author is updated, not just the bound one.
                    if (String.valueOf(data.getUser().getUserid()).equals(toUserId)) {
                        data.getUser().setIs_attention(1);
                    }
                }
                // Event 517 carries the followed author's user id.
                RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.ATTENTION_BEAUTY, toUserId));
            }

            @Override
            public void onFailed(String result) {
                // Failure and error are only logged, so the button stays visible and the list is
                // unchanged.
                LogUtils.e(TAG, "attention failed");
            }

            @Override
            public void onError() {
                LogUtils.e(TAG, "attention error");
            }
        });
        httpManager.addData();
    }

    /**
     * 改变视图点赞数目
     *
     * @param currentIsAdd       是否是增加点赞数
     * @param currentHeartNumber 当前的点赞数目
     */
    public void changeHeartNumber(boolean currentIsAdd, String currentHeartNumber) {
        // The shown text is parsed, one is added or subtracted, and the result is written back.
        // Text that is not a plain integer makes parseInt throw; the error is logged and the text
        // is left as it was. Example: false with 42 shows 41.
        int iNumber = 0;
        try {
            iNumber = Integer.parseInt(currentHeartNumber);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getLocalizedMessage());
            return;
        }
        if (currentIsAdd) {
            iNumber += 1;
        } else {
            iNumber -= 1;
        }
        videoHeart.setText(String.valueOf(iNumber));
    }

    public void pauseMusic() {
        // findViewById returns null when the layout lacks the view, and in that case the start,
        // pause and stop methods do nothing.
        if (playerGroup == null) {
            return;
        }
        playerGroup.pausePlay();
    }

    public void startMusic() {
        if (playerGroup == null) {
            return;
        }
        playerGroup.startPlay();
    }

    /**
     * Layout params shared by the player and the cover, so both fill the container and are
     * centered in it.
     */
    private RelativeLayout.LayoutParams rllp;

    /**
     * rllp, mVV and imageView are each created only when null, so repeated calls reuse the same
     * objects and only add them to the container again.
     */
    private void initPlayView(Context context) {
        if (rllp == null) {
            synchronized (RelativeLayout.LayoutParams.class) {
                if (rllp == null) {
                    rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
            }
        }
        if (mVV == null) {
            synchronized (BDCloudVideoView.class) {
                if (mVV == null) {
                    // The player settings are applied once, right after creation. 1024 * 32 gives
                    // a 32768-byte cache limit and 1024 * 2 gives 2048 for the probe size.
                    mVV = new BDCloudVideoView(context, false);
                    mVV.setVideoScalingMode(1);
                    mVV.setLogEnabled(true);
                    // 设置解码模式
                    mVV.setDecodeMode(1);
                    // 设置超时时间
                    mVV.setMaxProbeTime(4 * 1000);
                    // 15 seconds, in microseconds.
                    mVV.setTimeoutInUs(15 * 1000 * 1000);
                    // 设置是否显示缓冲进度
                    mVV.showCacheInfo(false);
                    // 设置为循环播放
                    mVV.setLooping(true);
                    // 设置播放时最大探测视频大小
                    mVV.setMaxProbeSize(1024 * 2);
                    // 设置最大缓存大小
                    mVV.setMaxCacheSizeInBytes(1024 * 32);

                    // 设置播放缓冲时间
                    mVV.setBufferTimeInMs(2000);

                    // 关闭追帧
                    mVV.toggleFrameChasing(false);
                }
            }
        }
        // The player is added before the cover, so the cover draws above it and hides the video
        // until a caller changes the cover through getImageView.
        relativeLayout.addView(mVV, rllp);
        if (imageView == null) {
            synchronized (ImageView.class) {
                if (imageView == null) {
                    imageView = new ImageView(context);
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_defaut_bg));
                }
            }
        }
        relativeLayout.addView(imageView, rllp);
    }

    public void stopMusic() {
        if (playerGroup == null) {
            return;
        }
        playerGroup.stopPlay();
    }

    /**
     * Returns -1 until setData has run.
     */
    public int getTag() {
        return tag;
    }

    public BDCloudVideoView getmVV() {
        return mVV;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getIsPause() {
        return isPause;
    }

    public ClikMoreHeartView getMoreHeartView() {
        return moreHeartView;
    }

    /**
     * getVideoHeart and getVideoHeartIcon return the same TextView.
     */
    public TextView getVideoHeart() {
        return videoHeart;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    public FlashLineView getLoading() {
        return loading;
    }

    public TextView getVideoHeartIcon() {
        return videoHeart;
    }


    /**
     * There is no login check here; the heart tap checks first. c is 1 for a like and 2 for an
     * unlike. Every outcome is ignored, so the locally flipped heart and count stay as they are
     * whatever the server answers.
     */
    private void sendLike(boolean isLike, String videoId) {
        Map<String, String> mapParames = new HashMap<>(2);
        mapParames.put("a", String.valueOf(SharePreferenceManager.getInstance(VqsApplication.context).getUserId()));
        mapParames.put("b", videoId);
        if (isLike) {
            mapParames.put("c", "1");
        } else {
            mapParames.put("c", "2");
        }
        HttpManager httpManager = new HttpManager.Builder()
                .setParames(mapParames)
                .setContext(VqsApplication.context)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setUrl(URLContent.URL_VIDEO_LIKE)
                .build();
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {

            }

            @Override
            public void onFailed(String result) {

            }

            @Override
            public void onError() {

            }
        });
        httpManager.addData();
    }
}
