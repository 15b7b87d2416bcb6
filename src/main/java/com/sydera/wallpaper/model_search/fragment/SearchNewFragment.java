/*
 * Shows one list of search results in a two-column grid, fetched page by page with request type
 * "2" and the tid and search word read from the hosting SearchResultActivity, with native express
 * ads passed to the same adapter. initView must run before initData, because initData and the
 * scroll listener it adds use the recycler view, layout manager and adapter created there. The
 * fields page and pageLoading are shared by the refresh handler, the scroll listener and the HTTP
 * callbacks: each request sends the current page, and the callbacks keep it or step it back.
 * Results build up in list, which goes whole to the adapter after every successful reply, and the
 * ad views are destroyed in onDestroy.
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
 * 搜索结果 -- 最新标签
 */
public class SearchNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,NativeExpressAD.NativeExpressADListener {
    public static final String TAG = SearchNewFragment.class.getSimpleName();
    private RelativeLayout relaNoData;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Every result received since the last page-1 reply; it is cleared only when a page-1 reply
     * arrives and is handed whole to the adapter each time.
     */
    private List<VideoInfoBean> list = new ArrayList<>();
    private RecommendAdapter recommendAdapter;
    /**
     * Page number sent as the "page" parameter: reset to 1 by onRefresh, raised by the scroll
     * listener and lowered after an empty, failed or errored later page, so it never drops below
     * 1.
     */
    private int page = 1;
    // a page request is on its way
    private boolean pageLoading;
    /**
     * Adapter position of the last visible item, updated on every scroll and read when scrolling
     * stops; being static, one value is shared by all instances of this class.
     */
    private static int lastVisibleItem = 0;
    private GridLayoutManager layoutManager;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_new, container, false);
    }

    @Override
    public void initView(View rootView) {
        relaNoData = rootView.findViewById(R.id.relaNoData);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Two columns per row.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recommendAdapter = new RecommendAdapter(getActivity());
        // The wrapper is what the RecyclerView shows, but data and ads are given to
        // recommendAdapter and the end-of-list check uses its item count.
        SmartRecyclerAdapter smartRecyclerAdapter = new SmartRecyclerAdapter(recommendAdapter);
        recyclerView.setAdapter(smartRecyclerAdapter);

        //设置Item装饰
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset_2dp);
        recyclerView.addItemDecoration(itemDecoration);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The same grey is used for every step of the refresh spinner.
        swipeRefreshLayout.setColorSchemeResources(R.color.color_999999, R.color.color_999999,
                R.color.color_999999, R.color.color_999999, R.color.color_999999);

    }

    @Override
    public void initData() {
        // This loading view is hidden by whichever of the three callbacks of the first request
        // runs.
        showLoading();
        loadAd();
        // The cast requires the host to be a SearchResultActivity; tid and searchWord are read
        // from it again at every request.
        getSearchResult("2",((SearchResultActivity)getActivity()).tid,((SearchResultActivity)getActivity()).searchWord);
        //加载更多
        loadingMore();
    }


    @Override
    public void onRefresh() {
        // Going back to page 1 makes the reply replace list instead of being appended to it.
        page = 1;
        getSearchResult("2",((SearchResultActivity)getActivity()).tid,((SearchResultActivity)getActivity()).searchWord);

    }

    private void loadingMore(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs only when scrolling stops with the last adapter item on screen, e.g. 20
                // items loaded and position 19 visible. page is raised before the request, so the
                // reply is handled as the next page.
                // No second page is asked for while one is on its way.
                if (!pageLoading && newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == recommendAdapter.getItemCount()) {
                    page++;
                    getSearchResult("2",((SearchResultActivity)getActivity()).tid,((SearchResultActivity)getActivity()).searchWord);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on each scroll so the idle check above compares against the latest
                // position.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void getSearchResult(String type, String tid, String title){
        // sign is the MD5 of this timestamp followed by a fixed string, so time and sign must come
        // from the same value.
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>();
        param.put("sign", MD5Util.md5(time + "YOUR_SIGN_SALT"));
        param.put("time", time);
        param.put("tid", tid);
        param.put("search_words", title);
        param.put("page", String.valueOf(page));
        param.put("type", type);
        // Set before sending and cleared in each of the three callbacks, which keeps the scroll
        // listener from asking for another page meanwhile.
        pageLoading = true;
        // The request is only built here; addData at the end sends it, after the listener is in
        // place.
        HttpManager httpManager = new HttpManager.Builder()
                .setUrl(Constants.URL_SEARCH_HOT_TAG)
                .setParames(param)
                .setUserType(HttpManager.UserType.TYPE_LIST)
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
                // The reply is parsed as a JSON array of VideoInfoBean, replacing the empty list
                // created just above.
                data = GsonManager.getInstance().getGson().fromJson(result, new TypeToken<List<VideoInfoBean>>(){}.getType());
                // A page-1 reply replaces everything and a later page is appended, e.g. 20 items
                // held and page 2 brings 20 more, so list holds 40.
                if(page == 1){
                    list.clear();
                }
                list.addAll(data);
                // Past the last page the number stays on it.
                if (data.isEmpty() && page > 1) page--;
                // The no-data view depends on the whole list, so an empty later page leaves
                // earlier results showing.
                if(list.size() == 0){
                    relaNoData.setVisibility(View.VISIBLE);
                }else{
                    relaNoData.setVisibility(View.GONE);
                }
                // The adapter gets the full list plus the page, tid, search word and type of this
                // request.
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
                // Undoes the raise made by the scroll listener: if page 3 fails, page goes back to
                // 2 and the next scroll to the end sends 3 again.
                if (page > 1) page--;
                LogUtils.i("result_faile", error);
                ShowToastUtils.showShort(getActivity(), "请求失败");
            }

            @Override
            public void onError() {
                // Same handling as onFailed, without the log line and with a different toast.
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
     * Starts empty so onDestroy has nothing to destroy if no ads arrive; replaced by the list
     * given to onADLoaded.
     */
    private List<NativeExpressADView> adList = new ArrayList<>();

    private void loadAd() {
        // Half of the screen width less 8 dp, times 1.5; e.g. 1080 px screen and 8 dp = 24 px
        // gives (1080 - 24) / 2 = 528, / 2.0 = 264, * 3 = 792 px.
        float adWidth = (ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dip2px(getActivity(), 8)) / 2 / 2.0F * 3;
        // Full width, with the computed pixel value turned into dp as the ad height.
        ADSize size = new ADSize(ADSize.FULL_WIDTH, AndroidUtil.px2dip(getActivity(), adWidth));
        nativeExpressAD = new NativeExpressAD(getActivity(), size, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        // Asks for 10 ads; they arrive later through onADLoaded, independently of the search
        // request.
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
        // Kept so that onDestroy can destroy each of these views.
        this.adList = adList;
        recommendAdapter.setNativeExpressADView(adList);
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        // This and the remaining ad callbacks only log.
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
        // Destroys every view from the latest onADLoaded; the null check covers a null list handed
        // in by the SDK.
        if (adList != null) {
            for (NativeExpressADView adView : adList) {
                adView.destroy();
            }
        }
    }
}
