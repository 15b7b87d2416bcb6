/*
 * Shows a two-column grid of transparent-theme videos fetched page by page from the server, with
 * native ads mixed in through the adapter, and lets the user switch the floating video overlay on
 * or off. initData shows the loading indicator, then starts the ad load and the first page
 * request, then attaches the scroll listener that asks for later pages. The field page, the flag
 * pageLoading and the accumulated list are shared between the scroll listener and the request
 * callbacks. The switch state lives in the shared preference "is_show_trans_theme" and is re-read
 * on every resume.
 */
package com.sydera.wallpaper.model_trans_theme.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_base.SmartRecyclerAdapter;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.byl_util.TimeUtil;
import com.sydera.livewallpaper.byl_util.WallUtil;
import com.sydera.wallpaper.model_call.adapter.CallVideoListAdapter;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.wallpaper.model_comment.utils_http.down.MD5Util;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;
import com.sydera.wallpaper.model_data.found.TransThemeBean;
import com.sydera.wallpaper.model_local.LocalVideoActivity;
import com.sydera.wallpaper.model_local.adapter.ItemOffsetDecoration;
import com.sydera.wallpaper.model_trans_theme.service.FloatingVideoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransThemeListActivity extends BaseFullActivity implements View.OnClickListener, NativeExpressAD.NativeExpressADListener {
    public final static String TAG = TransThemeListActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * All beans loaded so far. Page 1 replaces the contents, later pages append, and the whole
     * list is handed to the adapter after each successful response.
     */
    private List<TransThemeBean> list = new ArrayList<>();
    private CallVideoListAdapter callVideoListAdapter;
    private GridLayoutManager layoutManager;
    /**
     * 当前加载的页数
     */
    private int page = 1;
    // a page request is on its way
    private boolean pageLoading;
    private ImageView imgTransTheme;
    /**
     * Written by onScrolled and read when scrolling stops, to tell whether the grid has reached
     * its end.
     */
    private static int lastVisibleItem = 0;
    private NativeExpressAD nativeExpressAD;
    /**
     * Holds the ad views from the latest load so onDestroy can destroy each one.
     */
    private List<NativeExpressADView> adList = new ArrayList<>();
    private TextView txtTitle;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_trans_theme_list);
    }

    @Override
    public void initView() {

        txtTitle = findViewById(R.id.txtTitle);
        recyclerView = findViewById(R.id.recyclerView);
        imgTransTheme = findViewById(R.id.imgTransTheme);

        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.btnLocalVideo).setOnClickListener(this);
        findViewById(R.id.relaMoreSet).setOnClickListener(this);
        imgTransTheme.setOnClickListener(this);

        recyclerView.setHasFixedSize(true);
        // Two columns; loadAd sizes each ad to fit one of these columns.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        callVideoListAdapter = new CallVideoListAdapter(this);
        SmartRecyclerAdapter smartRecyclerAdapter = new SmartRecyclerAdapter(callVideoListAdapter);
        recyclerView.setAdapter(callVideoListAdapter);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset_2dp));
    }

    @Override
    public void initData() {
        txtTitle.setText("透明主题");
        // The indicator is hidden only by the list request's callbacks, not by the ad callbacks.
        showLoading();
        loadAd();
        getThemeList();
        loadingMore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preference is read again on each resume, so a change made on another screen shows on
        // the switch when the user comes back.
        if (SharedPreferencesUtils.getBooleanDate("is_show_trans_theme")) {
            imgTransTheme.setImageResource(R.mipmap.bg_switch_check);
        } else {
            imgTransTheme.setImageResource(R.mipmap.bg_switch_uncheck);
        }
    }

    private void loadingMore() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当停止滑动并满足最后可见条目为最后一个时加载下一页
                // No second page is asked for while one is on its way.
                if (!pageLoading && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == callVideoListAdapter.getItemCount()) {
                    // Example: with 20 items, a last visible position of 19 gives 19 + 1 == 20, so
                    // page goes from 1 to 2 and that page is requested.
                    ++page;
                    getThemeList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition also counts a partly visible cell, so the last item
                // only has to come into view.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLocalVideo:
                startActivity(new Intent(this, LocalVideoActivity.class));
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgTransTheme:
                // Switching off stores false and then removes the overlay in one of two ways.
                // Switching on only stores true and shows a prompt. Nothing is started from here.
                if (SharedPreferencesUtils.getBooleanDate("is_show_trans_theme")) {
                    imgTransTheme.setImageResource(R.mipmap.bg_switch_uncheck);
                    SharedPreferencesUtils.setBooleanDate("is_show_trans_theme", false);
                    // If WallUtil.isAvilible returns true, the overlay is cleared by broadcasting
                    // the CLEAR_TRANS action; otherwise the floating service is stopped directly.
                    if (WallUtil.isAvilible(this)) {
                        Intent intent = new Intent();
                        intent.setAction("com.dordario.plug.CLEAR_TRANS");
                        sendBroadcast(intent);
                    } else {
                        FloatingVideoService.clearService();
                    }
                } else {
                    ShowToastUtils.showShort(this, "请先选择一个视频进行设置");
                    imgTransTheme.setImageResource(R.mipmap.bg_switch_check);
                    SharedPreferencesUtils.setBooleanDate("is_show_trans_theme", true);
                }
                break;
            case R.id.relaMoreSet:
                // The extra settings screen needs a saved video path; without one only a toast is
                // shown.
                if (TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("trans_theme_path"))) {
                    ShowToastUtils.showShort(this, "请选择一个视频设置");
                } else {
                    Intent intent = new Intent();
                    // TransThemeActivity receives type 1 when opened from this screen.
                    intent.putExtra("type", 1);
                    intent.setClass(this, TransThemeActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * 获取透明主题列表
     */
    private void getThemeList() {
        // The sign is the MD5 of the timestamp, an underscore and a fixed suffix. It is sent
        // together with the same time value.
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>();
        param.put("sign", MD5Util.md5(time + "_" + "YOUR_SIGN_SALT"));
        param.put("time", time);
        param.put("page", String.valueOf(page));
        // Set before the request is built, so a scroll that stops while this request is pending
        // does not start another.
        pageLoading = true;

        HttpManager httpManager = new HttpManager.Builder().
                setParames(param).
                setUrl(Constants.URL_TRANS_THEME).
                setUserType(HttpManager.UserType.TYPE_LIST).
                setContext(this).
                build();
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                hideLoading();
                pageLoading = false;
                LogUtils.i("result_succees", result);
                List<TransThemeBean> list = new ArrayList<>();
                // The response is parsed as a JSON array of TransThemeBean. This local list hides
                // the field, so the field is reached through TransThemeListActivity.this.
                list = GsonManager.getInstance().getGson().fromJson(result, new TypeToken<List<TransThemeBean>>() {
                }.getType());
                // Only page 1 clears the list, so a refresh of the first page does not duplicate
                // items.
                if (page == 1) {
                    TransThemeListActivity.this.list.clear();
                }
                TransThemeListActivity.this.list.addAll(list);
                // Past the last page the number stays on it.
                if (list.isEmpty() && page > 1) page--;
                callVideoListAdapter.setData(TransThemeListActivity.this.list);
            }

            @Override
            public void onFailed(String result) {
                // The loading indicator goes and the page that did not come is asked for again.
                LogUtils.i("result_faile", result);
                hideLoading();
                pageLoading = false;
                // Page 1 is never lowered, so page stays at least 1.
                if (page > 1) page--;
                ShowToastUtils.showShort(TransThemeListActivity.this, "请求失败");
            }

            @Override
            public void onError() {
                LogUtils.i("result_error", "请求失败");
                hideLoading();
                pageLoading = false;
                if (page > 1) page--;
                ShowToastUtils.showShort(TransThemeListActivity.this, "网络异常，稍后重试");
            }
        });
        // The listener is set before addData is called, so the callbacks are attached before the
        // request is sent.
        httpManager.addData();
    }


    private void loadAd() {
        // Example: a screen 1080 px wide with an 8 dp margin of 24 px gives (1080 − 24) / 2 = 528
        // px per column, then 528 / 2 × 3 = 792 px high, which is 1.5 times a column's width. The
        // result is converted to dp for ADSize.
        float expressHeight = (ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 8)) / 2 / 2.0f * 3f;
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, AndroidUtil.px2dip(this, expressHeight));
        nativeExpressAD = new NativeExpressAD(this, adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);
        nativeExpressAD.loadAD(10);
    }

    @Override
    public void onNoAD(AdError adError) {
        // Only logged. The grid still fills from the list request, with no ads.
        Log.i("AD_DEMO", String.format("onADError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(TAG, "onADLoaded: " + list.size());
        // Replaces any earlier ad list. The adapter gets the same list, and onDestroy destroys
        // these views.
        adList = list;
        callVideoListAdapter.setNativeExpressADView(adList);
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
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
        // Each ad view from the last load is destroyed when the screen goes away.
        if (adList!=null){
            for (NativeExpressADView nativeExpressADView:adList){
                nativeExpressADView.destroy();
            }
        }
    }
}
