/*
 * Shows a vertically paged, snap-scrolling feed of recommended videos, with a slide-up comment
 * panel and ad-driven flows that download a video and set it as a live wallpaper. Each page of
 * videos is fetched over HTTP, then a draw-feed ad request runs, and every rendered ad is placed
 * into a fixed slot of that page before the page reaches the adapter. While a page is in flight,
 * stopClikView stays visible and blocks further load-more requests. Comments load in pages, and a
 * deep copy of them is kept so that closing the panel can diff like states and send all changes in
 * one request. RxBus events, a download-service broadcast and the bound download service drive
 * playback, APK and video downloads, dialogs and reward ads, and onDestroy releases every
 * registration made at startup.
 */
package com.sydera.livewallpaper.model_recomment;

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
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.reflect.TypeToken;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.VqsApplication;
import com.sydera.livewallpaper.byl_custom.Constants;
import com.sydera.wallpaper.byl_rxbus.RxBusDownGuangGaoApk;
import com.sydera.livewallpaper.byl_service.BaseDownLoadService;
import com.sydera.wallpaper.byl_service.LiveWallpaperService;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.livewallpaper.byl_util.SharedPreferencesUtil;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.livewallpaper.byl_util.TTAdManagerHolder;
import com.sydera.livewallpaper.byl_util.UIUtils;
import com.sydera.livewallpaper.byl_util.WallUtil;
import com.sydera.livewallpaper.byl_window.InstallApkDialog;
import com.sydera.livewallpaper.byl_window.SelectSoundDialog;
import com.sydera.livewallpaper.model_comment.PageTag;
import com.sydera.livewallpaper.model_comment.URLContent;
import com.sydera.livewallpaper.model_comment.utils_deep_copy.DeepCopyList;
import com.sydera.livewallpaper.model_comment.utils_dialog.CommentListDialog;
import com.sydera.livewallpaper.model_comment.utils_download.DownloadManager;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_recycler_view.RecyclerViewUtils;
import com.sydera.livewallpaper.model_comment.utils_recycler_view.StopClikView;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_comment.utils_share_preference.SharePreferenceManager;
import com.sydera.livewallpaper.model_comment.utils_volume.VolumeManager;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_data.VideoBean;
import com.sydera.livewallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.wallpaper.model_data.about_comment.CommentData;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;
import com.sydera.livewallpaper.model_recomment.popwindow.PopComment;
import com.sydera.livewallpaper.model_recomment.popwindow.PopCommentListAdapter;
import com.sydera.livewallpaper.model_recomment.popwindow.PopWindowManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters: onAttach stores the context, onCreate binds the download service and
 * registers the broadcast receiver and dialogs, onCreateView finds the views, and
 * onActivityCreated builds the adapter and starts loading, so no method that touches the adapter
 * or popComment may run before onActivityCreated.
 */
