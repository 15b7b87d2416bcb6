/*
 * Shows a full-screen, vertically paging feed of videos. Whichever page is fully visible
 * auto-plays, draw-feed ads are attached to entries flagged as ads, and more entries are fetched
 * from one of three endpoints as the user nears the end. The starting list and position come from
 * the launching intent: initView binds the download service and finds views, then initData
 * registers receivers, fills the list, requests ads and subscribes to RxBus events. Those events
 * pick a target (desktop wallpaper, transparent theme or call video) through setType and curUrl,
 * download the video if needed, and finish in inTypeSetWall. A slide-up comment panel loads
 * comments per video and opens the reply dialog, and onDestroy releases every receiver,
 * subscription and the service binding.
 */
package com.sydera.wallpaper.model_video_detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.sydera.wallpaper.CountMannager;
import com.sydera.wallpaper.R;
import com.sydera.livewallpaper.VqsApplication;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.wallpaper.byl_rxbus.RxBusDownGuangGaoApk;
import com.sydera.livewallpaper.byl_service.BaseDownLoadService;
import com.sydera.wallpaper.byl_service.LiveWallpaperService;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.livewallpaper.byl_util.FileUtils;
import com.sydera.livewallpaper.byl_util.SharedPreferencesUtil;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.byl_util.StringUtils;
import com.sydera.wallpaper.byl_util.TimeUtil;
import com.sydera.livewallpaper.byl_util.WallUtil;
import com.sydera.wallpaper.byl_window.InstallApkDialog;
import com.sydera.wallpaper.byl_window.SelectSoundDialog;
import com.sydera.livewallpaper.byl_util.TTAdManagerHolder;
import com.sydera.wallpaper.model_call.activity.SetCallVideoActivity;
import com.sydera.wallpaper.model_comment.URLContent;
import com.sydera.livewallpaper.model_comment.utils_deep_copy.DeepCopyList;
import com.sydera.wallpaper.model_comment.utils_dialog.CommentListDialog;
import com.sydera.livewallpaper.model_comment.utils_download.DownloadManager;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.wallpaper.model_comment.utils_http.down.MD5Util;
import com.sydera.livewallpaper.model_comment.utils_install.InstallApk;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_recycler_view.RecyclerViewUtils;
import com.sydera.livewallpaper.model_comment.utils_recycler_view.StopClikView;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager;
import com.sydera.livewallpaper.model_comment.utils_volume.VolumeManager;
import com.sydera.livewallpaper.model_comment.view_music_player.PlayerGroup;
import com.sydera.wallpaper.model_data.VideoDetailBean;
import com.sydera.wallpaper.model_data.VideoInfoBean;
import com.sydera.wallpaper.model_data.about_comment.CommentData;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;
import com.sydera.wallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.wallpaper.model_recomment.RecVideoAdapter;
import com.sydera.wallpaper.model_recomment.popwindow.PopComment;
import com.sydera.wallpaper.model_recomment.popwindow.PopCommentListAdapter;
import com.sydera.wallpaper.model_recomment.popwindow.PopWindowManager;
import com.sydera.wallpaper.model_trans_theme.activity.TransThemeActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Clicks routed to onClick here cover the back arrow and the two choices of the sound dialog,
 * switched by view id.
 */
public class VideoPlayDetailActivity extends BaseFullActivity implements View.OnClickListener {
    private String TAG = VideoPlayDetailActivity.class.getSimpleName();
    private LinearLayoutManager manager;
    /**
     * Ads from the last successful draw-feed load. It stays null until then, so page loads that
     * finish earlier leave their ad entries without an ad object.
     */
    private List<TTDrawFeedAd> listAds;
    private DownloadManager downloadManager;
    /**
     * Feed data shared by the adapter, the scroll listener and the paging requests. initData
     * replaces it with the intent's list, so later pages append to that same object.
     */
    private List<VideoInfoBean> list = new ArrayList<>();
    private ImageView imgVolume;
    private BaseDownLoadService serDown;
    private PlayerGroup playerGroup;
    private SettingsContentObserver settingsContentObserver;
    private DownLoadStateCast downLoadStateCast;
    private InstallApkDialog installApkDialog;
    private SelectSoundDialog selectSoundDialog;
    private StopClikView stopClikView;
    /**
     * Page number sent by the three paging requests. It starts at 0 unless the intent carries
     * "page", is incremented before each request, and a response while it equals 1 replaces the
     * list instead of appending.
     */
    private int page;
    private RecyclerView recyclerView;
    private RecVideoAdapter adapter;

