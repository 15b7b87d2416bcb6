/*
 * Shows a two-column grid of call videos fetched page by page from a server, mixes native express
 * ads into the same adapter, and offers a switch image that flips a stored "is_show_call_video"
 * flag. initView builds the grid and adapter first, and initData then starts the ad load, the
 * first page request and the scroll listener, so their callbacks find the adapter ready. The
 * scroll listener and the HTTP callbacks share page and pageLoading. A request sets pageLoading,
 * each of its three callbacks clears it, and failed or empty pages step page back. Ad views are
 * kept so onDestroy can destroy them.
 */
package com.sydera.wallpaper.model_call.activity;

import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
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
import com.sydera.wallpaper.model_trans_theme.activity.TransThemeListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallVideoListActivity extends BaseFullActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,
        NativeExpressAD.NativeExpressADListener {
    public static final String TAG = TransThemeListActivity.class.getSimpleName();
    private NativeExpressAD nativeExpressAD;
    /**
     * Holds the ad views from the latest onADLoaded call; each call replaces the list rather than
     * appending to it, and onDestroy destroys whatever is held at that point.
     */
    private List<NativeExpressADView> adList = new ArrayList<>();
    private TextView txtTitle;
    private RecyclerView recyclerView;
    private CallVideoListAdapter callVideoListAdapter;
    /**
     * Accumulates every page received so far and is handed whole to the adapter; it is cleared
     * only when page 1 comes back.
     */
    private List<TransThemeBean> list = new ArrayList<>();
    /**
     * One-based page number sent as the "page" parameter; the scroll listener raises it before a
     * request, and the callbacks lower it again when a page fails or comes back empty.
     */
    private int page = 1;
    // a page request is on its way
    private boolean pageLoading;
    private GridLayoutManager layoutManager;
    /**
     * Written by onScrolled and read by onScrollStateChanged, so the idle check uses the last
     * position seen while scrolling.
     */
    private static int lastVisibleItem = 0;
    private ImageView imgCallVideo;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_call_video_list);
    }

    @Override
    public void initView() {
        // Setting the status bar colour needs API 21 or later, so older devices keep the theme
        // colour.
        if (Build.VERSION.SDK_INT >= 21){
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.color_ffffff));
        }
        txtTitle = findViewById(R.id.txtTitle);
        recyclerView= findViewById(R.id.recyclerView);
        imgCallVideo = findViewById(R.id.imgCallVideo);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.btnLocalVideo).setOnClickListener(this);
        imgCallVideo.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        callVideoListAdapter=new CallVideoListAdapter(this);
        recyclerView.setAdapter(callVideoListAdapter);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset_2dp));
    }

    @Override
    public void initData() {
        txtTitle.setText("来电视频");
        // Each HTTP callback calls hideLoading, so the indicator goes away whether the first page
        // succeeds, fails or errors.
        showLoading();
        loadAd();
        getCallVideoList();
        loadingMore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the switch image matches the stored flag after returning from
        // another screen that may have changed it.
        if(SharedPreferencesUtils.getBooleanDate("is_show_call_video")){
            imgCallVideo.setImageResource(R.mipmap.bg_switch_check);
        }else {
            imgCallVideo.setImageResource(R.mipmap.bg_switch_uncheck);
        }
    }

    private void loadingMore() {
        //监听滑动
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped and the last visible
                // position is the adapter's final item; with 20 items, position 19 gives 19 + 1 ==
                // 20 and requests the next page.
                // No second page is asked for while one is on its way.
                if (!pageLoading && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == callVideoListAdapter.getItemCount()) {
                    //列表加载
                    page++;
                    getCallVideoList();

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition counts a partly visible cell as visible, so the end
                // is reached as soon as the final item shows.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void getCallVideoList(){
        // The same timestamp string goes into both "time" and the MD5 "sign", so the two
        // parameters always come from one value.
        String times = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param=new HashMap<>();
        param.put("sign", MD5Util.md5(times+"_SIGN_SECRET_PLACEHOLDER"));
        param.put("time",times);
        param.put("page",String.valueOf(page));
        // Set before the request is sent, so a scroll that stops while this page is loading does
        // not start a second request.
        pageLoading = true;
        HttpManager httpManager=new HttpManager.Builder()
                .setParames(param)
                .setUrl(Constants.URL_CALL_VIDEO)
                .setUserType(HttpManager.UserType.TYPE_LIST)
                .setContext(CallVideoListActivity.this)
                .build();
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                hideLoading();
                pageLoading = false;
                LogUtils.i("result_succees",result);
                List<TransThemeBean> transThemeBeans=new ArrayList<>();
                // The whole body is parsed as a JSON array of beans, and the result replaces the
                // empty list created on the line above.
                transThemeBeans = GsonManager.getInstance()
                        .getGson()
                        .fromJson(result,new TypeToken<List<TransThemeBean>>() {}.getType());
                // A page-1 response replaces the shown items, while later pages are appended after
                // the earlier ones.
                if(page==1){
                    list.clear();
                }
                list.addAll(transThemeBeans);
                // Past the last page the number stays on it.
                if (transThemeBeans.isEmpty() && page > 1) page--;
                callVideoListAdapter.setData(list);
            }

            @Override
            public void onFailed(String result) {
                LogUtils.i("result_faile",result);
                hideLoading();
                pageLoading = false;
                // the page that did not come is asked for again
                if (page > 1) page--;
                ShowToastUtils.showShort(CallVideoListActivity.this, "请求失败");
            }

            @Override
            public void onError() {
                LogUtils.i("result_error","请求失败");
                hideLoading();
                pageLoading = false;
                if (page > 1) page--;
                ShowToastUtils.showShort(CallVideoListActivity.this, "网络异常，稍后重试");
            }
        });
        httpManager.addData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnLocalVideo:
                startActivity(new Intent(CallVideoListActivity.this,LocalVideoActivity.class));
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgCallVideo:
                // Flips the stored flag: when it is true the image goes to unchecked and false is
                // written, and otherwise the image goes to checked and true is written.
                if(SharedPreferencesUtils.getBooleanDate("is_show_call_video")){
                    imgCallVideo.setImageResource(R.mipmap.bg_switch_uncheck);
                    SharedPreferencesUtils.setBooleanDate("is_show_call_video",false);
                    if(WallUtil.isAvilible(CallVideoListActivity.this)){
                    }
                }else {
                    imgCallVideo.setImageResource(R.mipmap.bg_switch_check);
                    SharedPreferencesUtils.setBooleanDate("is_show_call_video",true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Stores the checked state under the same key that onResume and the switch image read.
        SharedPreferencesUtils.setBooleanDate("is_show_call_video",b);
    }



    /**
     * 加载广点通广告
     */
    private void loadAd() {
        //每次加载广告施，重新计算广告宽高
        int screenW= ScreenUtils.getScreenWidth(this)-ScreenUtils.dip2px(this,8.0f);
        // Worked example: a 1080 px screen at density 3 gives 1080 - 24 = 1056, so one column is
        // 528 px and the ad height is 528 / 2 * 3 = 792 px, passed on as 264 dp.
        int adOneW=screenW/2;
        float adOneH=adOneW/2.0f*3.0f;
        // The ad spans the full width, and its height is one and a half times a column's width,
        // converted to dp.
        ADSize adSize=new ADSize(ADSize.FULL_WIDTH, AndroidUtil.px2dip(this,adOneH));
        String APPID = "YOUR_APP_ID";
        String POSID = "YOUR_POS_ID";
        nativeExpressAD = new NativeExpressAD(this, adSize, APPID, POSID, this);
        // Asks the SDK for up to 10 ads in one load, and they arrive together through onADLoaded.
        nativeExpressAD.loadAD(10);
    }
    @Override
    public void onNoAD(AdError adError) {
        // Only logged: with no ads the grid shows just the video items.
        Log.i("AD_DEMO", String.format("onADError, error code: %d, error msg: %s",
                adError.getErrorCode(),  adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(TAG, "onADLoaded: " + list.size());
        // Kept so onDestroy can destroy these views; the adapter receives the same list for
        // placement.
        adList=list;
        callVideoListAdapter.setNativeExpressADView(list);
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
        // 广告建议手动destroy
        if (adList != null) {
            // Each ad view held at destroy time is destroyed after the activity's own teardown.
            for (NativeExpressADView nativeExpressADView : adList) {
                nativeExpressADView.destroy();
            }
        }
    }
}
