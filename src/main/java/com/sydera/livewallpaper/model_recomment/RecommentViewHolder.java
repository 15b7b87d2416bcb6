/*
 * A RecyclerView holder for one row of a recommendation feed, showing either a raw ad view or a
 * video page with its author, text, counters and buttons. The constructor looks up the row's views
 * and stacks a full-screen BDCloudVideoView under a cover ImageView. Callers reach the player,
 * cover, loading line, pause icon and heart views through getters to drive playback. setData binds
 * a RecommendRecyclerData item and wires click handlers that post RxBus events, open the share
 * popup, call the PopClik callback, or send follow, like and test requests through HttpManager.
 */
package com.sydera.livewallpaper.model_recomment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.sydera.wallpaper.byl_rxbus.RxBusDownGuangGaoApk;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.livewallpaper.byl_util.WallUtil;
import com.sydera.livewallpaper.model_comment.URLContent;
import com.sydera.livewallpaper.model_comment.player_baidu.widget.BDCloudVideoView;
import com.sydera.livewallpaper.model_comment.utils_account.AccountUtils;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;
import com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager;
import com.sydera.livewallpaper.model_comment.view_heart.ClikMoreHeartView;
import com.sydera.livewallpaper.model_comment.view_line.FlashLineView;
import com.sydera.livewallpaper.model_comment.view_music_player.PlayerGroup;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;
import com.sydera.livewallpaper.model_recomment.popwindow.PopWindowManager;
import com.sydera.livewallpaper.model_register.RegisterActivity;

import java.util.HashMap;
import java.util.Map;

public class RecommentViewHolder extends RecyclerView.ViewHolder{

    private String TAG = RecommentViewHolder.class.getSimpleName() ;

    //播放器控件
    private RelativeLayout video_relativelayout,relativeLayout;
    private Button test;
    private TextView musicName ;
    private TextView videoUserName ,videoDesc,videoChat ,videoShare,videoTag,videoHeart;
    private ImageView videoUserIcon,videoUserAdd , download, isPause;
    private PlayerGroup playerGroup ;
    private ClikMoreHeartView moreHeartView ;
    private FlashLineView loading ;
    private ImageView imageView ;
    private BDCloudVideoView mVV ;
    /**
     * Holds the adapter position given to the last setData call, and stays -1 until the holder is
     * first bound, so getTag can tell callers which position the holder shows now.
     */
    private int tag = -1 ;

    //广告
    private FrameLayout frameLayout ;
    /**
     * The holder never changes this flag itself; only setShowing writes it and isShowing reads it
     * back.
     */
    private boolean isShowing = false ;

    /**
     * Assigned only in the video branch of setData, so after an ad row is bound it still refers to
     * the last video item.
     */
    private RecommendRecyclerData itemData ;

    public RecommentViewHolder(View itemView) {
        super(itemView);

        video_relativelayout = itemView.findViewById(R.id.video_relativelayout) ;
        frameLayout = itemView.findViewById(R.id.advert_fragment) ;
        relativeLayout = itemView.findViewById(R.id.item_recommend_player) ;


        videoUserName  = itemView.findViewById(R.id.item_recommend_video_user_name) ;
        videoUserName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        videoDesc = itemView.findViewById(R.id.item_recommend_video_desc) ;
        musicName  = itemView.findViewById(R.id.item_recommend_music_name) ;
        videoTag  = itemView.findViewById(R.id.item_recommend_video_tag) ;
        videoUserIcon  = itemView.findViewById(R.id.item_recommend_video_user_icon) ;
        videoUserAdd  = itemView.findViewById(R.id.item_recommend_video_user_add) ;
        videoHeart  = itemView.findViewById(R.id.item_recommend_video_heart) ;
        videoChat = itemView.findViewById(R.id.item_recommend_video_chat) ;
        videoShare = itemView.findViewById(R.id.item_recommend_video_share) ;
        playerGroup = itemView.findViewById(R.id.item_recommend_music_player) ;
        download = itemView.findViewById(R.id.item_recommend_download) ;
        moreHeartView = itemView.findViewById(R.id.item_recommend_heart) ;
        loading = itemView.findViewById(R.id.item_recommend_loading) ;
        isPause = itemView.findViewById(R.id.item_recommend_pause) ;
        test = itemView.findViewById(R.id.item_recommend_video_submit) ;
        // Must run after the lookups above, because addPlayerViewNew adds its views into
        // relativeLayout.
        addPlayerViewNew(itemView.getContext());

    }