public class RecommendPlayerListFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String TAG = RecommendPlayerListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private LinearLayoutManager manager;
    private RecommentRecyclerAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private StopClikView stopClikView;
    private ImageView imageView;
    private TextView popTitle;
    private RecyclerView recyclerViewComment;
    private PopComment popComment;
    private RelativeLayout relativeLayout;
    private View cancel;
    /**
     * Id of the user being replied to. An empty string means the edit dialog opens in new-comment
     * mode, and any other value means reply mode, which showEditPop checks in both of its
     * branches.
     */
    private String oldUserId = "";
    private PopCommentListAdapter popCommentListAdapter;
    /**
     * Baseline copy of the comments as loaded from the server. hideList compares it entry by entry
     * with the adapter's list to find likes that changed while the panel was open.
     */
    private List<CommentData> commentlist = new ArrayList<>();
    /**
     * Next feed page to request on load-more. It is set to index + 1 after every successful fetch,
     * so a pull-to-refresh of page 1 resets it to 2.
     */
    private int pageNum = 1;
    /**
     * Next comment page to request when the comment list settles at its bottom. It follows the
     * same index + 1 rule, so reloading page 1 resets it to 2.
     */
    private int commentPageNum = 1;
    private CommentListDialog dialog;
    private Disposable rxBus = null;
    private Disposable rxDownApk = null;
    private DownLoadStateCast downLoadStateCast;
    private Context context;
    private JSONObject object;
    private DownloadManager downloadManager;
    /**
     * Id of the ad APK download currently running. Zero means none; a new download request clears
     * the previous task first, so at most one is tracked.
     */
    private long downloadId = 0;
    /**
     * Request code for the system live-wallpaper screen; its result only sends the user to the
     * home screen in onActivityResult.
     */
    private int SET_WALL_PAGE = 100;
    private BaseDownLoadService serDown;
    /**
     * Sound choice carried from the DOWN_VIDEO_PLAY event to toSetAnimWall, which runs later when
     * the download broadcast arrives; it becomes the 0 or 1 sound flag passed on with the video
     * path.
     */
    private Constants.SoundModel SOUND_MODE = Constants.SoundModel.SOUND_CLOSE;
    /**
     * Request code for the app details settings screen opened after a storage failure; its result
     * flips isFirst to false.
     */
    private final int SETTING_ENTER = 0x3ff;
    /**
     * Once false, a DOWN_VIDEO_PLAY event is refused with a toast, and a later storage failure
     * only shows a toast instead of reopening settings.
     */
    private boolean isFirst = true;//是否尚未从权限设置界面返回
    /**
     * Feed position whose player was last started. The idle-scroll handler restarts playback only
     * when the first visible item differs from this value.
     */
    private int lastPlayPosition = 0;
    /**
     * The first SHOW_SOUND_DIALOG event always shows the dialog; every later one toggles it
     * between shown and hidden.
     */
    private boolean isFirstShow = true;
    private InstallApkDialog installApkDialog;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private SelectSoundDialog selectSoundDialog;

    public RecommendPlayerListFragment() {
    }

    /**
     * Factory that packs the two strings into the fragment's arguments under ARG_PARAM1 and
     * ARG_PARAM2.
     */
    public static RecommendPlayerListFragment newInstance(String param1, String param2) {
        RecommendPlayerListFragment fragment = new RecommendPlayerListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for adapters, dialogs and HTTP requests created later, which run before or without
        // a call to getActivity.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handles the ad APK downloads started by the DOWN_GUANGGAO_APK event.
        downloadManager = new DownloadManager(getActivity());
        /**
         * 视频下载服务
         */
        Intent intent = new Intent();
        intent.setClass(getActivity(), BaseDownLoadService.class);
        // Binding completes asynchronously, so serDown stays null until onServiceConnected runs,
        // and a DOWN_VIDEO_PLAY event that arrives earlier only shows a failure toast.
        getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        /**
         * 设置广播，监听视频下载状态
         */
        IntentFilter intentFilter = new IntentFilter();
        // This action must match the one the download service broadcasts with; onReceive checks
        // the same string again before reading the extras.
        intentFilter.addAction("RecommendPlayerListFragment");
        downLoadStateCast = new DownLoadStateCast();
        // From Android 13 a runtime receiver can declare its export state; RECEIVER_NOT_EXPORTED
        // keeps other apps from sending it download results.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(downLoadStateCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(downLoadStateCast, intentFilter);
        }
        /**
         * 广告对象
         */
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getActivity());
        /**
         * 安装apk/卸载apk/请卸载xx,或者安装apk
         */
        installApkDialog = InstallApkDialog.initApkDialg();
        // Both dialogs are created through static initializers and bound to the activity here;
        // onDestroy releases them through the matching static calls.
        installApkDialog.initDialog(getActivity());

        selectSoundDialog = SelectSoundDialog.initSoundDialg();
        selectSoundDialog.initDialog(getActivity());
        // The returned arguments are not read anywhere in the code shown.
        getArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout holding the feed, the refresh wrapper, the mute icon, the blocking view and the
        // hidden comment panel.
        View view = inflater.inflate(R.layout.fragment_recommend_player_list, container, false);
        recyclerView = view.findViewById(R.id.f_recommend_player_recycler);
        imageView = view.findViewById(R.id.f_recommend_no_voice);
        refreshLayout = view.findViewById(R.id.f_recommend_player_refresh);
        stopClikView = view.findViewById(R.id.f_recommend_stop);
        // Must run before showList or initCommentData, which use the panel views found there.
        initCommentView(view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here, after the views exist, because addData attaches it and
        // getData feeds it.
        adapter = new RecommentRecyclerAdapter(context, getActivity());
        // The comment button of a feed item reports its comment count and video id, which opens
        // the comment panel for that video.
        adapter.setPopClik(new RecommentRecyclerAdapter.PopClik() {
            @Override
            public void editClikListen(String commentCount, String videoId) {
                showList(commentCount, videoId);
            }
        });
        // One comment dialog and one popup are reused for every video; showEditPop replaces their
        // listeners on each opening.
        dialog = new CommentListDialog(context);
        popComment = PopWindowManager.getInstance().getPopComment(context);
        addData();
        // Loads page 1; ads are then requested and the page is published to the adapter as a
        // refresh.
        getData(1);
        reciverRxBus();
        showVolume();

        //请求所需权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(getActivity());
        // Keeps the mute icon in step with the system music volume while the fragment is alive.
        registerVolumeChangeReceiver();//监听声音的大小

    }

    @Override
    public void onResume() {
        super.onResume();
        // When an earlier flow left the install flag set, the user may be returning from
        // installing the helper app. If isAvilible now reports it present, the sound dialog
        // resumes with the saved video path and both saved values are cleared; otherwise the
        // install dialog is shown again for the same path.
        String path = SharedPreferencesUtil.instanseShareUtil().getVideoNetPath(getActivity());
        boolean downVideo = SharedPreferencesUtil.instanseShareUtil().getInstallApk(getActivity());
        boolean isHas = WallUtil.isAvilible(context);
        if (downVideo){
            if(isHas){
                selectSoundDialog.showSoundDialog(getActivity(), path);
                SharedPreferencesUtil.instanseShareUtil().setVideoNetPath(getActivity(), "");
                SharedPreferencesUtil.instanseShareUtil().setInstallApk(getActivity(), false);
            }else {
                installApkDialog.showInstallDialog(getActivity(),path);
            }
        }
    }

    @Override
    public void onPause() {
        // A failure while pausing the adapter's players is caught here, so super.onPause still
        // runs.
        try {
            adapter.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * 显示评论列表
     */
    private void showList(String commentCount, String videoId) {
        // The panel is made visible and slid up from 1280 pixels below its place to 0 over 200 ms;
        // hideList runs the same move in reverse.
        relativeLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(relativeLayout, "translationY",
                1280f, 0f);
        animator.setDuration(200);
        animator.start();
        initCommentData(commentCount, videoId);
        // Cleared before showEditPop so the popup opens in new-comment mode, not as a reply to a
        // comment tapped during an earlier opening.
        oldUserId = "";
        // Empty user, comment, content and commenter values mean no comment is being replied to.
        showEditPop(videoId, "", "", "", "");
    }

    /**
     * 数据展示
     */
    private void addData() {
        // PagerSnapHelper makes each fling settle on exactly one item, so the first visible item
        // is the one that should play.
        manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);

        // Pull-to-refresh reloads page 1, which replaces the adapter's data and ends the refresh
        // spinner once the ad step finishes.
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(1);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When scrolling stops, playback moves to the first visible item if it changed, or
                // if no item is fully visible (-1). Example: after a swipe from item 3 to item 4,
                // the first visible item is 4, which differs from 3, so item 4 starts and
                // lastPlayPosition becomes 4; settling back on 3 leaves playback as it was.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                    int firstCompletelyVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition();
                    if (firstVisibleItemPosition != lastPlayPosition || firstCompletelyVisibleItemPosition == -1) {
                        stopClikView.setVisibility(View.GONE);
                        lastPlayPosition = firstVisibleItemPosition;
                        if (firstVisibleItemPosition != -1) {
                            adapter.startPlayer(firstVisibleItemPosition);
                        }
                    }

                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    LogUtils.e(TAG, "DRAGGING");
                }
                // While a fling settles at the bottom, the next page loads only if stopClikView is
                // gone, that is, when no page request is still waiting for its ads.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    LogUtils.e(TAG, "SETTLING");
                    if (RecyclerViewUtils.isSlideToBottom(recyclerView)
                            && stopClikView.getVisibility() == View.GONE) {
                        getData(pageNum);
                    }
                }
            }
        });
    }

    /**
     * 获取数据
     *
     * @param index
     */
    private void getData(int index) {
        // The visible blocking view marks a page as in flight. It is hidden again on HTTP failure
        // or error, or by the ad callbacks once the page is published.
        stopClikView.setVisibility(View.VISIBLE);
        // Parameter a is the user id and b is the page number.
        Map<String, String> map = new HashMap<>(2);
        map.put("a", String.valueOf(SharePreferenceManager.getInstance(context).getUserId()));
        map.put("b", String.valueOf(index));
        HttpManager manager = new HttpManager.Builder().setContext(context).setParames(map).setUrl(URLContent.URL_PLAYER_LIST)
                .setUserType(HttpManager.UserType.TYPE_LIST).build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String message) {
                // pageNum advances as soon as the page arrives, before the ad step, so the next
                // load-more asks for the following page.
                pageNum = index + 1;
                List<RecommendRecyclerData> list = GsonManager.getInstance().getGson()
                        .fromJson(message, new TypeToken<List<RecommendRecyclerData>>() {
                        }.getType());
                Log.i("byl", "-------------------->>>>>>>推荐视频的数量：" + list.size());
                // The page is not given to the adapter here; the ad callbacks publish it with or
                // without ads.
                loadExpressDrawNativeAd(list, index);
            }

            @Override
            public void onFailed(String message) {
                stopClikView.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                stopClikView.setVisibility(View.GONE);
            }
        });
        manager.addData();
    }

    /**
     * 设置音量
     */
    private void showVolume() {
        // Volume model 0 shows the muted icon, 2 shows the sound icon, and 1 shows sound only when
        // the stored volume count is above zero. A selected icon means sound is on.
        switch (VolumeManager.getInstance(VqsApplication.context).getVolumeModel()) {
            case 0:
                imageView.setSelected(false);
                break;
            case 1:
                if (VolumeManager.getInstance(VqsApplication.context).getVolumeCount() == 0) {
                    imageView.setSelected(false);
                } else {
                    imageView.setSelected(true);
                }
                break;
            case 2:
                imageView.setSelected(true);
                break;
        }
        // A tap flips the icon and opens or closes the volume through VolumeManager, so the icon
        // always mirrors the last choice.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageView.isSelected()) {
                    imageView.setSelected(false);
                    VolumeManager.getInstance(VqsApplication.context).CloseVolume();
                } else {
                    imageView.setSelected(true);
                    VolumeManager.getInstance(VqsApplication.context).OpenVolume();
                }
            }
        });
    }

    /**
     * 评论部分的数据
     *
     * @param commentCount
     * @param videoId
     */
    private void initCommentData(String commentCount, String videoId) {
        // Both the close button and the panel backdrop dismiss the popup and slide the panel away.
        // They are set again on each opening.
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
        // The title shows commentCount until page 1 of the comments loads and replaces it with the
        // item count.
        popTitle.setText(String.format(context.getResources().getString(R.string.pop_comment)
                , commentCount));
        // A fresh adapter per opening keeps the previous video's comments from showing while page
        // 1 loads.
        popCommentListAdapter = new PopCommentListAdapter(context);
        recyclerViewComment.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewComment.setAdapter(popCommentListAdapter);
        getCommentList(context, videoId, 1);
        // Removes the listener added by an earlier opening, which captured another video id and
        // would otherwise also load that video's pages.
        recyclerViewComment.clearOnScrollListeners();
        recyclerViewComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (RecyclerViewUtils.isSlideToBottom(recyclerView)) {
                        // Unlike the feed, no in-flight guard is checked, so every settle at the
                        // bottom requests commentPageNum.
                        getCommentList(context, videoId, commentPageNum);
                    }
                }
            }
        });
        // Tapping a comment switches to reply mode: the commenter's id goes into oldUserId and
        // showEditPop opens the reply dialog at once.
        popCommentListAdapter.setClikListen(new PopCommentListAdapter.CommentClikListen() {
            @Override
            public void onClik(int id, int commentId, String content, String commentPeople) {
                //点击列表项,回复评论
                oldUserId = String.valueOf(id);
                showEditPop(videoId, String.valueOf(id), String.valueOf(commentId), content, commentPeople);
            }
        });
    }

    /**
     * Sets the dialog's send listener, configures and shows the popup, and in reply mode also
     * opens the reply dialog right away. A successful send reloads comment page 1, which refreshes
     * the list, the title count and the feed item's count.
     */
    private void showEditPop(String videoId, String userId, String commentId, String content,
                             String commentPeople) {
        // Set for both the comment and the reply dialog, which both report through it.
        dialog.setCommentListener(new CommentListDialog.SendCommentListener() {
            @Override
            public void success() {
                getCommentList(context, videoId, 1);
            }

            @Override
            public void faild() {

            }

            @Override
            public void error() {

            }
        });
        // When the popup is dismissed in new-comment mode, the comment dialog opens with the
        // general hint. In reply mode nothing happens here, since the dialog was already opened
        // below.
        popComment.setReportListen(new PopComment.CommentReportListen() {
            @Override
            public void onDismiss() {
                //弹出对比评论的界面
                if (oldUserId == null || oldUserId.isEmpty()) {
                    dialog.showDialog(getActivity(),
                            context.getResources().getString(R.string.recommend_comment_hint),
                            String.valueOf(SharePreferenceManager.getInstance(context).getUserId()),
                            videoId,
                            oldUserId,
                            commentId,
                            content);
                    dialog.setListen(new CommentListDialog.EditTextListen() {
                        @Override
                        public void onDissmiss() {
                            // Closing the dialog leaves reply mode and slides the whole comment
                            // panel away.
                            oldUserId = "";
                            hideList();
                        }
                    });
                }
            }
        }).PopWindowComment();

        // In reply mode the dialog opens immediately, with a hint built from the commenter's name
        // and the target comment's id and content.
        if (oldUserId != null && !oldUserId.isEmpty()) {
            //弹出对比评论的界面
            dialog.showDialog(getActivity(),
                    String.format(context.getResources().getString(R.string.comment_user_hint), commentPeople),
                    String.valueOf(SharePreferenceManager.getInstance(context).getUserId()),
                    videoId,
                    oldUserId,
                    commentId,
                    content);
            dialog.setListen(new CommentListDialog.EditTextListen() {
                @Override
                public void onDissmiss() {
                    oldUserId = "";
                    hideList();
                }
            });
        }
    }

    /**
     * 退出
     */
    private void hideList() {
        // A new JSON object on each close limits the request to changes made during this opening.
        dialog.dismiss();
        object = new JSONObject();
        // The panel slides down 1280 pixels over 200 ms; it is hidden and the like changes are
        // collected only after the animation ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(relativeLayout,
                "translationY", 0f, 1280f);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                relativeLayout.setVisibility(View.GONE);
                //对照原始的集合，进行点赞数据集合的整理并发送
                for (int i = 0; i < commentlist.size(); i++) {
                    // Entries are matched by position in the baseline and the adapter's list. Each
                    // changed entry maps the comment id to 1 if it is now liked and 2 otherwise.
                    // Example: comment 42 was unliked and is now liked, so the object becomes
                    // {"42":1}.
                    if (commentlist.get(i).getIs_dig() != popCommentListAdapter.getList().get(i).getIs_dig()) {
                        //点赞状态发生了变化
                        if (popCommentListAdapter.getList().get(i).getIs_dig() != 1) {
                            //未点赞的情况下
                            try {
                                object.put(String.valueOf(popCommentListAdapter.getList().get(i).getId()), 2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            //已点赞的情况下
                            try {
                                object.put(String.valueOf(popCommentListAdapter.getList().get(i).getId()), 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                //发送点赞数据
                try {
                    // No request is sent when no like changed.
                    if (object.length() == 0) {
                        return;
                    }
                    sendCommmentListChange(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The popup is dismissed at once, before the slide-down starts.
        popComment.dissMiss();
        animator.start();
    }

    /**
     * 获取评论列表
     */
    private void getCommentList(Context context, String videoId, int index) {
        // Parameter a is the video id, b the page number and c the user id.
        Map<String, String> map = new HashMap<>(2);
        map.put("a", videoId);
        map.put("b", String.valueOf(index));
        map.put("c", String.valueOf(SharePreferenceManager.getInstance(context).getUserId()));
        HttpManager manager = new HttpManager.Builder().setParames(map).setUrl(URLContent.URL_COMMENT_LIST)
                .setUserType(HttpManager.UserType.TYPE_LIST).setContext(context).build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String message) {
                List<CommentData> commentDatas = GsonManager.getInstance().getGson()
                        .fromJson(message, new TypeToken<List<CommentData>>() {
                        }.getType());
                commentPageNum = index + 1;
                // Page 1 replaces the list, sets the title to the loaded item count, pushes that
                // count to the feed item through setChangeComm and resets the baseline. Later
                // pages are appended to both the adapter and the baseline.
                if (index == 1) {
                    popCommentListAdapter.setList(commentDatas);
                    popTitle.setText(String.format(getActivity().getResources().getString(R.string.pop_comment),
                            String.valueOf(popCommentListAdapter.getItemCount())));
                    adapter.setChangeComm(videoId, String.valueOf(popCommentListAdapter.getItemCount()));
                    try {
                        // The baseline must hold separate objects. If it shared objects with the
                        // adapter's list, any like changed on those items would show in both lists
                        // and hideList would find no difference.
                        commentlist = DeepCopyList.deepCopy(commentDatas);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    popCommentListAdapter.setMoreList(commentDatas);
                    try {
                        commentlist.addAll(DeepCopyList.deepCopy(commentDatas));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onError() {

            }
        });
        manager.addData();
    }

    /**
     * 发送点赞事件
     */
    private void sendCommmentListChange(String message) {
        // Sends the user id as a and the JSON map of comment ids to like states as b; every
        // outcome is only logged.
        Map<String, String> map = new HashMap<>(2);
        map.put("a", String.valueOf(SharePreferenceManager.getInstance(context).getUserId()));
        map.put("b", message);
        HttpManager manager = new HttpManager.Builder().setContext(context).setParames(map)
                .setUrl(URLContent.URL_COMMENT_LIST_CHANGE).setUserType(HttpManager.UserType.TYPE_OBJECT).build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String message) {
                LogUtils.e(TAG, message);
            }

            @Override
            public void onFailed(String message) {
                LogUtils.e(TAG, message);
            }

            @Override
            public void onError() {
                LogUtils.e(TAG, "error");
            }
        });
        manager.addData();
    }

    /**
     * 初始化评论的布局
     *
     * @param view
     */
    private void initCommentView(View view) {
        // Finds the comment panel views that initCommentData and hideList work on.
        relativeLayout = view.findViewById(R.id.f_recommend_comment_lsit);
        cancel = view.findViewById(R.id.pop_comment_cancel);
        popTitle = view.findViewById(R.id.pop_comment_title);
        recyclerViewComment = view.findViewById(R.id.pop_comment_recycler);
    }

    /**
     * 关注数据
     */
    private void reciverRxBus() {
        // Both subscriptions are kept in fields so onDestroy can dispose of them.
        rxBus = RxBus.getDefault().toObservable(RxBusExchangeData.class)
                .subscribe(new Consumer<RxBusExchangeData>() {
                    @Override
                    public void accept(final RxBusExchangeData data) throws Exception {
                        switch (data.getType()) {
                            // A follow change from elsewhere in the app is forwarded to the
                            // adapter with its message.
                            case ExchangeDataTag.ATTENTION_BEAUTY:
                                //关注
                                adapter.setAttention(data.getMsg());
                                break;
                            case ExchangeDataTag.MINE_TO_RECOMMEND:
                            case ExchangeDataTag.RECOMMEND_TO_FOLLOW:
                            case ExchangeDataTag.FOLLOW_TO_RECOMMEND:
                            case ExchangeDataTag.MAIN_ONRESUME:
                                //全部停止，接受信号回来判断，当前是高级页面还是推荐页面，来进行播放
                                if (PageTag.RECOMMEND_OR_PAGER == 0
                                        && PageTag.PLAY_OR_MINE == 0) {
                                    adapter.onResume();
                                } else {
                                    adapter.onPause();
                                }
                                break;
                            case ExchangeDataTag.RECOMMEND_TO_MINE:
                            case ExchangeDataTag.MAIN_ONPAUSE:
                                adapter.onPause();
                                break;
                        }
                    }
                });


        rxDownApk = RxBus.getDefault().toObservable(RxBusDownGuangGaoApk.class)
                .subscribe(new Consumer<RxBusDownGuangGaoApk>() {
                    @Override
                    public void accept(RxBusDownGuangGaoApk busDownGuangGaoApk) throws Exception {
                        switch (busDownGuangGaoApk.getType()) {
                            case ExchangeDataTag.DOWN_GUANGGAO_APK://下载广告的apk
                                // Any earlier ad APK download is cleared first. The new file is
                                // named by the current time in milliseconds, and its id is kept
                                // for the next request.
                                if (downloadId != 0) {
                                    downloadManager.clearCurrentTask(downloadId);
                                }
                                downloadId = downloadManager.download(busDownGuangGaoApk.getUrl(),
                                        System.currentTimeMillis() + ".apk", busDownGuangGaoApk.getUrl());
                                break;
                            case ExchangeDataTag.DOWN_VIDEO_PLAY://点击确定，走服务下载
                                // A null service means the bind has not completed yet.
                                if (serDown == null) {
                                    ShowToastUtils.showShort(getActivity(), "下载失败");
                                    return;
                                }
                                // After the user has returned from the settings screen, video
                                // downloads are refused with a toast.
                                if (!isFirst) {
                                    ShowToastUtils.showShort(getActivity(), "骑士视频桌面需要手机存储权限");
                                    return;
                                }
                                // Saved here because the download result arrives later through
                                // DownLoadStateCast, which hands it to toSetAnimWall.
                                SOUND_MODE = busDownGuangGaoApk.getSoundModel();
                                ShowToastUtils.showShort(getActivity(), "正在下载视频资源...");
                                serDown.startDownLoad(busDownGuangGaoApk.getUrl());
                                break;
                            case ExchangeDataTag.IS_SHOW_INSTALL_APK:
                                //显示安装对话框
                                Log.i("byl", "--------------->>>>>>>>>>>视频地址" + busDownGuangGaoApk.getUrl());
                                installApkDialog.showInstallDialog(getActivity(), busDownGuangGaoApk.getUrl());
                                break;
                            // The flow continues without the helper app: the sound dialog opens,
                            // the video URL is stored and the install flag is cleared.
                            case ExchangeDataTag.NOT_INSTALL_APK:
                                selectSoundDialog.showSoundDialog(getActivity(), busDownGuangGaoApk.getUrl());
                                SharedPreferencesUtil.instanseShareUtil().setVideoNetPath(getActivity(), busDownGuangGaoApk.getUrl());
                                SharedPreferencesUtil.instanseShareUtil().setInstallApk(getActivity(), false);
                                break;
                            case ExchangeDataTag.SHOW_SOUND_DIALOG://显示或关闭对话框
                                String url = busDownGuangGaoApk.getUrl();
                                // The first event always shows the dialog, and later events hide
                                // it if it is showing or show it otherwise.
                                if (isFirstShow) {
                                    selectSoundDialog.showSoundDialog(getActivity(), url);
                                    isFirstShow = false;
                                } else {
                                    if (selectSoundDialog.isShowing(getActivity())) {
                                        selectSoundDialog.cancelSoundDialog();
                                    } else {
                                        selectSoundDialog.showSoundDialog(getActivity(), url);
                                    }
                                }
                                break;
                            case ExchangeDataTag.INSTALL_APK:
                                //激励广告调用，观看完整视频设置
                                loadRewardVideoAd(1, busDownGuangGaoApk.getUrl());
                                break;
                        }
                    }
                });
    }

    /**
     * 下载服务连接
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BaseDownLoadService.DownLoadBinder binder = (BaseDownLoadService.DownLoadBinder) service;
            serDown = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public void onDestroy() {
        // Every registration made in onCreate and onActivityCreated is undone here before
        // super.onDestroy: the volume observer, both subscriptions, the static dialogs, the
        // service binding and the receiver.
        unregisterVolumeChangeReceiver();
        if (rxBus != null) {
            rxBus.dispose();
        }
        if (rxDownApk != null) {
            rxDownApk.dispose();
        }
        InstallApkDialog.releaseDialog();
        SelectSoundDialog.releaseDialog();
        if (connection != null) {
            getActivity().unbindService(connection);
        }
        if (downLoadStateCast != null) {
            getActivity().unregisterReceiver(downLoadStateCast);
        }
        super.onDestroy();
    }

    /**
     * 监听声音的增减
     */
    private SettingsContentObserver settingsContentObserver;

    /**
     * Observes every Settings.System URI, descendants included, through the application context.
     * The Handler is created on the main thread in onActivityCreated, so onChange runs there and
     * may touch the mute icon.
     */
    private void registerVolumeChangeReceiver() {
        settingsContentObserver = new SettingsContentObserver(context, new Handler());
        VqsApplication.context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                settingsContentObserver);
    }

    private void unregisterVolumeChangeReceiver() {
        VqsApplication.context.getContentResolver().unregisterContentObserver(settingsContentObserver);
    }

    /**
     * On any system settings change, reads the music stream volume and shows the muted icon at 0
     * or the sound icon otherwise. This overrides the icon state set by showVolume.
     */
    public class SettingsContentObserver extends ContentObserver {
        Context context;

        public SettingsContentObserver(Context c, Handler handler) {
            super(handler);
            context = c;
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Defers to the platform default for self-generated notifications.
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume == 0) {
                imageView.setSelected(false);
            } else {
                imageView.setSelected(true);
            }
        }
    }


    /**
     * 设置壁纸
     *
     * @param isInstall：判断视频播放器是否安装
     * @param downLoadPath：视频的下载路径
     */
    private void toSetAnimWall(boolean isInstall, String downLoadPath) {
        // With the helper app installed, its main activity opens in a new task with the video path
        // and a videoSound flag of 0 for silent or 1 for sound. Any launch failure is caught and
        // only logged.
        if (isInstall) {
            //说明骑士视频桌面是已安装的状态
            try {
                Intent intent = new Intent();
                intent.setAction("www.wallpaper-app.example");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置新的任务
                intent.setClassName("com.dordario.plue",
                        "com.dordario.plue.MainActivity");
                intent.putExtra("videoPath", downLoadPath);
                if (SOUND_MODE == Constants.SoundModel.SOUND_CLOSE) {
                    //无声
                    intent.putExtra("videoSound", 0);
                } else {
                    //有声
                    intent.putExtra("videoSound", 1);
                }
                startActivity(intent);
            } catch (Exception e) {
                LogUtils.e("byl", "没有安装骑士视频桌面助手，找不到跳转界面");
            }
        } else {
            //说明骑士视频桌面未安装
            //停止服务，清除壁纸，然后进行新壁纸设置
            WallUtil.killProcess(WallUtil.getCurrServicePid(getActivity()));
            WallUtil.clearWallpaper(getActivity());

            SharedPreferencesUtil.instanseShareUtil().setVideoPath(getActivity(), downLoadPath);
            if (SOUND_MODE == Constants.SoundModel.SOUND_CLOSE) {
                //无声
                SharedPreferencesUtil.instanseShareUtil().setVideoSound(getActivity(), 0);
            } else {
                //有声
                SharedPreferencesUtil.instanseShareUtil().setVideoSound(getActivity(), 1);
            }
            Intent intent = new Intent();
            // From API 16 the preview for this app's LiveWallpaperService opens directly; older
            // versions get the generic live-wallpaper chooser.
            if (Build.VERSION.SDK_INT > 15) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                ComponentName component = new ComponentName(getActivity(),
                        LiveWallpaperService.class);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        component);
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            // Whatever the outcome, onActivityResult then sends the user to the home screen.
            startActivityForResult(intent, SET_WALL_PAGE);
        }
    }

    /**
     * 监听视频下载状态的广播
     */
    class DownLoadStateCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RecommendPlayerListFragment")) {
                String state = intent.getStringExtra("state");
                if (state.equals("success")) {
                    //表示下载视频成功的逻辑
                    SharedPreferencesUtil.instanseShareUtil().setInstallApk(getActivity(), false);

                    //跳转到桌面助手设置壁纸
                    boolean isInstall = WallUtil.isAvilible(getActivity());
                    String downLoadPath = intent.getStringExtra("downPath");
                    toSetAnimWall(isInstall, downLoadPath);
                } else if (state.equals("file")) {
                    // Settings are opened only the first time; after the user has returned once, a
                    // storage failure just shows a toast.
                    if (!isFirst) {
                        ShowToastUtils.showShort(getActivity(), "请打开手机的存储");
                        return;
                    }
                    ShowToastUtils.showShort(getActivity(), "骑士视频桌面需要手机存储权限");
                    //跳转到权限设置界面
                    Intent intentSetting = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI makes the settings screen open on this app's own details
                    // page.
                    intentSetting.setData(Uri.parse("package:" + context.getPackageName()));
                    startActivityForResult(intentSetting, SETTING_ENTER);
                } else {
                    ShowToastUtils.showShort(getActivity(), "视频下载失败");
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are checked independently; the wallpaper screen leads to the home
        // screen, and the settings screen ends the first-time state.
        if (requestCode == SET_WALL_PAGE) {
            WallUtil.toDesktop(getActivity());
        }
        if (requestCode == SETTING_ENTER) isFirst = false;
    }

    /**
     * 原生视频广告的实例
     *
     * @param list
     * @param index
     */
    private void loadExpressDrawNativeAd(final List<RecommendRecyclerData> list, final int index) {
        //float expressViewWidth, float expressViewHeight 单位为dp
        float expressViewWidth = UIUtils.getScreenWidthDp(getActivity());
        float expressViewHeight = UIUtils.getHeight(getActivity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945506312") //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(3) //请求广告数量为1到3条
                .build();
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.i("byl", "-----------onNativeExpressAdLoad--->>>" + ads.size());
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Each of the first three returned ads is rendered with its position i, which
                // selects slot indexs[i] in the page. Only the ad at position size - 1 publishes
                // the page.
                if (ads.size() > 0) {
                    insertDrawableVideoMethod(ads.get(0), 0, ads.size(), index, list);
                }
                if (ads.size() > 1) {
                    insertDrawableVideoMethod(ads.get(1), 1, ads.size(), index, list);
                }
                if (ads.size() > 2) {
                    insertDrawableVideoMethod(ads.get(2), 2, ads.size(), index, list);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Without ads the page is shown as it came.
                stopClikView.setVisibility(View.GONE);
                // Page 1 replaces the adapter's data and ends the refresh spinner; any later page
                // is appended.
                if (index == 1) {
                    adapter.setRefreshData(list);
                    refreshLayout.setRefreshing(false);
                } else {
                    adapter.setMoreData(list);
                }
            }
        });
    }


    /**
     * Requests one 600x150 dp banner that rotates every 3 seconds. Each render success replaces
     * the frame's contents with the ad view, and a load error empties the frame.
     */
    private void loadBannerExpressAd(final FrameLayout bannerFrame) {

        bannerFrame.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945506309") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(600, 150) //期望模板广告view的size,单位dp
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                bannerFrame.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(3 * 1000);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        //返回view的宽高 单位 dp
                        bannerFrame.removeAllViews();
                        bannerFrame.addView(view);
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {

                    }
                });
                mTTAd.render();
            }
        });
    }

    private boolean advertDataIsInsert = false;

    /**
     * 广告插入的位置
     */
    private int indexs[] = {9, 18, 27};

    /**
     * Renders one draw ad and, on success, makes it the video of its slot in the page. The
     * callback of the last ad (index size - 1) publishes the page and ends the loading state,
     * whether that render succeeds, fails or throws. Example: with size 3, ads 0 and 1 only patch
     * the list and ad 2 publishes it.
     */
    private void insertDrawableVideoMethod(final TTNativeExpressAd ad, final int index,
                                           final int size, final int pageINdex, final List<RecommendRecyclerData> list) {
        // Lets the ad's video interrupt the feed's player.
        ad.setCanInterruptVideoPlay(true);
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                //返回view的宽高 单位 dp
                try {
                    // The ad is wrapped in a VideoBean and flagged as an ad, then set as the video
                    // of an existing feed item.
                    VideoBean videoBean = new VideoBean();
                    videoBean.setAd(ad);
                    videoBean.setRawAdvert(true);
                    // list holds only this page's items, so ad i replaces the video of slot
                    // indexs[i] within that page, when the page has that slot.
                    int advertVideoIndex = indexs[index];
                    if (advertVideoIndex < list.size()) list.get(advertVideoIndex).setVideo(videoBean);

                    Log.i("byl", "----------->>>>>>>>>advertVideoIndex->" + advertVideoIndex);

                    // Only the last ad publishes; earlier ads just fill their slots.
                    if (index == size - 1) {
                        stopClikView.setVisibility(View.GONE);
                        if (pageINdex == 1) {
                            adapter.setRefreshData(list);
                            refreshLayout.setRefreshing(false);
                        } else {
                            adapter.setMoreData(list);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while filling a slot publishes the page at once, whatever this
                    // ad's index.
                    stopClikView.setVisibility(View.GONE);
                    if (pageINdex == 1) {
                        adapter.setRefreshData(list);
                        refreshLayout.setRefreshing(false);
                    } else {
                        adapter.setMoreData(list);
                    }
                }
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                // The page still comes without the ad whose render would have published it.
                if (index == size - 1) {
                    stopClikView.setVisibility(View.GONE);
                    if (pageINdex == 1) {
                        adapter.setRefreshData(list);
                        refreshLayout.setRefreshing(false);
                    } else {
                        adapter.setMoreData(list);
                    }
                }
            }
        });
        ad.render();
    }


    /**
     * Resumes the wallpaper flow after a verified reward: it opens the sound dialog, stores the
     * video URL and clears the install flag, just as the NOT_INSTALL_APK event does.
     */
    private void toSetWallMethod(String downLoadPath) {
        selectSoundDialog.showSoundDialog(getActivity(), downLoadPath);
        SharedPreferencesUtil.instanseShareUtil().setVideoNetPath(getActivity(), downLoadPath);
        SharedPreferencesUtil.instanseShareUtil().setInstallApk(getActivity(), false);
    }

    /**
     * @param orientation：用于设置广告方向（TTAdConstant.HORIZONTAL/TTAdConstant.VERTICAL）
     */
    private void loadRewardVideoAd(final int orientation, final String url) {

        // Requests a 1080x1920 reward video with a reward of 5, keyed to the device's Android id.
        // A loaded ad is shown at once, and errors are only logged.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945506037") //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("个") //奖励的名称
                .setRewardAmount(5)  //奖励的数量
                .setUserID(AndroidUtil.getAndroidId(getActivity()))//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(orientation) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.i(TAG, "rewardVideoAd loaded");
                showRewardead(ad, url);
            }

            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "rewardVideoAd video cached");
            }
        });
    }

    /**
     * Hides the ad's download bar and shows it on the activity. Only onRewardVerify with a true
     * result continues to toSetWallMethod; every other callback just logs.
     */
    private void showRewardead(TTRewardVideoAd ad, final String url) {
        ad.setShowDownLoadBar(false);
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.i("TTRewardVideoAd", "rewardVideoAd show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i("TTRewardVideoAd", "rewardVideoAd bar click");
            }

            @Override
            public void onAdClose() {
                Log.i("TTRewardVideoAd", "rewardVideoAd close");
            }

            //视频播放完成回调
            @Override
            public void onVideoComplete() {
                Log.i("TTRewardVideoAd", "rewardVideoAd complete");
            }

            @Override
            public void onVideoError() {
                Log.i("TTRewardVideoAd", "rewardVideoAd error");
            }

            //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                Log.i("TTRewardVideoAd", "verify:" + rewardVerify + " amount:" + rewardAmount +
                        " name:" + rewardName);
                if (rewardVerify) {
                    toSetWallMethod(url);
                }
            }

            @Override
            public void onSkippedVideo() {
                Log.i("onSkippedVideo", "rewardVideoAd has onSkippedVideo");
            }
        });
        ad.showRewardVideoAd(getActivity());
    }
}