    private BroadcastReceiver broadcastReceiver;
    /**
     * Index of the entry the screen opened on. It is used for the view count in initData and for
     * the first scroll once the ad request returns.
     */
    private int curPosition;
    private CommentListDialog dialog;
    private PopComment popComment;
    /**
     * Reset to an empty JSONObject in hideList; it is sent to the server only when DeepCopyList
     * reports that not all of its fields are null.
     */
    private JSONObject object;
    private RelativeLayout relativeLayout;
    private TextView popTitle;
    private View cancel;
    private RecyclerView recyclerViewComment;
    /**
     * Together with oldCommentId this is the reply target: both non-empty means the dialog replies
     * to that comment, while empty means a top-level comment. Tapping a comment sets them, and
     * opening the panel or closing the dialog clears them.
     */
    private String oldUserId = "";
    private String oldCommentId = "";
    private PopCommentListAdapter popCommentListAdapter;
    /**
     * Deep copy of the latest comment list in server order, kept apart from the reversed list
     * handed to the adapter.
     */
    private List<CommentData> commentlist = new ArrayList<>();
    private int commentPageNum = 1;
    private Disposable rxBus = null, rxDownApk = null, rxVideoList = null;
    /**
     * Id of the running ad APK download, where 0 means none. A new download request cancels the
     * previous id first, so at most one such task is kept.
     */
    private long downloadId = 0;
    /**
     * Video URL from the latest set-wallpaper RxBus event. The install-success receiver rebuilds
     * the local file path from it, so it must still refer to the video the user chose.
     */
    private String curUrl;
    /**
     * Request code for the live wallpaper picker; onActivityResult sends the user to the desktop
     * when it returns.
     */
    private int SET_WALL_PAGE = 100;
    private String tid;
    private String type;
    private String searchWord;
    private Constants.SoundModel SOUND_MODE = Constants.SoundModel.SOUND_CLOSE;
    private BroadcastReceiver installBroadcastReceiver;
    /**
     * Request code for the app-details settings screen; returning from it sets isFirst to false.
     */
    private final int SETTING_ENTER = 1023;
    /**
     * True until the user has come back from the settings screen, so only the first storage
     * failure opens settings and later ones only show a toast.
     */
    private boolean isFirst = true;
    private int lastPlayPosition = 0;
    /**
     * setType is 0 for desktop wallpaper, 1 for transparent theme and 2 for call video, as set in
     * reciverRxBus. isInstall 0 means the plug-in install dialog is still offered, and 1 means the
     * video is set directly. cid -1 means no category, and only a value above 0 selects category
     * paging.
     */
    private int setType, isInstall, cid = -1;
    private TTAdNative mTTAdNative;
    private boolean isFirstShow = true;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_video_play_detail);
    }

    @Override
    public void initView() {
        // The service binds asynchronously, so serDown stays null until onServiceConnected runs;
        // showDialogType depends on it being set.
        downloadManager = new DownloadManager(this);
        Intent intent = new Intent();
        intent.setClass(this, BaseDownLoadService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);

        IntentFilter mfilter = new IntentFilter();
        // DownLoadStateCast only reacts to this action, reading the "state" and "downPath" extras.
        mfilter.addAction("RecommendPlayerListFragment");
        downLoadStateCast = new DownLoadStateCast();
        registerReceiver(downLoadStateCast, mfilter);

        installApkDialog = new InstallApkDialog(this);
        selectSoundDialog = new SelectSoundDialog(this);

        recyclerView = (RecyclerView) findViewById(R.id.f_recommend_player_recycler);
        imgVolume = (ImageView) findViewById(R.id.imgVolume);
        stopClikView = (StopClikView) findViewById(R.id.f_recommend_stop);
        // Must run before any showList call, because the comment panel methods use the views found
        // here.
        initCommentView();
        findViewById(R.id.imgBack).setOnClickListener(this);

        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
    }

    /**
     * After the plug-in APK installs, setting continues with the local file for curUrl, built the
     * same way as in showDialogType (SDPATH + splitString(url) + ".mp4").
     */
    private void registerInstallReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.sydera.livewallpaper.INSTALL_SUCCESS");

        installBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //安装完成后按当前设置类型设置视频
                inTypeSetWall(FileUtils.SDPATH + StringUtils.splitString(curUrl) + ".mp4");
            }
        };
        registerReceiver(installBroadcastReceiver, intentFilter);
    }

    /**
     * A TO_DESKTOP broadcast from elsewhere in the app sends the user to the home screen while
     * this screen is alive.
     */
    private void registerToDeskReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.sydera.livewallpaper.TO_DESKTOP");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WallUtil.toDesktop(VideoPlayDetailActivity.this);
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Called after a video download succeeds so that other listeners for this action can refresh.
     */
    private void sendBroadcastUpdate() {
        Intent intent = new Intent();
        intent.setAction("com.sydera.livewallpaper.UPDATE_DOWNLOAD");
        sendBroadcast(intent);
    }

    /**
     * Asks for up to three draw-feed ads at 1080x1920. The adapter is first given the list from
     * inside these callbacks, so the feed appears and playback starts only once this request
     * answers, with or without ads.
     */
    private void loadDrawNativeAd() {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("AD_CODE_ID_PLACEHOLDER")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(3) //请求广告数量为1到3条
                .build();

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.i(TAG, message);
                // With no ads, the list is shown as it is; entries flagged as ads keep no ad
                // object.
                adapter.setRefreshData(list);
                recyclerView.scrollToPosition(curPosition);
                startPlay();
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    LogUtils.i("DrawNativeVideoActivity", " ad is null!");
                    return;
                }

                listAds = ads;

                // Each entry flagged with is_advertising 1 gets a random ad from the batch, so one
                // ad object can serve several entries. For example, with 3 ads and 5 flagged
                // entries, at least two entries share an ad.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getIs_advertising() == 1) {
                       int random = new Random().nextInt(listAds.size());
                       TTDrawFeedAd ad = listAds.get(random);
                       ad.setActivityForDownloadApp(VideoPlayDetailActivity.this);
                       ad.setCanInterruptVideoPlay(true);
                       // The close icon is shown as the pause icon at size 60, and
                       // setCanInterruptVideoPlay lets a tap on the ad pause its video.
                       ad.setPauseIcon(BitmapFactory.decodeResource(VideoPlayDetailActivity.this.getResources(), R.mipmap.icon_ovl_close), 60);
                       list.get(i).ad = ad;
                    }
                }
                adapter.setRefreshData(list);
                // Scroll before startPlay, because startPlay plays child 0, which must be the page
                // at curPosition.
                recyclerView.scrollToPosition(curPosition);
                startPlay();
            }
        });
    }

    /**
     * Loads the next page of the home list. The request is signed with the MD5 of the timestamp
     * plus a fixed suffix and carries mid 2 and the current page.
     */
    private void getVideoList() {
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap();
        param.put("sign", MD5Util.md5(time + "_SIGN_SALT_PLACEHOLDER"));
        param.put("time", time);
        param.put("mid", "2");
        param.put("page", String.valueOf(page));

        HttpManager manager = new HttpManager.Builder()
                .setUrl(Constants.URL_HOME_LIST)
                .setParames(param)
                .setUserType(HttpManager.UserType.TYPE_LIST)
                .setContext(VideoPlayDetailActivity.this).build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String request) {
                hideLoading();
                LogUtils.i("result_succees", request);
                List<VideoInfoBean> videoInfoBeans = new ArrayList<>();

                // Parses the body as a JSON array of VideoInfoBean whatever the user type, so the
                // endpoint is expected to return a list here.
                videoInfoBeans = GsonManager.getInstance().getGson().fromJson(request, new TypeToken<List<VideoInfoBean>>() {
                }.getType());

                if (page == 1) {
                    list.clear();
                }
                for (int i = 0; i < videoInfoBeans.size(); i++) {
                    // Ads are attached only if the ad request already finished. Entries loaded
                    // before that keep no ad, and loadDrawNativeAd later covers only what is
                    // already in list.
                    if (videoInfoBeans.get(i).getIs_advertising() == 1 && listAds != null) {
                        int random = new Random().nextInt(listAds.size());
                        TTDrawFeedAd ad = listAds.get(random);
                        ad.setActivityForDownloadApp(VideoPlayDetailActivity.this);
                        ad.setCanInterruptVideoPlay(true);
                        ad.setPauseIcon(BitmapFactory.decodeResource(VideoPlayDetailActivity.this.getResources(), R.mipmap.icon_ovl_close), 60);
                        videoInfoBeans.get(i).ad = ad;
                    }
                }
                // Appending to the shared list keeps the adapter positions of earlier pages, so
                // the current page does not jump.
                list.addAll(videoInfoBeans);
                adapter.setRefreshData(list);
            }

            @Override
            public void onFailed(String reason) {
                LogUtils.i("result_faile", reason);
                // On failure page stays incremented, so the next trigger asks for the following
                // page rather than retrying this one.
                ShowToastUtils.showShort(VideoPlayDetailActivity.this, "请求失败");
            }

            @Override
            public void onError() {
                ShowToastUtils.showShort(VideoPlayDetailActivity.this, "网络异常，稍后重试");
            }
        });
        manager.addData();
    }

    /**
     * Category paging, used when the intent supplied a cid. It sends cid, the intent's type and
     * the current page, signed the same way as the home list.
     */
    private void getCategoryDetail(String type) {
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap();
        param.put("sign", MD5Util.md5(time + "_SIGN_SALT_PLACEHOLDER"));
        param.put("time", time);
        param.put("cid", String.valueOf(cid));
        param.put("page", String.valueOf(page));
        param.put("type", type);
        HttpManager manager = new HttpManager.Builder()
                .setUrl(Constants.URL_CATEGORY_DETAIL)
                .setParames(param)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setContext(VideoPlayDetailActivity.this).build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String request) {
                hideLoading();
                LogUtils.i("result_succees", request);
                List<VideoInfoBean> videoInfoBeans = new ArrayList<>();

                videoInfoBeans = GsonManager.getInstance().getGson().fromJson(request, new TypeToken<List<VideoInfoBean>>() {
                }.getType());


                // As in getVideoList, page 1 replaces the feed while later pages append.
                if (page == 1) {
                    list.clear();
                }
                for (int i = 0; i < videoInfoBeans.size(); i++) {
                    if (videoInfoBeans.get(i).getIs_advertising() == 1 && listAds != null) {
                        int random = new Random().nextInt(listAds.size());
                        TTDrawFeedAd ad = listAds.get(random);
                        ad.setActivityForDownloadApp(VideoPlayDetailActivity.this);
                        ad.setCanInterruptVideoPlay(true);
                        ad.setPauseIcon(BitmapFactory.decodeResource(VideoPlayDetailActivity.this.getResources(), R.mipmap.icon_ovl_close), 60);
                        videoInfoBeans.get(i).ad = ad;
                    }
                }
                list.addAll(videoInfoBeans);
                adapter.setRefreshData(list);
            }

            @Override
            public void onFailed(String reason) {
                LogUtils.i("result_faile", reason);
                ShowToastUtils.showShort(VideoPlayDetailActivity.this, "请求失败");
            }

            @Override
            public void onError() {
                ShowToastUtils.showShort(VideoPlayDetailActivity.this, "网络异常，稍后重试");
            }
        });
        manager.addData();
    }

    /**
     * Search paging, used when the intent supplied a tid. It sends the tag id, search words, type
     * and page, and handles the response like the other two loaders.
     */
    private void getSearchResult(String type, String tid, String searchWord) {
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap();
        param.put("sign", MD5Util.md5(time + "_SIGN_SALT_PLACEHOLDER"));
        param.put("time", time);
        param.put("tid", tid);
        param.put("search_words", searchWord);
        param.put("page", String.valueOf(page));
        param.put("type", type);
        HttpManager manager = new HttpManager.Builder()
                .setUrl(Constants.URL_SEARCH_HOT_TAG)
                .setParames(param)
                .setUserType(HttpManager.UserType.TYPE_LIST)
                .setContext(VideoPlayDetailActivity.this).build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String request) {
                hideLoading();
                LogUtils.i("result_succees", request);
                List<VideoInfoBean> videoInfoBeans = new ArrayList<>();

                videoInfoBeans = GsonManager.getInstance().getGson().fromJson(request, new TypeToken<List<VideoInfoBean>>() {
                }.getType());

                if (page == 1) {
                    list.clear();
                }
                for (int i = 0; i < videoInfoBeans.size(); i++) {
                    if (videoInfoBeans.get(i).getIs_advertising() == 1 && listAds != null) {
                        int random = new Random().nextInt(listAds.size());
                        TTDrawFeedAd ad = listAds.get(random);
                        ad.setActivityForDownloadApp(VideoPlayDetailActivity.this);
                        ad.setCanInterruptVideoPlay(true);
                        ad.setPauseIcon(BitmapFactory.decodeResource(VideoPlayDetailActivity.this.getResources(), R.mipmap.icon_ovl_close), 60);
                        videoInfoBeans.get(i).ad = ad;
                    }
                }
                list.addAll(videoInfoBeans);
                adapter.setRefreshData(list);
            }

            @Override
            public void onFailed(String reason) {
                LogUtils.i("result_faile", reason);
                ShowToastUtils.showShort(VideoPlayDetailActivity.this, "请求失败");
            }

            @Override
            public void onError() {
                ShowToastUtils.showShort(VideoPlayDetailActivity.this, "网络异常，稍后重试");
            }
        });
        manager.addData();
    }


    /**
     * Receivers are registered and the adapter created before addData, which attaches the adapter
     * to the RecyclerView. The list itself reaches the adapter only in the ad callbacks.
     */
    @Override
    public void initData() {
        registerInstallReceiver();
        registerToDeskReceiver();
        adapter = new RecVideoAdapter(this);
        dialog = new CommentListDialog(this);
        popComment = PopWindowManager.getInstance().getPopComment(this);
        // The intent must carry a VideoDetailBean under "video_detail"; its list becomes the feed,
        // and "position" picks the opening entry.
        VideoDetailBean videoDetailBean = (VideoDetailBean) getIntent().getSerializableExtra("video_detail");
        list = videoDetailBean.list;
        curPosition = getIntent().getIntExtra("position", 0);
        if (getIntent().hasExtra("page")) {
            page = getIntent().getIntExtra("page", 0);
        }
        if (getIntent().hasExtra("cid")) {
            cid = getIntent().getIntExtra("cid", 0);
            type = getIntent().getStringExtra("type");
        }

        // If both cid and tid are present, type ends up as the value read here, and paging still
        // prefers the category because cid > 0 is checked first.
        if (getIntent().hasExtra("tid")) {
            this.tid = getIntent().getStringExtra("tid");
            this.type = getIntent().getStringExtra("type");
            this.searchWord = getIntent().getStringExtra("searchWord");
        }

        addData();
        loadDrawNativeAd();
        reciverRxBus();
        showVolume();
        registerVolumeChangeReceiver();
        // Submits a count of type "1" for the video the user opened on, using its vid.
        CountMannager.submitCount("1", String.valueOf(list.get(curPosition).getVid()));

        // The adapter's comment button opens the panel with that video's comment count and id.
        adapter.setPopClik(new RecVideoAdapter.PopClik() {
            @Override
            public void editClikListen(String commmentCount, String videoIds) {
                showList(commmentCount, videoIds);
            }
        });
    }

    /**
     * Slides the comment panel up from translationY 1280 to 0 over 200 ms, loads its data, clears
     * any reply target, then shows the edit popup at level 1, which is a top-level comment.
     */
    private void showList(String commentCount, final String videoId) {
        relativeLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(relativeLayout, "translationY", 1280, 0);
        animator.setDuration(200);
        animator.start();
        initCommentData(commentCount, videoId);
        oldUserId = "";
        oldCommentId = "";
        showEditPop(videoId, "", 1);
    }

    /**
     * Sets up the vertical pager. PagerSnapHelper snaps each fling to a single page, so when
     * scrolling stops exactly one video fills the screen.
     */
    private void addData() {
        manager = new LinearLayoutManager(this);
        //纵向布局
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);


        PagerSnapHelper snapHelper = new PagerSnapHelper();
        //关联recycleView
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //dx大于0时为向右滑动，小于0时为向左滑动;dy大于0时为向上滑动，小于0时为向下滑动

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The visible range is recorded on every scroll event; the idle handler below
                // relies on lastVisibleItem being current.
                firstVisibleItem = manager.findFirstVisibleItemPosition();
                lastVisibleItem = manager.findLastVisibleItemPosition();

                visibleCount = lastVisibleItem - firstVisibleItem;
            }

            //滚动状态改变
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Once snapped, a normal entry shows the volume button and starts playing,
                        // while an ad entry hides the button because the ad plays itself.
                        if (list.get(lastVisibleItem).getIs_advertising() == 0) {
                            imgVolume.setVisibility(View.VISIBLE);
                            autoPlayVideo(recyclerView);
                        } else {
                            imgVolume.setVisibility(View.GONE);
                        }

                        //当前view的位置是集合的长度-2的时候加载下一页
                        if (lastVisibleItem == list.size() - 2) {
                            page++;
                            if (cid > 0) {
                                getCategoryDetail(type);
                            } else if (!TextUtils.isEmpty(tid)) {
                                getSearchResult(type, tid, searchWord);
                            } else {
                                if (!getIntent().hasExtra("isAlbum")) {
                                    getVideoList();
                                }
                            }
                        }
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING://用户手指拖动时
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING://自由滚动时
                        break;
                }
            }

            int firstVisibleItem, lastVisibleItem, visibleCount;

            // Walks child views 0..lastVisibleItem, which are layout child indexes rather than
            // adapter positions. It starts the first IjkVideoView whose visible rect spans its
            // full height, looping, with the stored sound setting, and stops there.
            private void autoPlayVideo(RecyclerView view) {
                for (int i = 0; i < lastVisibleItem + 1; i++) {
                    if (view != null && view.getChildAt(i) != null) {
                        IjkVideoView ijkVideoView = (IjkVideoView) view.getChildAt(i).findViewById(R.id.videoPlayer);
                        if (ijkVideoView != null) {
                            Rect rect = new Rect();
                            //获取view的可视区域坐标
                            ijkVideoView.getLocalVisibleRect(rect);
                            //获取view高度
                            int videoHeight = ijkVideoView.getHeight();
                            //可视区域从0开始且与view高度一致时说明view已经完全显示了
                            if (rect.top == 0 && rect.bottom == videoHeight) {
                                ijkVideoView.setLooping(true);
                                ijkVideoView.start();
                                setVideoSound(ijkVideoView);
                                return;
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Posted so it runs after the pending layout or scroll; child 0 is then the snapped page.
     * onResume calls it because onPause releases the player.
     */
    private void startPlay() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View view = recyclerView.getChildAt(0);
                if (view != null) {
                    IjkVideoView ijkVideoView = (IjkVideoView) view.findViewById(R.id.videoPlayer);
                    ijkVideoView.setLooping(true);
                    ijkVideoView.start();
                    setVideoSound(ijkVideoView);
                }
            }
        });
    }

    /**
     * The dialog receives the file path and setType; its two buttons come back through onClick as
     * dialog_sound_close and dialog_sound_show.
     */
    private void showSoundDialog(String url) {
        selectSoundDialog.show();
        selectSoundDialog.setVideoUrl(url);
        selectSoundDialog.setType(setType);
        selectSoundDialog.setAnim();
    }

    /**
     * A stored "video_sound" of 0 mutes both channels and clears the icon. Any other value raises
     * the system volume through VolumeManager and plays at full volume.
     */
    private void setVideoSound(IjkVideoView ijkVideoView) {
        if (SharedPreferencesUtils.getIntDate("video_sound") == 0) {
            imgVolume.setSelected(false);
            ijkVideoView.setVolume(0f, 0f);
        } else {
            imgVolume.setSelected(true);
            VolumeManager.getInstance(this).OpenVolume();
            ijkVideoView.setVolume(1f, 1f);
        }
    }

    /**
     * Used while isInstall is 0; the dialog keeps the video path so the flow can continue after
     * its choice.
     */
    private void showInstallDialog(String url) {
        installApkDialog.setVideoUrl(url);
        installApkDialog.show();
    }


    /**
     * 判断音量
     */
    private void showVolume() {
        switch (VolumeManager.getInstance(VqsApplication.context).getVolumeModel()) {
            case 0:
                //当前音量标记为0
                imgVolume.setSelected(false);
                break;
            case 1:
                //判断当前音量
                if (VolumeManager.getInstance(VqsApplication.context).getVolumeCount() == 0) {
                    imgVolume.setSelected(false);
                } else {
                    imgVolume.setSelected(true);
                }
                break;
            case 2:
                //当前音量标记为1
                imgVolume.setSelected(true);

                break;
        }
        //设置监听
        imgVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling changes the player that VideoViewManager holds now and saves
                // "video_sound", so setVideoSound applies the same choice to every page played
                // afterwards.
                if (imgVolume.isSelected()) {
                    imgVolume.setSelected(false);
                    VideoViewManager.instance().getCurrentVideoPlayer().setVolume(0f, 0f);
                    SharedPreferencesUtils.setIntDate("video_sound", 0);
                } else {
                    imgVolume.setSelected(true);
                    VolumeManager.getInstance(VqsApplication.context).OpenVolume();
                    VideoViewManager.instance().getCurrentVideoPlayer().setVolume(1f, 1f);
                    SharedPreferencesUtils.setIntDate("video_sound", 1);
                }
            }
        });
    }


    /**
     * Cancel and a tap on the panel backdrop both close the popup and slide the panel away. The
     * title shows the count passed in until getCommentList replaces it with the number of comments
     * loaded.
     */
    private void initCommentData(String commentCount, final String videoId) {


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popComment != null) {
                    popComment.dissMiss();
                }
                hideList();
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popComment != null) {
                    popComment.dissMiss();
                }
                hideList();
            }
        });
        popTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        popTitle.setText(String.format(getResources().getString(R.string.pop_comment), commentCount));
        popCommentListAdapter = new PopCommentListAdapter(this);
        recyclerViewComment.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewComment.setAdapter(popCommentListAdapter);
        getCommentList(videoId);
        recyclerViewComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING && RecyclerViewUtils.isSlideToBottom(recyclerView)) {
                }
            }
        });
        // Tapping a comment makes it the reply target and reopens the edit popup at level 2, with
        // the author's name for the hint.
        popCommentListAdapter.setClikListen(new PopCommentListAdapter.CommentClikListen() {
            @Override
            public void onClik(String userId, String commmentId, String comment, String name) {
                oldUserId = userId;
                oldCommentId = commmentId;
                showEditPop(videoId, name, 2);
            }
        });
    }

    /**
     * Registers a dismiss callback on the shared popup, then shows it. When there is no reply
     * target, closing the popup opens the comment dialog for a top-level comment. When both target
     * ids are set, the reply dialog opens at once, with a hint naming the user.
     */
    private void showEditPop(final String videoId, String name, final int level) {
        popComment.setReportListen(new PopComment.CommentReportListen() {


            @Override
            public void onDismiss() {
                if (oldUserId == null || oldUserId.isEmpty()) {
                    dialog.showDialog(VideoPlayDetailActivity.this, getResources().getString(R.string.recommend_comment_hint), videoId, oldUserId, oldCommentId, level);
                    dialog.setCommentListener(new CommentListDialog.SendCommentListener() {
                        @Override
                        public void success() {
                            // After a comment is sent, the list is reloaded so the new comment and
                            // the updated count appear.
                            getCommentList(videoId);
                            ShowToastUtils.showShort(VideoPlayDetailActivity.this, "评论成功");
                        }

                        @Override
                        public void faild() {

                        }


                        @Override
                        public void error() {

                        }
                    });
                    dialog.setListen(new CommentListDialog.EditTextListen() {
                        @Override
                        public void onDissmiss() {
                            // Closing the text box clears the reply target and closes the whole
                            // panel, so the next open starts from a top-level comment.
                            oldUserId = "";
                            hideList();

                        }


                    });
                }
            }
        }).PopWindowComment();
        if (oldUserId != null && !oldUserId.isEmpty() && oldCommentId != null && !oldCommentId.isEmpty()) {
            dialog.showDialog(VideoPlayDetailActivity.this, String.format(getResources().getString(R.string.comment_user_hint), name), videoId, oldUserId, oldCommentId, level);
            dialog.setCommentListener(new CommentListDialog.SendCommentListener() {
                @Override
                public void success() {
                    getCommentList(videoId);
                    ShowToastUtils.showShort(VideoPlayDetailActivity.this, "评论成功");
                }

                @Override
                public void faild() {

                }


                @Override
                public void error() {

                }
            });
            dialog.setListen(new CommentListDialog.EditTextListen() {
                @Override
                public void onDissmiss() {
                    oldUserId = "";
                    oldCommentId = "";
                    hideList();

                }


            });
        }
    }

    /**
     * Dismisses the dialog and popup, then slides the panel down to 1280 over 200 ms. At the end
     * of the animation it hides the panel and posts object only when it holds a non-null field.
     */
    private void hideList() {
        dialog.dismiss();
        object = new JSONObject();
        ObjectAnimator animator = ObjectAnimator.ofFloat(relativeLayout, "translationY", 0, 1280);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                relativeLayout.setVisibility(View.GONE);
                try {
                    if (!DeepCopyList.isAllFieldNull(object)) {
                        sendCommmentListChange(object.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        popComment.dissMiss();
        animator.start();
    }

    /**
     * Fetches all comments for one video id, signed like the other requests; failures are ignored
     * silently.
     */
    private void getCommentList(String id) {
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap();
        param.put("sign", MD5Util.md5(time + "_SIGN_SALT_PLACEHOLDER"));
        param.put("time", time);
        param.put("vid", id);
        HttpManager build = new HttpManager.Builder().setParames(param).setUrl(Constants.URL_COMMENT_LIST)
                .setUserType(HttpManager.UserType.TYPE_LIST).setContext(VideoPlayDetailActivity.this).build();
        build.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String request) {
                List<CommentData> list = GsonManager.getInstance().getGson().fromJson(request, new TypeToken<List<CommentData>>() {
                }.getType());
                try {
                    // Deep-copies before reversing, because Collections.reverse reorders the
                    // parsed list in place; commentlist keeps server order and the adapter shows
                    // the reverse.
                    commentlist = DeepCopyList.deepCopy(list);
                    Collections.reverse(list);
                    popCommentListAdapter.setList(list);
                    // The title count comes from the adapter after loading, so it matches the rows
                    // shown rather than the count from the feed entry.
                    popTitle.setText(String.format(getResources().getString(R.string.pop_comment), String.valueOf(popCommentListAdapter.getItemCount())));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailed(String reason) {
            }


            @Override
            public void onError() {

            }
        });
        build.addData();

    }


    /**
     * Posts the stored user id as "a" and the serialized JSON as "b"; the reply is only logged.
     */
    private void sendCommmentListChange(String string) {
        Map<String, String> parames = new HashMap<>(2);
        parames.put("a", String.valueOf(SharePreferenceManager.getInstance(VideoPlayDetailActivity.this).getUserId()));
        parames.put("b", string);
        HttpManager manager = new HttpManager.Builder().setContext(VideoPlayDetailActivity.this)
                .setParames(parames).setUrl(URLContent.URL_COMMENT_LIST_CHANGE).setUserType(HttpManager.UserType.TYPE_OBJECT).build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String request) {
                LogUtils.e(TAG, request);
            }


            @Override
            public void onFailed(String reason) {
                LogUtils.e(TAG, reason);
            }

            @Override
            public void onError() {
                //网络异常
                LogUtils.e(TAG, "error");
            }
        });
        manager.addData();
    }

    private void submitCount(String type, int vid) {
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap();
        param.put("sign", MD5Util.md5(time + "_SIGN_SALT_PLACEHOLDER"));
        param.put("time", time);
        param.put("type", type);
        param.put("uid", SharedPreferencesUtils.getStringDate("user_id"));
        param.put("vid", String.valueOf(vid));

        HttpManager manager = new HttpManager.Builder()
                .setUrl(Constants.URL_COUNT)
                .setParames(param)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setContext(VideoPlayDetailActivity.this).build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String request) {
                LogUtils.i("result_succees", request);
            }

            @Override
            public void onFailed(String reason) {
                LogUtils.i("result_faile", reason);
                ShowToastUtils.showShort(VideoPlayDetailActivity.this, "请求失败");
            }

            @Override
            public void onError() {
                ShowToastUtils.showShort(VideoPlayDetailActivity.this, "网络异常，稍后重试");
            }
        });
        manager.addData();
    }


    /**
     * Only looks up the panel's views; listeners and adapter are attached each time in
     * initCommentData.
     */
    private void initCommentView() {

        relativeLayout = (RelativeLayout) findViewById(R.id.f_recommend_comment_lsit);
        cancel = findViewById(R.id.pop_comment_cancel);
        popTitle = (TextView) findViewById(R.id.pop_comment_title);
        recyclerViewComment = (RecyclerView) findViewById(R.id.pop_comment_recycler);


    }

    /**
     * The first subscription maps each set event to a setType (2 call video, 1 transparent theme,
     * 0 desktop), stores its URL in curUrl, then downloads the file or continues setting. The
     * second drives the ad APK download and the plug-in install choice.
     */
    private void reciverRxBus() {
        rxBus = RxBus.getDefault().toObservable(RxBusExchangeData.class)
                .subscribe(new Consumer<RxBusExchangeData>() {
                    @Override
                    public void accept(RxBusExchangeData rxBusExchangeData) throws Exception {
                        switch (rxBusExchangeData.getType()) {
                            case ExchangeDataTag.SHOW_CALL_VIDEO:
                                setType = 2;
                                curUrl = rxBusExchangeData.getMsg();
                                showDialogType(curUrl);
                                break;
                            case ExchangeDataTag.SET_TRANS_THEME:
                                setType = 1;
                                curUrl = rxBusExchangeData.getMsg();
                                showDialogType(curUrl);
                                break;

                            case ExchangeDataTag.SET_DESKTOP_WALLPAPER:
                                setType = 0;
                                curUrl = rxBusExchangeData.getMsg();
                                showDialogType(curUrl);
                                break;
                        }

                    }
                });
        rxDownApk = RxBus.getDefault().toObservable(RxBusDownGuangGaoApk.class)
                .subscribe(new Consumer<RxBusDownGuangGaoApk>() {
                    @Override
                    public void accept(RxBusDownGuangGaoApk rxBusDownGuangGaoApk) throws Exception {
                        switch (rxBusDownGuangGaoApk.getType()) {
                            case ExchangeDataTag.DOWN_GUANGGAO_APK:
                                // Cancels any earlier ad download so only one runs. The new file
                                // is named from the current millisecond time plus ".apk".
                                if (downloadId != 0) {
                                    downloadManager.clearCurrentTask(downloadId);
                                }
                                downloadId = downloadManager.download(rxBusDownGuangGaoApk.getUrl(),
                                        System.currentTimeMillis() + ".apk", rxBusDownGuangGaoApk.getUrl());
                                break;
                            case ExchangeDataTag.IS_SHOW_INSTALL_APK:
                                // While isInstall is 0 the install dialog is offered again;
                                // otherwise it goes straight to choosing sound.
                                if (isInstall == 0) {
                                    showInstallDialog(rxBusDownGuangGaoApk.getUrl());
                                    break;
                                }
                                showSoundDialog(rxBusDownGuangGaoApk.getUrl());
                                break;
                            case ExchangeDataTag.INSTALL_APK:
                                // The user chose to install: the path and install flag are saved,
                                // then the system installer opens for the bundled APK. Setting
                                // continues in the INSTALL_SUCCESS receiver.
                                isInstall = 0;
                                SharedPreferencesUtil.instanseShareUtil().setVideoNetPath(VideoPlayDetailActivity.this, rxBusDownGuangGaoApk.getUrl());
                                SharedPreferencesUtil.instanseShareUtil().setInstallApk(VideoPlayDetailActivity.this, true);
                                InstallApk.installApk(VideoPlayDetailActivity.this, FileUtils.SDPATH + Constants.QISHI_ZHUO_MIAN);
                                break;

                            case ExchangeDataTag.NOT_INSTALL_APK:
                                // The user declined: from now on setIsInstallPlue and
                                // toSetAnimWall set the video without the plug-in.
                                isInstall = 1;
                                //按当前设置类型设置视频
                                inTypeSetWall(rxBusDownGuangGaoApk.getUrl());
                                SharedPreferencesUtil.instanseShareUtil().setVideoNetPath(VideoPlayDetailActivity.this, rxBusDownGuangGaoApk.getUrl());
                                SharedPreferencesUtil.instanseShareUtil().setInstallApk(VideoPlayDetailActivity.this, false);
                                break;
                            case ExchangeDataTag.SHOW_SOUND_DIALOG:
                                rxBusDownGuangGaoApk.getUrl();
                                break;
                        }

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the visible video, because onPause released the player.
        startPlay();
        SharedPreferencesUtil.instanseShareUtil().getVideoNetPath(this);
        SharedPreferencesUtil.instanseShareUtil().getInstallApk(this);
        WallUtil.isAvilible(this);

    }


    @Override
    protected void onPause() {
        super.onPause();
        if (playerGroup != null) {
            playerGroup.pausePlay();
        }
        // Releasing here means a paused screen holds no player; onResume has to create playback
        // again through startPlay.
        VideoViewManager.instance().releaseVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // The player manager handles back first; the activity finishes only if the manager does
        // not consume it.
        if (!VideoViewManager.instance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes everything registered in initView and initData, before super.onDestroy while the
        // context is still usable.
        unregisterVolumeChangeReceiver();
        if (playerGroup != null) {
            playerGroup.stopPlay();
        }
        if (rxBus != null) {
            rxBus.dispose();
        }
        if (rxDownApk != null) {
            rxDownApk.dispose();
        }
        if (rxVideoList != null) {
            rxVideoList.dispose();
        }
        if (connection != null) {
            unbindService(connection);
        }
        if (downLoadStateCast != null) {
            unregisterReceiver(downLoadStateCast);
        }

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

        if (installBroadcastReceiver != null) {
            unregisterReceiver(installBroadcastReceiver);
        }

        VideoViewManager.instance().stopPlayback();
        VideoViewManager.instance().releaseVideoPlayer();
        super.onDestroy();
    }


    /**
     * Handles download results from the "RecommendPlayerListFragment" action. Success continues
     * setting with "downPath", "file" means storage access failed, and any other state is reported
     * as a failed download.
     */
    class DownLoadStateCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("RecommendPlayerListFragment")) {
                String stateStr = intent.getStringExtra("state");
                if (stateStr.equals("success")) {
                    // A fresh download resets the saved install flag, then setIsInstallPlue
                    // decides again whether to offer the plug-in.
                    SharedPreferencesUtil.instanseShareUtil().setInstallApk(VideoPlayDetailActivity.this, false);
                    WallUtil.isAvilible(VideoPlayDetailActivity.this);
                    String videoPath = intent.getStringExtra("downPath");
                    ShowToastUtils.showShort(VideoPlayDetailActivity.this, "视频下载完成");
                    sendBroadcastUpdate();
                    setIsInstallPlue(videoPath);
                } else if (stateStr.equals("file")) {
                    // Only the first storage failure opens this app's details page, with request
                    // SETTING_ENTER; after returning, later failures only show a toast.
                    if (!isFirst) {
                        ShowToastUtils.showShort(VideoPlayDetailActivity.this, "请打开手机的存储");
                    } else {
                        ShowToastUtils.showShort(VideoPlayDetailActivity.this, "骑士视频桌面需要手机存储权限");
                        Intent intentset = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intentset.setData(Uri.parse("package:" + context.getPackageName()));
                        startActivityForResult(intentset, SETTING_ENTER);
                    }
                } else {
                    ShowToastUtils.showShort(VideoPlayDetailActivity.this, "视频下载失败");
                }
            }
        }

    }


    /**
     * Keeps a reference to the service so showDialogType can start downloads; serDown is null
     * until this runs.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serDown = ((BaseDownLoadService.DownLoadBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Watches all of Settings.System (notifyForDescendants is true) through the application
     * context, with callbacks on the thread that created the Handler, so volume changes made with
     * hardware keys update the icon.
     */
    private void registerVolumeChangeReceiver() {
        settingsContentObserver = new SettingsContentObserver(this, new Handler());
        VqsApplication.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsContentObserver);
    }

    private void unregisterVolumeChangeReceiver() {
        VqsApplication.context.getContentResolver().unregisterContentObserver(settingsContentObserver);
    }

    public class SettingsContentObserver extends ContentObserver {

        Context context;

        public SettingsContentObserver(Context c, Handler handler) {
            super(handler);
            context = c;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        /**
         * Any system-settings change re-reads the music stream volume: 0 turns the icon off and
         * any other level turns it on. The player's own volume is not changed here.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (currentVolume == 0) {
                imgVolume.setSelected(false);
            } else {
                imgVolume.setSelected(true);
            }
        }
    }

    /**
     * The action depends on whether WallUtil.isAvilible finds the external player. Either way the
     * broadcast carries the stored "video_path".
     */
    private void sendVideoPathBroadcast() {
        Intent intent = new Intent();
        if (WallUtil.isAvilible(this)) {
            intent.setAction("com.dordario.plug.VIDEO_PATH");
        } else {
            intent.setAction("com.sydera.wallpaper.VIDEO_PATH");
        }
        intent.putExtra("video_path", SharedPreferencesUtils.getStringDate("video_path"));
        sendBroadcast(intent);
    }

    /**
     * If the local file is missing, the bound service downloads it and DownLoadStateCast later
     * calls setIsInstallPlue with the saved path; otherwise the existing file under SDPATH is used
     * at once.
     */
    private void showDialogType(String url) {
        boolean isFileExist = FileUtils.isFileExist(StringUtils.splitString(url) + ".mp4");
        if (!isFileExist) {
            ShowToastUtils.showShort(this, "正在下载视频资源...");
            serDown.startDownLoad(url);
        } else {
            setIsInstallPlue(FileUtils.SDPATH + StringUtils.splitString(url) + ".mp4");
        }
    }

    /**
     * If the external player is installed and isInstall is 0, the install dialog appears only when
     * the bundled APK's version code beats the installed one. For example, 5 against 4 shows the
     * dialog, and equal codes set the video directly. If the player is not installed, isInstall
     * alone decides.
     */
    private void setIsInstallPlue(String url) {

        if (WallUtil.isAvilible(this)) {
            if (isInstall == 0) {
                if (AndroidUtil.getApkInfoVersionCode(FileUtils.SDPATH + Constants.QISHI_ZHUO_MIAN, VideoPlayDetailActivity.this)
                        > AndroidUtil.getVersionCode(VideoPlayDetailActivity.this, "com.dordario.plue")) {
                    showInstallDialog(url);
                } else {
                    inTypeSetWall(url);
                }
            } else {
                inTypeSetWall(url);
            }

        } else {
            if (isInstall == 0) {
                showInstallDialog(url);
            } else {
                inTypeSetWall(url);
            }
        }
    }

    /**
     * Saves the path under the key for the chosen target before acting. Desktop continues through
     * the sound dialog and toSetAnimWall, while theme and call video hand the path to their own
     * activities with type 0. Any other setType does nothing.
     */
    private void inTypeSetWall(String videoPath) {
        if (setType == 0) {
            SharedPreferencesUtils.setStringDate("video_path", videoPath);
            showSoundDialog(videoPath);
        } else if (setType == 1) {
            SharedPreferencesUtils.setStringDate("trans_theme_path", videoPath);
            Intent intent = new Intent();
            // The theme screen receives the preview sound preference, not the desktop one chosen
            // in the sound dialog.
            intent.putExtra("videoSound", SharedPreferencesUtils.getIntDate("video_sound"));
            intent.putExtra("url", videoPath);
            intent.putExtra("type", 0);
            intent.setClass(VideoPlayDetailActivity.this, TransThemeActivity.class);
            startActivity(intent);
        } else if (setType == 2) {
            SharedPreferencesUtils.setStringDate("call_video_path", videoPath);
            Intent intent = new Intent();
            intent.putExtra("url", videoPath);
            intent.putExtra("type", 0);
            intent.setClass(VideoPlayDetailActivity.this, SetCallVideoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Broadcasts the path and clears the current wallpaper first. If the external player is
     * installed, its main activity is launched with the path, setType and desktop sound; otherwise
     * the system live wallpaper flow is used, or the install dialog while isInstall is still 0.
     */
    private void toSetAnimWall() {
        //发送实时视频路径广播
        sendVideoPathBroadcast();

        LogUtils.i("video_path", SharedPreferencesUtils.getStringDate("video_path"));

        //清除之前设置的桌面壁纸
        WallUtil.clearWallpaper(this);

        if (WallUtil.isAvilible(this)) {//如果安装了播放器,则从播放器取视频

            try {
                Intent in = new Intent();
                in.setAction("www.wallpaper-maker.example");
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.setClassName("com.dordario.plue", "com.dordario.plue.MainActivity");
                in.putExtra("videoPath", SharedPreferencesUtils.getStringDate("video_path"));
                in.putExtra("setType", setType);
                in.putExtra("desktopVideoSound", SharedPreferencesUtils.getIntDate("desktop_video_sound"));
                startActivity(in);

            } catch (Exception e) {
                LogUtils.e("byl", "没有安装骑士视频桌面助手，找不到跳转界面");
            }

        } else {
            /*自己播放判断是需要安装插件还是重新选择视频*/
            if (isInstall == 1) {
                SharedPreferencesUtils.setBooleanDate("video_power_saving", false);
                Intent localIntent = new Intent();
                // On API 16 and later, an already running live wallpaper of this package gets the
                // general chooser; otherwise LiveWallpaperService is preselected. Older versions
                // always get the chooser.
                if (Build.VERSION.SDK_INT > 15) {
                    if (WallUtil.isLiveWallpaperRunning(this, getPackageName())) {
                        localIntent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    } else {
                        localIntent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        localIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LiveWallpaperService.class));

                    }
                } else {
                    localIntent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                }
                // The result comes back with SET_WALL_PAGE, which onActivityResult uses to leave
                // for the desktop.
                startActivityForResult(localIntent, SET_WALL_PAGE);
            } else {
                showInstallDialog(SharedPreferencesUtils.getStringDate("video_path"));
            }

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_sound_close:
                // Both sound choices save "desktop_video_sound" (0 muted, 1 with sound), apply it
                // to the current preview, close the dialog and continue to toSetAnimWall.
                SharedPreferencesUtils.setIntDate("desktop_video_sound", 0);
                VideoViewManager.instance().getCurrentVideoPlayer().setVolume(0f, 0f);
                selectSoundDialog.dismiss();
                toSetAnimWall();
                break;

            case R.id.dialog_sound_show:
                SharedPreferencesUtils.setIntDate("desktop_video_sound", 1);
                VolumeManager.getInstance(this).OpenVolume();
                VideoViewManager.instance().getCurrentVideoPlayer().setVolume(1f, 1f);
                selectSoundDialog.dismiss();
                toSetAnimWall();
                break;
            case R.id.imgBack:
                finish();
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the share SDK first, so its share callbacks complete whatever the
        // request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == SET_WALL_PAGE) {
            // Either way the user is sent to the desktop. When this package's live wallpaper is
            // not running, the process whose pid WallUtil.getCurrServicePid returns is also
            // killed.
            if (WallUtil.isLiveWallpaperRunning(this, getPackageName())) {
                WallUtil.toDesktop(this);
            } else {
                WallUtil.toDesktop(this);
                WallUtil.killProcess(WallUtil.getCurrServicePid(this));
            }
        } else if (requestCode == SETTING_ENTER) {
            isFirst = false;
        }
    }
}
