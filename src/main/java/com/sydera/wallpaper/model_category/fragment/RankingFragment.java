/*
 * Shows a two-column grid of video items for the category whose cid comes from the host activity's
 * intent. Items are fetched page by page from the category-detail endpoint with type "3", and
 * native express ads are loaded alongside. After a connectivity check, the fragment shows the
 * loading view, asks for ads, requests page 1 and attaches the scroll listener that fetches later
 * pages. The fields page, pageLoading and list are shared by the scroll listener, pull-to-refresh
 * and the HTTP callbacks: each request sets pageLoading and each callback clears it. A successful
 * response either replaces list (page 1) or appends to it, then hands it to the adapter.
 */
package com.sydera.wallpaper.model_category.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFragment;
import com.sydera.wallpaper.byl_base.SmartRecyclerAdapter;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.wallpaper.byl_util.NetWorkUtil;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.byl_util.TimeUtil;
import com.sydera.wallpaper.model_category.adapter.RecommendAdapter;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.wallpaper.model_comment.utils_http.down.MD5Util;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;
import com.sydera.wallpaper.model_data.VideoInfoBean;
import com.sydera.wallpaper.model_local.adapter.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行
 */

public class RankingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, NativeExpressAD.NativeExpressADListener {
    /**
     * Log tag used by the ad callbacks.
     */
    public static final String TAG = RankingFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView txtLoading;
    private RelativeLayout relaNoData;
    private RelativeLayout relaNonetwork;
    /**
     * Items of every page received since the last page-1 response. The same list object is handed
     * to the adapter after each success.
     */
    private List<VideoInfoBean> list = new ArrayList<>();
    /**
     * Category id sent with every request. It stays 0 when the intent has no "cid" extra.
     */
    private int cid;
    /**
     * One-based number of the page being requested. The scroll listener raises it, refresh resets
     * it to 1, and the callbacks lower it when a page comes back empty or fails.
     */
    private int page = 1;
    // a page request is on its way
    private boolean pageLoading;
    /**
     * Static, so one value is shared by every instance of this fragment class. onScrolled writes
     * it and the idle check reads it.
     */
    private static int lastVisibleItem = 0;
    private GridLayoutManager layoutManager;
    private RecommendAdapter recommendAdapter;
    private NativeExpressAD nativeExpressAD;
    /**
     * Ad views from the most recent onADLoaded, kept so onDestroy can destroy each one.
     */
    private List<NativeExpressADView> adList = new ArrayList<>();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ranking, container, false);
    }

    @Override
    public void initView(View rootView) {
        relaNoData = (RelativeLayout) rootView.findViewById(R.id.relaNoData);
        relaNonetwork = (RelativeLayout) rootView.findViewById(R.id.relaNonetwork);
        txtLoading = (TextView) rootView.findViewById(R.id.txtLoading);
        txtLoading.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Two columns per row, so two items (or an item and an ad) sit side by side.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recommendAdapter = new RecommendAdapter(getActivity());
        // The RecyclerView is given the wrapper, but data, page, cid, type and ads are set on the
        // inner adapter.
        SmartRecyclerAdapter wrap = new SmartRecyclerAdapter(recommendAdapter);
        recyclerView.setAdapter(wrap);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.item_offset_2dp));
        swipeRefreshLayout.setOnRefreshListener(this);
        // Giving the same colour five times keeps the refresh spinner a single colour through its
        // whole animation.
        swipeRefreshLayout.setColorSchemeResources(R.color.color_999999, R.color.color_999999, R.color.color_999999, R.color.color_999999, R.color.color_999999);
    }

    @Override
    public void initData() {
        // Without the extra, cid keeps its field default of 0, the same value getIntExtra would
        // return.
        if (getActivity().getIntent().hasExtra("cid")) {
            cid = getActivity().getIntent().getIntExtra("cid", 0);
        }
        isNetworkConnected();
    }

    /**
     * 判断网络
     */
    private void isNetworkConnected() {
        // When offline, only the no-network view is shown, and tapping txtLoading runs this check
        // again.
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            relaNonetwork.setVisibility(View.GONE);
            showLoading();
            loadAd();
            // Ads are requested before the first page, but their results arrive through separate
            // callbacks and each reaches the adapter on its own.
            getCategoryDetail("3");
            // The listener that loads later pages is attached only after the first request has
            // been sent.
            loadingMore();
        } else {
            relaNonetwork.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtLoading:
                isNetworkConnected();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // With page back at 1, the success callback clears list before adding, so the grid holds
        // only fresh page-1 items.
        page = 1;
        getCategoryDetail("3");
    }

    /**
     * 加载更多处理事件
     */
    private void loadingMore() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This fires only when scrolling has stopped on the inner adapter's last item.
                // With 20 items, position 19 triggers the next page.
                // No second page is asked for while one is on its way.
                if (!pageLoading && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == recommendAdapter.getItemCount()) {
                    // Raised before the request so the params carry the new number, for example
                    // moving from page 2 to page 3.
                    page++;
                    getCategoryDetail("3");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll step, so when scrolling stops the check above sees where
                // the grid came to rest.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 请求数据
     */
    private void getCategoryDetail(final String type) {
        // The same timestamp is sent as time and folded into sign (the MD5 of time plus a fixed
        // suffix), so every request's signature matches its own time value.
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>();
        param.put("sign", MD5Util.md5(time + "_YOUR_SIGN_KEY"));
        param.put("time", time);
        param.put("cid", String.valueOf(cid));
        param.put("page", String.valueOf(page));
        param.put("type", type);
        // Set before the request is built, so a scroll stop during the request is ignored. Each of
        // the three callbacks clears it.
        pageLoading = true;
        HttpManager manager = new HttpManager.Builder().setUrl(Constants.URL_CATEGORY_DETAIL).setParames(param).
                setUserType(HttpManager.UserType.TYPE_OBJECT).setContext(getActivity()).build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String request) {
                // Stops the pull-to-refresh spinner whether this request came from a refresh or
                // from paging.
                swipeRefreshLayout.setRefreshing(false);
                hideLoading();
                pageLoading = false;
                LogUtils.i("result_succees", request);
                List<VideoInfoBean> videoInfoBeans = new ArrayList<>();
                // The response text is parsed as a JSON array of VideoInfoBean objects.
                videoInfoBeans = GsonManager.getInstance().getGson()
                        .fromJson(request, new TypeToken<List<VideoInfoBean>>() {
                        }.getType());
                // Page 1 replaces the list and any later page appends. For example, page 1 with 20
                // items followed by page 2 with 20 items gives 40.
                if (page == 1) {
                    list.clear();
                }
                list.addAll(videoInfoBeans);
                // Past the last page the number stays on it.
                if (videoInfoBeans.isEmpty() && page > 1) page--;
                // relaNoData appears only when no item is held at all, so an empty later page
                // leaves the existing grid in place.
                if (list.size() == 0) {
                    relaNoData.setVisibility(View.VISIBLE);
                } else {
                    relaNoData.setVisibility(View.GONE);
                }
                // The adapter receives page, cid and type after any page correction above. The
                // same type string used for the request is passed on.
                recommendAdapter.setData(list);
                recommendAdapter.setPage(page);
                recommendAdapter.setCid(cid);
                recommendAdapter.setType(type);

            }

            @Override
            public void onFailed(String reason) {
                // The spinner and loading view go, and the page that did not come is asked for
                // again.
                swipeRefreshLayout.setRefreshing(false);
                hideLoading();
                pageLoading = false;
                // Page 1 is never lowered, so a failed refresh stays at 1. A failed page 4 leaves
                // page at 3, and the next stop at the end asks for 4.
                if (page > 1) page--;
                LogUtils.i("result_faile", reason);
                ShowToastUtils.showShort(getActivity(), "请求失败");
            }

            @Override
            public void onError() {
                // The same reset as onFailed, but with a different toast and no log line.
                swipeRefreshLayout.setRefreshing(false);
                hideLoading();
                pageLoading = false;
                if (page > 1) page--;
                ShowToastUtils.showShort(getActivity(), "网络异常，稍后重试");
            }
        });
        manager.addData();
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        // The height is 1.5 times the width of one column. For example, a 1080 px screen at
        // density 3 loses 24 px for 8 dp: (1080 - 24) / 2 = 528, and 528 / 2.0 * 3.0 = 792 px, or
        // about 264 dp.
        float height = (ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dip2px(getActivity(), 8.0F)) / 2 / 2.0F * 3.0F;
        ADSize adSize = new ADSize(
                ADSize.FULL_WIDTH,
                AndroidUtil.px2dip(getActivity(), height)
        );
        nativeExpressAD = new NativeExpressAD(getActivity(), adSize, "YOUR_APP_ID", "YOUR_POS_ID", this);
        // Requests 10 ads, and the result arrives in onADLoaded or onNoAD.
        nativeExpressAD.loadAD(10);// 加载广告
    }

    @Override
    public void onNoAD(AdError adError) {
        // Failing to get ads is only logged, and the grid still fills from the data request.
        Log.i(
                "AD_DEMO",
                String.format("onADError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg())
        );
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(TAG, "onADLoaded: " + list.size());
        // The same list is kept for onDestroy and given to the adapter, which places the ad views.
        adList = list;
        recommendAdapter.setNativeExpressADView(list);
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        // This callback and the remaining render and interaction callbacks only log.
        Log.i(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADCloseOverlay");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each ad view kept from the last load is destroyed once the fragment's own teardown has
        // run.
        if (adList != null) {
            for (NativeExpressADView adView : adList) {
                adView.destroy();
            }
        }
    }
}