    /**
     * Player and cover share one LayoutParams sized to the whole screen and centred in the parent.
     * The ImageView is added after mVV, so it draws on top and hides the video until a caller
     * changes the cover.
     */
    private void addPlayerViewNew(Context activity) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ScreenUtils.getScreenWidth(activity),
                ScreenUtils.getScreenHeight(activity)) ;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVV = new BDCloudVideoView(activity,false);
        mVV.createPlayer();
        mVV.setVideoScalingMode(1);
        mVV.setLogEnabled(true);
        mVV.setDecodeMode(1) ;
        mVV.setMaxProbeTime(4000);
        mVV.setTimeoutInUs(15 * 1000 * 1000) ; // 15 seconds, in microseconds
        mVV.showCacheInfo(false);
        // 设置是否循环播放
        mVV.setLooping(true);
        // 默认配置优化参数
        mVV.setMaxProbeSize(2048);
        mVV.setMaxCacheSizeInBytes(32768);
        mVV.setBufferTimeInMs(2000);
        mVV.toggleFrameChasing(false);
        relativeLayout.addView(mVV,layoutParams);
        imageView = new ImageView(activity) ;
        imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_defaut_bg));
        relativeLayout.addView(imageView,layoutParams);

    }

    /**
     * Every bind sets each video listener again, so their captured data, context and popClik
     * belong to the current item, not to the item this recycled holder showed before. An ad bind
     * leaves the old video listeners in place, but their views sit inside the hidden video layout.
     */
    public void setData(final Context context, final RecommendRecyclerData data , final Activity activity , final RecommentRecyclerAdapter.PopClik popClik,int position){
        this.tag = position ;
        if (data.getVideo().isRawAdvert()){

            //广告
            video_relativelayout.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);

            // Clearing first keeps only the current ad in the frame when a holder that showed
            // another ad is reused.
            frameLayout.removeAllViews();
            // The ad's view may still stand in the frame of the holder that showed it before.
            View adView = data.getVideo().getAd().getExpressAdView();
            // An Android view can have only one parent, and addView throws IllegalStateException
            // when the child is still attached elsewhere, so it is detached first.
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            frameLayout.addView(adView);
        }else {

            //视频
            video_relativelayout.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);

            this.itemData = data ;
            // Html.fromHtml renders tags and entities in the server text, so a nickname such as
            // "A&amp;B" shows as "A&B".
            videoUserName.setText(Html.fromHtml(data.getUser().getNickname()));
            videoDesc.setText(Html.fromHtml(data.getVideo().getDesc()));
            musicName.setText(Html.fromHtml(data.getVideo().getMusic_name()));
            // A TextView's marquee scrolling runs only while the view is selected, which lets a
            // long music name scroll.
            musicName.setSelected(true);

            // The signature uses the current time, so each bind gets a new cache key and Glide
            // loads the avatar again instead of reusing a cached copy. circleCrop then cuts the
            // centre-cropped image to a circle.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.icon_default)
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .centerCrop()
                    .circleCrop() ;
            Glide.with(context)
                    .load(data.getUser().getThumb())
                    .apply(requestOptions)
                    .into(videoUserIcon);

            // Only the value 1 hides the follow button; any other value shows it.
            if (data.getUser().getIs_attention() == 1) {
                videoUserAdd.setVisibility(View.GONE);
            } else {
                videoUserAdd.setVisibility(View.VISIBLE);
            }

            videoUserAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The string "1" is sent as parameter "c" of the follow request, together with
                    // the author's user id.
                    sendAttention(context, "1", String.valueOf(data.getUser().getUserid()));
                }
            });
            videoChat.setText(data.getVideo().getComment_count());
            videoHeart.setText(data.getVideo().getDigg_count());
            // The heart is selected only when is_dig is 1; any other value leaves it unselected.
            if (data.getUser().getIs_dig() != 1){
                videoHeart.setSelected(false);
            }else {
                videoHeart.setSelected(true);
            }
            videoHeart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visitor who is not logged in is sent to registration, and the heart, count
                    // and server stay unchanged.
                    if (!AccountUtils.checkIsLogin(context)){
                        RegisterActivity.gotoRegisterActivity(context);
                        return;
                    }
                    // The toggle comes first, so the count and request use the new state. Example:
                    // a selected heart showing "12" is clicked, becomes unselected, shows "11",
                    // and sendLike sends c = "2".
                    videoHeart.setSelected(!videoHeart.isSelected());
                    changeHeartNumber(videoHeart.isSelected(),videoHeart.getText().toString());
                    sendLike(videoHeart.isSelected(),String.valueOf(data.getVideo().getId()));
                }
            });
            // The music cover is loaded as a Bitmap into a SimpleTarget and handed to
            // playerGroup.setIcon once it is ready, not loaded straight into an ImageView.
            Glide.with(context).asBitmap().load(data.getVideo().getMusic_thumb()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    playerGroup.setIcon(resource);
                }
            });
            videoShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopWindowManager.getInstance().getPopShare().PopWindowShare(context, activity, data.getVideo());
                }
            });
            videoChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a PopClik callback, clicks on the comment counter do nothing.
                    if(popClik == null){
                        return;
                    }
                    popClik.editClikListen(data.getVideo().getComment_count(), String.valueOf(data.getVideo().getId()));
                }
            });
            videoUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tag matters to the receiver here; the payload is an empty string.
                    RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.VIDEO_LIST_TO_PARENT,""));
                }
            });
            // The pause indicator is hidden on every video bind, so a recycled holder does not
            // show the previous item's paused state.
            isPause.setVisibility(View.GONE);
            // is_game == 1 marks the video as a promoted game. The download button is selected and
            // the tag label appears, and that selected state later picks the download action.
            if(data.getVideo().getIs_game() == 1){
                download.setSelected(true);
                videoTag.setText("广告");
                videoTag.setVisibility(View.VISIBLE);
            }else{
                download.setSelected(false);
                videoTag.setVisibility(View.GONE);
            }
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A selected button posts DOWN_GUANGGAO_APK with the Android download URL.
                    // Otherwise the video URL is posted, as IS_SHOW_INSTALL_APK when
                    // WallUtil.isAvilible returns false, or as SHOW_SOUND_DIALOG when it returns
                    // true.
                    if(download.isSelected()) {
                        RxBus.getDefault().post(new RxBusDownGuangGaoApk(ExchangeDataTag.DOWN_GUANGGAO_APK, data.getVideo().getAndroiddown().getUrl()));
                    }else{
                        if (!WallUtil.isAvilible(context)) {
                            RxBus.getDefault().post(new RxBusDownGuangGaoApk(ExchangeDataTag.IS_SHOW_INSTALL_APK, data.getVideo().getVideo_url()));
                        } else {
                            RxBus.getDefault().post(new RxBusDownGuangGaoApk(ExchangeDataTag.SHOW_SOUND_DIALOG, data.getVideo().getVideo_url()));
                        }
                    }
                }
            });
              test.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      sendTestMsg(data.getVideo().getId());
                  }
              });

        }
    }

    /**
     * Lets the adapter update the comment count shown on the row; any exception from setText is
     * logged and not thrown.
     */
    public void changeCommendNumber(String number){
        try{
            videoChat.setText(number);
        }catch (Exception e){
            LogUtils.e(TAG,e.getLocalizedMessage());
        }
    }
    /**
     * Hides the follow button from outside the holder, with the same effect as a successful follow
     * request in sendAttention.
     */
    public void attentionPosition(){
        try {
            videoUserAdd.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

      /**
       * Uses the application context, not the row's context, for the login check, the request and
       * the toasts. Parameter "a" is the stored user id and "b" the video id, and each result
       * shows its own toast.
       */
      private void sendTestMsg(int id){
          Map<String, String> parames = new HashMap<>(2);
          if (!AccountUtils.checkIsLogin(VqsApplication.context)){
              RegisterActivity.gotoRegisterActivity(VqsApplication.context);
              return ;
          }
          parames.put("a",String.valueOf(SharePreferenceManager.getInstance(VqsApplication.context).getUserId())) ;
          parames.put("b",String.valueOf(id)) ;
          HttpManager httpManager = new HttpManager.Builder().setContext(VqsApplication.context)
                  .setParames(parames)
                  .setUserType(HttpManager.UserType.TYPE_OBJECT)
                  .setUrl(URLContent.URL_TEST_VIDEO)
                  .build() ;
          httpManager.setListener(new HttpManagerListen() {
              @Override
              public void onSucceed(String json) {
                  ShowToastUtils.showShort(VqsApplication.context,"提交成功");
              }

              @Override
              public void onFailed(String json) {
                  ShowToastUtils.showShort(VqsApplication.context,"提交失败");
              }

              @Override
              public void onError() {
                  ShowToastUtils.showShort(VqsApplication.context,"网络异常");

              }
          });
          httpManager.addData();
      }



    /**
     * The login check reads the stored user id, where 0 means nobody is logged in, and opens
     * registration without sending anything. Only a successful request hides the follow button;
     * failures and errors are just logged, and the button stays visible.
     */
    private void sendAttention(final Context context,final String isFollow, String userId){
        Map<String ,String > parames = new HashMap<>(3) ;
        int ownerId = SharePreferenceManager.getInstance(context).getUserId() ;
        if (ownerId == 0){
            RegisterActivity.gotoRegisterActivity(context);
            return ;
        }
        parames.put("a",String.valueOf(ownerId)) ;
        parames.put("b",userId) ;
        parames.put("c",isFollow) ;
        HttpManager httpManager = new HttpManager.Builder().setUrl(URLContent.URL_CHANGE_FOLLOW)
                .setParames(parames)
                .setContext(context)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .build() ;
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String json) {
                LogUtils.e(TAG,"attention succeed");
                videoUserAdd.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(String json) {
                LogUtils.e(TAG,"attention failed");


            }

            @Override
            public void onError() {
                LogUtils.e(TAG,"attention error");

            }
        });
        httpManager.addData();
    }


    /**
     * The new count comes from the text now on the heart, not from the data item. Example: isAdd
     * true and "12" gives "13". Text that does not parse as an int is logged, and the count is
     * left as it was.
     */
    public void changeHeartNumber(boolean isAdd , String number){
        int i = 0 ;
        try{
            i = Integer.parseInt(number) ;
        }catch (Exception e){
            LogUtils.e(TAG,e.getLocalizedMessage());
            return;
        }

        if (isAdd){
            i++ ;
        }else {
            i --;
        }
        videoHeart.setText(String.valueOf(i));
    }

    /**
     * The guard returns quietly when the layout has no music player view; startMusic and stopMusic
     * guard the same way.
     */
    public void pauseMusic(){
        if (playerGroup == null){
            return;
        }
        playerGroup.pausePlay();
    }

    public ImageView getIsPause() {
        return isPause;
    }

    public TextView getVideoHeart(){
        return videoHeart ;
    }

    public void startMusic(){
        if (playerGroup == null){
            return;
        }
        playerGroup.startPlay();
    }

    /**
     * The holder only stores this flag for callers and never reads it itself.
     */
    public void setShowing(boolean showing) {
        isShowing = showing;
    }
    public boolean isShowing(){

        return isShowing ;
    }

    public void stopMusic(){
        if (playerGroup == null){
            return;
        }
        playerGroup.stopPlay();
    }

    public BDCloudVideoView getmVV() {
        return mVV;
    }
    public ImageView getImageView(){
        return imageView ;
    }

    public View getLoading() {
        return loading;
    }

    public ClikMoreHeartView getMoreHeartView() {
        return moreHeartView;
    }

    /**
     * Returns the same view as getVideoHeart.
     */
    public TextView getVideoHeartIcon() {
        return videoHeart;
    }

    /**
     * Equals the position passed to the most recent setData, or -1 before any bind.
     */
    public int getTag() {
        return tag;
    }

    /**
     * Parameter "c" is "1" for a like and "2" for an unlike, and "a" is the stored user id; the
     * heart click handler has already checked the login. The listener ignores every result, so the
     * count already shown on the heart stays even if the server rejects the request.
     */
    private void sendLike(boolean isAdd , String video_id){
        Map<String, String> parames = new HashMap<>(2) ;
        parames.put("a",String.valueOf(SharePreferenceManager.getInstance(VqsApplication.context).getUserId())) ;
        parames.put("b",video_id) ;
        if (isAdd){
            parames.put("c","1") ;
        }else {
            parames.put("c","2") ;
        }
        HttpManager httpManager = new HttpManager.Builder()
                .setParames(parames)
                .setContext(VqsApplication.context)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setUrl(URLContent.URL_VIDEO_LIKE)
                .build() ;
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String json) {

            }

            @Override
            public void onFailed(String json) {

            }

            @Override
            public void onError() {

            }
        });
        httpManager.addData();
    }
}
