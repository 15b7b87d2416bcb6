/*
 * Shows one album as a header (cover image, title, introduction) above a two-column grid of its
 * videos, loaded page by page from the album-detail endpoint. initView builds the grid and wraps
 * AlbumDetailAdapter in SmartRecyclerAdapter so the header sits as the first row. initData shows
 * the loading state, requests page 1 and then attaches the scroll listener. Each scroll that
 * settles on the last row advances page and calls getAlbumDetail again. The success callback of
 * that call appends to the shared list and hands the whole list back to the adapter.
 */
package com.sydera.wallpaper.model_search.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_base.SmartRecyclerAdapter;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.byl_util.TimeUtil;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.wallpaper.model_comment.utils_http.down.MD5Util;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.wallpaper.model_data.VideoInfoBean;
import com.sydera.wallpaper.model_data.search.AlbumDetailBean;
import com.sydera.wallpaper.model_search.adapter.AlbumDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumDetailActivity extends BaseFullActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private AlbumDetailAdapter albumDetailAdapter;
    /**
     * Holds the videos gathered across pages. A page-1 response replaces its contents and later
     * pages append to it.
     */
    private ArrayList<VideoInfoBean> list = new ArrayList<>();
    private ImageView imgAlbum;
    private TextView txtAlbumName, txtAlbumIntroduce;
    /**
     * Adapter position of the last visible row, header included. It is written on every scroll and
     * read when scrolling stops.
     */
    private static int lastVisibleItem = 0;
    /**
     * Page number sent with the next request. It starts at 1 and is only ever incremented in this
     * class.
     */
    private int page = 1;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_album_detail);
    }

    @Override
    public void initView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.album_detail_head, null);
        imgAlbum = headView.findViewById(R.id.imgAlbum);
        txtAlbumName = headView.findViewById(R.id.txtAlbumName);
        txtAlbumIntroduce = headView.findViewById(R.id.txtAlbumIntroduce);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        albumDetailAdapter = new AlbumDetailAdapter(this);
        SmartRecyclerAdapter smartRecyclerAdapter = new SmartRecyclerAdapter(albumDetailAdapter);
        smartRecyclerAdapter.setHeaderView(headView);
        recyclerView.setAdapter(smartRecyclerAdapter);
        findViewById(R.id.imgBack).setOnClickListener(this);
    }

    @Override
    public void initData() {
        showLoading();
        getAlbumDetail();
        // The listener is attached once per initData call, after the first request has been sent.
        // A second registration would run the end-of-list check twice, advancing page twice and
        // fetching twice.
        loadingMore();
    }

    private void loadingMore() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only once scrolling has stopped on the final item. The
                // position counts the header row, so it is compared with the wrapper's count.
                // Example: header + 20 items and lastVisibleItem 20 gives 20 + 1 == 21, so page 2
                // is fetched.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == recyclerView.getAdapter().getItemCount()) {
                    page++;
                    getAlbumDetail();
                }

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void getAlbumDetail() {
        // One timestamp feeds both the sign value (MD5 of the timestamp followed by a fixed
        // suffix) and the time parameter, so the two always match.
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>();
        param.put("sign", MD5Util.md5(time + "_YOUR_SIGN_SALT"));
        param.put("time", time);
        // The album_id comes from the launching intent. If the extra is missing, the map holds a
        // null value for this key.
        param.put("album_id", getIntent().getStringExtra("album_id"));
        // On later loads this is the page the scroll listener has already advanced to.
        param.put("page", String.valueOf(page));
        HttpManager builder = new HttpManager.Builder()
                .setUrl(Constants.URL_ALBUM_DETAIL)
                .setParames(param)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setContext(this)
                .build();
        builder.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                // Every outcome hides the loading state, so the callbacks for pages after the
                // first also call hideLoading.
                hideLoading();
                LogUtils.i("result_succees", result);
                // The JSON is parsed straight into AlbumDetailBean. The header fields below are
                // refilled from every page's response, not only from page 1.
                AlbumDetailBean albumDetailBean = GsonManager.getInstance().getGson().fromJson(result, new TypeToken<AlbumDetailBean>() {
                }.getType());
                // Glide loads the cover into the header image and ties the load to this activity.
                Glide.with(AlbumDetailActivity.this)
                        .load(albumDetailBean.back_img)
                        .into(imgAlbum);
                txtAlbumName.setText(albumDetailBean.title);
                txtAlbumIntroduce.setText(albumDetailBean.introduction);
                // Page 1 discards earlier results. For example, page 2 with 10 videos after a
                // first page of 20 leaves a list of 30.
                if (page == 1) {
                    list.clear();
                }
                list.addAll(albumDetailBean.video_list);
                // The adapter is given this same list object each time, now holding every page
                // loaded so far.
                albumDetailAdapter.setData(list);
            }

            @Override
            public void onFailed(String result) {
                hideLoading();
                LogUtils.i("result_faile", result);
                // On a server-side failure, list and page stay as they are and a short toast is
                // shown.
                ShowToastUtils.showShort(AlbumDetailActivity.this, "请求失败");
            }

            @Override
            public void onError() {
                hideLoading();
                ShowToastUtils.showShort(AlbumDetailActivity.this, "网络异常，稍后重试");
            }
        });
        // Called last, after the listener has been attached.
        builder.addData();
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled here, and it closes this screen.
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }
}
