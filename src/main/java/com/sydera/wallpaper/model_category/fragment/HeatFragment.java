/*
 * Shows a category's videos in a two-column grid with pull-to-refresh, paging on scroll and native
 * ads mixed in. initData reads the category id from the host activity's intent. When the network
 * is up it loads ten ad views, requests page 1 and attaches the scroll listener; with no network
 * it shows a view whose retry text repeats that step. Each page request is signed with a timestamp
 * and carries cid, page and type. Results accumulate in list, which goes to RecommendAdapter along
 * with the current page, cid and type. The pageLoading flag and page counter are shared by the
 * refresh, scroll and response paths, and loaded ads are destroyed with the fragment.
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
 * @describe:分类页面
 */

public class HeatFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, NativeExpressAD.NativeExpressADListener {
    private RelativeLayout relaNoData;
    private RelativeLayout relaNonetwork;
    private TextView txtLoading;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    public static final String TAG = HeatFragment.class.getSimpleName();
    private RecommendAdapter recommendAdapter;
    /**
     * Page of the last request; raised before a scroll request and stepped back when a later page
     * fails or comes back empty.
     */
    private int page = 1;//页面
    // a page request is on its way
    private boolean pageLoading;
    private GridLayoutManager layoutManager;
    /**
     * Static, so one value is shared by every instance of this fragment; set on each scroll from
     * the grid's last visible position.
     */
    private static int lastVisibleItem = 0;
    /**
     * All rows loaded so far; the adapter holds this same list after setData.
     */
    private List<VideoInfoBean> list = new ArrayList<>();
    /**
     * Kept so onDestroy can destroy each ad view.
     */
    private List<NativeExpressADView> adList = new ArrayList<>();
    /**
     * Category id sent with every page request and forwarded to the adapter.
     */
    private int cid;//分类id
    private NativeExpressAD nativeExpressAD;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heat, container, false);
    }

    @Override
    public void initView(View view) {
        relaNoData = (RelativeLayout) view.findViewById(R.id.relaNoData);
        relaNonetwork = (RelativeLayout) view.findViewById(R.id.relaNonetwork);
        txtLoading = (TextView) view.findViewById(R.id.txtLoading);
        txtLoading.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recommendAdapter = new RecommendAdapter(getActivity());
        // Scroll checks below use recommendAdapter's own item count, not the wrapper's.
        SmartRecyclerAdapter wrap = new SmartRecyclerAdapter(recommendAdapter);
        recyclerView.setAdapter(wrap);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.item_offset_2dp));


        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_999999, R.color.color_999999, R.color.color_999999, R.color.color_999999, R.color.color_999999);
    }

    @Override
    public void initData() {
        // Without the extra, cid keeps its default of 0 and is still sent as "0".
        if (getActivity().getIntent().hasExtra("cid")) {
            cid = getActivity().getIntent().getIntExtra("cid", 0);
        }
        isNetworkConnected();
    }

    /**
     * 判断网络连接
     */
    private void isNetworkConnected() {
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            relaNonetwork.setVisibility(View.GONE);
            showLoading();
            // Ads are requested alongside the first page; rows flagged as ads stay empty until
            // onADLoaded delivers views.
            loadAd();//广告
            getCategoryDetail("1");//分类详情列表
            loadingMore();   //加载更多
        } else {
            relaNonetwork.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtLoading:
                isNetworkConnected();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1, which the success path treats as replace rather than
        // append.
        page = 1;
        getCategoryDetail("1");
    }

    /**
     * 加载更多
     */
    private void loadingMore() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops with the last adapter item
                // visible.
                // No second page is asked for while one is on its way.
                if (!pageLoading && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == recommendAdapter.getItemCount()) {
                    // Example: with 20 rows and position 19 last visible, 19 + 1 == 20, so page 2
                    // is requested.
                    page++;
                    getCategoryDetail("1");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded while scrolling so onScrollStateChanged can test it once the list
                // settles.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 获取分类详情页
     */
    private void getCategoryDetail(String type) {
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>();
        param.put("sign", MD5Util.md5(time + "SIGN_SALT_PLACEHOLDER"));
        param.put("time", time);
        // cid and page are read at call time, so a page++ just before the call is what gets sent.
        param.put("cid", String.valueOf(cid));
        param.put("page", String.valueOf(page));
        // Every caller in this class passes "1".
        param.put("type", type);
        // Cleared again in each of the three callbacks below, so a failed or broken request does
        // not block later paging.
        pageLoading = true;
        HttpManager manager = new HttpManager.Builder().setUrl(Constants.URL_CATEGORY_DETAIL).setParames(param)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setContext(getActivity()).build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String request) {
                swipeRefreshLayout.setRefreshing(false);
                hideLoading();
                pageLoading = false;
                LogUtils.i("result_succees", request);
                List<VideoInfoBean> videoInfoBeans = new ArrayList<>();
                // The body is parsed as a bare JSON array of VideoInfoBean; the empty list made
                // above is replaced by this result.
                videoInfoBeans = GsonManager.getInstance().getGson().fromJson(request, new TypeToken<List<VideoInfoBean>>() {
                }.getType());
                // Page 1 replaces the rows, so a refresh drops everything loaded before; later
                // pages append.
                if (page == 1) {
                    list.clear();
                }
                list.addAll(videoInfoBeans);
                // Past the last page the number stays on it.
                if (videoInfoBeans.isEmpty() && page > 1) page--;
                if (list.size() == 0) {//没有数据
                    relaNoData.setVisibility(View.VISIBLE);
                } else {
                    relaNoData.setVisibility(View.GONE);
                }
                // Passes the same list object the fragment keeps, so later clear and addAll calls
                // change the adapter's data directly; setData also refreshes the grid.
                recommendAdapter.setData(list);
                recommendAdapter.setPage(page);
                recommendAdapter.setCid(cid);
                // type is the argument of this request, captured by the callback.
                recommendAdapter.setType(type);
            }

            @Override
            public void onFailed(String reason) {
                // The spinner and loading view go, and the page that did not come is asked for
                // again.
                swipeRefreshLayout.setRefreshing(false);
                hideLoading();
                pageLoading = false;
                // Page 1 is never stepped below 1; e.g. a failed page 3 leaves page at 2, so the
                // next scroll to the end asks for 3 again.
                if (page > 1) page--;
                LogUtils.i("result_faile", reason);
                ShowToastUtils.showShort(getActivity(), "请求失败");
            }

            @Override
            public void onError() {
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
        // The int expression is divided before conversion to float, so any odd pixel is dropped
        // just as in RecommendAdapter's cell width.
        float width = (ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dip2px(getActivity(), 8)) / 2;//item的宽度
        // Same 2:3 cell shape as RecommendAdapter, but in float, so a 537 px width gives 805.5
        // rather than 804.
        float height = width / 2 * 3;
        // The ad fills the width it is given and takes the cell height converted from pixels to
        // dp.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, AndroidUtil.px2dip(getActivity(), height)); // 宽度使用ADSize.FULL_WIDTH(全屏宽)

        nativeExpressAD = new NativeExpressAD(getActivity(), adSize,
                "APP_ID_PLACEHOLDER", "PLACEMENT_ID_PLACEHOLDER",
                this);
        // Ten ads, matching the 0-9 index range RecommendAdapter folds its ad positions into.
        nativeExpressAD.loadAD(10);
    }

    @Override
    public void onNoAD(AdError error) {
        // No ads loaded: only logged, so ad rows keep showing no ad.
        Log.i(
                "AD_DEMO",
                String.format("onADError, error code: %d, error msg: %s",
                        error.getErrorCode(), error.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.i(TAG, "onADLoaded: " + adList.size());
        // Replaces the field so onDestroy destroys exactly the views handed to the adapter.
        this.adList = adList;
        recommendAdapter.setNativeExpressADView(adList);

    }

    /**
     * Rendering results and user events on ad views are only logged.
     */
    @Override
    public void onRenderFail(NativeExpressADView adView) {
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
        // Null-checked because onADLoaded replaces the field with the list the ad library
        // supplies.
        if (adList != null) {
            for (NativeExpressADView ad : adList) {
                ad.destroy();
            }
        }
    }
}
