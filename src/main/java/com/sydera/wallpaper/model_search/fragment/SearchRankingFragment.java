/*
 * Shows one list of search results in a two-column grid, fetched page by page with request type
 * "3" and the tid and search word taken from the hosting SearchResultActivity, with native express
 * ads handed to the same adapter. initView has to run before initData, since initData and its
 * scroll listener use the recycler view, layout manager and adapter made there. page and
 * pageLoading are shared by the refresh handler, the scroll listener and the HTTP callbacks: each
 * request sends the current page, and the callbacks keep or step it back. Replies build up in
 * list, which is passed whole to the adapter after every success, and ad views are destroyed in
 * onDestroy.
 */
package com.sydera.wallpaper.model_search.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
import com.sydera.wallpaper.model_search.activity.SearchResultActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果 -- 排行榜
 */
public class SearchRankingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,NativeExpressAD.NativeExpressADListener{
    public static final String TAG = SearchRankingFragment.class.getSimpleName();
    private RelativeLayout relaNoData;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * All results since the last page-1 reply; only a page-1 reply clears it, and the whole list
     * is passed to the adapter after each success.
     */
    private List<VideoInfoBean> list = new ArrayList<>();
    private RecommendAdapter recommendAdapter;
    /**
     * Sent as the "page" parameter: onRefresh sets it to 1, the scroll listener raises it, and an
     * empty, failed or errored later page lowers it again, never below 1.
     */
    private int page = 1;
    // a page request is on its way
    private boolean pageLoading;
    /**
     * Last visible adapter position, refreshed while scrolling and checked when scrolling stops;
     * static, so every instance of this class shares it.
     */
    private static int lastVisibleItem = 0;
    private GridLayoutManager layoutManager;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_ranking, container, false);
    }

    @Override
    public void initView(View rootView) {
        relaNoData = rootView.findViewById(R.id.relaNoData);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Two items per row.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recommendAdapter = new RecommendAdapter(getActivity());
        // The RecyclerView shows the wrapper, while data, ads and the item count for the
        // end-of-list check all go through recommendAdapter.
        SmartRecyclerAdapter smartRecyclerAdapter = new SmartRecyclerAdapter(recommendAdapter);
        recyclerView.setAdapter(smartRecyclerAdapter);

        //设置Item装饰
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset_2dp);
        recyclerView.addItemDecoration(itemDecoration);
        swipeRefreshLayout.setOnRefreshListener(this);
        // One grey for every step of the refresh spinner.
        swipeRefreshLayout.setColorSchemeResources(R.color.color_999999, R.color.color_999999,
                R.color.color_999999, R.color.color_999999, R.color.color_999999);
    }

    @Override
    public void initData() {
        // Hidden again by whichever callback of this first request runs.
        showLoading();
        loadAd();
        // The cast only works when the host is a SearchResultActivity; tid and searchWord are read
        // from it anew for every request.
        getSearchResult("3",((SearchResultActivity)getActivity()).tid,((SearchResultActivity)getActivity()).searchWord);
        //加载更多
        loadingMore();
    }


    @Override
    public void onRefresh() {
        // With page back at 1, the reply clears list before the new items are added.
        page = 1;
        getSearchResult("3",((SearchResultActivity)getActivity()).tid,((SearchResultActivity)getActivity()).searchWord);

    }

    private void loadingMore(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Triggers only when scrolling comes to rest on the last adapter item, e.g. 30
                // items and position 29 visible. page is raised first, so the reply is treated as
                // the next page.
                // No second page is asked for while one is on its way.
                if (!pageLoading && newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == recommendAdapter.getItemCount()) {
                    page++;
                    getSearchResult("3",((SearchResultActivity)getActivity()).tid,((SearchResultActivity)getActivity()).searchWord);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the idle check above working with the newest position.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void getSearchResult(String type, String tid, String title){
        // time and sign must share this timestamp, as sign is the MD5 of it followed by a fixed
        // string.
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>();
        param.put("sign", MD5Util.md5(time + "YOUR_SIGN_SALT"));
        param.put("time", time);
        param.put("tid", tid);
        param.put("search_words", title);
        param.put("page", String.valueOf(page));
        param.put("type", type);
        // Stays true until one of the three callbacks clears it, so no further page is requested
        // in between.
        pageLoading = true;
        // Object-type request to URL_SEARCH; nothing is sent until addData below, after the
        // listener is set.
        HttpManager httpManager = new HttpManager.Builder()
                .setUrl(Constants.URL_SEARCH)
                .setParames(param)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setContext(getActivity())
                .build();
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                swipeRefreshLayout.setRefreshing(false);
                hideLoading();
                pageLoading = false;
                LogUtils.i("result_succees", result);
                List<VideoInfoBean> data = new ArrayList<>();
                // Even with the object user type, the reply is parsed as a JSON array of
                // VideoInfoBean, replacing the empty list above.
                data = GsonManager.getInstance().getGson().fromJson(result, new TypeToken<List<VideoInfoBean>>(){}.getType());
                // Only a page-1 reply drops earlier items; e.g. 30 held and page 2 returns 30, so
                // list reaches 60.
                if(page == 1){
                    list.clear();
                }
                list.addAll(data);
                // Past the last page the number stays on it.
                if (data.isEmpty() && page > 1) page--;
                // Checks the whole list, so an empty later page keeps earlier results on screen.
                if(list.size() == 0){
                    relaNoData.setVisibility(View.VISIBLE);
                }else{
                    relaNoData.setVisibility(View.GONE);
                }
                // Along with the list the adapter receives this request's page, tid, search word
                // and type.
                recommendAdapter.setData(list);
                recommendAdapter.setPage(page);
                recommendAdapter.setTid(tid);
                recommendAdapter.setSearchWord(title);
                recommendAdapter.setType(type);
            }

            @Override
            public void onFailed(String error) {
                // The spinner and loading view go, and the page that did not come is asked for
                // again.
                swipeRefreshLayout.setRefreshing(false);
                hideLoading();
                pageLoading = false;
                // Reverses the scroll listener's raise: a failed page 2 sets page back to 1, so
                // the next scroll to the end asks for 2 again.
                if (page > 1) page--;
                LogUtils.i("result_faile", error);
                ShowToastUtils.showShort(getActivity(), "请求失败");
            }

            @Override
            public void onError() {
                // Handled like onFailed, but with no log line and another toast.
                swipeRefreshLayout.setRefreshing(false);
                hideLoading();
                pageLoading = false;
                if (page > 1) page--;
                ShowToastUtils.showShort(getActivity(), "网络异常，稍后重试");
            }
        });
        httpManager.addData();
    }


    /************************************** GDTAD ***********************************/
    private NativeExpressAD nativeExpressAD;
    /**
     * Empty until onADLoaded replaces it, so onDestroy has nothing to destroy when no ads load.
     */
    private List<NativeExpressADView> adList = new ArrayList<>();

    private void loadAd() {
        // Half the screen width minus 8 dp, then times 1.5; e.g. 720 px and 8 dp = 16 px gives
        // (720 - 16) / 2 = 352, / 2.0 = 176, * 3 = 528 px.
        float adWidth = (ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dip2px(getActivity(), 8)) / 2 / 2.0F * 3;
        // Full width; the pixel result is converted to dp and used as the ad height.
        ADSize size = new ADSize(ADSize.FULL_WIDTH, AndroidUtil.px2dip(getActivity(), adWidth));
        nativeExpressAD = new NativeExpressAD(getActivity(), size, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        // Requests 10 ads, delivered later to onADLoaded apart from the search request.
        nativeExpressAD.loadAD(10);
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i(
                "AD_DEMO",
                String.format("onADError, error code: %d, error msg: %s", adError.getErrorCode(),
                        adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.i(TAG, "onADLoaded: " + adList.size());
        // Kept so each view can be destroyed in onDestroy.
        this.adList = adList;
        recommendAdapter.setNativeExpressADView(adList);
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        // This callback and the ones after it only write a log line.
        Log.i(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.i(TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
        Log.i(TAG, "onADCloseOverlay");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every view from the latest onADLoaded is destroyed; the null check handles a null list
        // from the SDK.
        if (adList != null) {
            for (NativeExpressADView adView : adList) {
                adView.destroy();
            }
        }
    }
}
