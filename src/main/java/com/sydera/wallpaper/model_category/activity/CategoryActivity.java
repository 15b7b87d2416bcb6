/*
 * Shows the list of categories in a three-column grid that fills from one server request. initView
 * builds the grid and wraps the adapter in a SmartRecyclerAdapter. initData then sets the title,
 * shows the loading view and starts the request. The request is signed with the current timestamp.
 * On success the JSON array is parsed into Category rows and handed to the adapter. Every callback
 * hides the loading view, and failures only show a toast.
 */
package com.sydera.wallpaper.model_category.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_base.SmartRecyclerAdapter;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.byl_util.TimeUtil;
import com.sydera.wallpaper.model_category.adapter.CategoryAdapter;
import com.sydera.wallpaper.model_category.bean.CategoryBean;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.wallpaper.model_comment.utils_http.down.MD5Util;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe:分类列表页
 */

public class CategoryActivity extends BaseFullActivity implements View.OnClickListener {
    private TextView txtTitle;
    private RecyclerView recyclerView;
    private CategoryAdapter categoryAdapter;

    /**
     * Rows of the last successful response; a new result replaces the whole list rather than
     * appending to it.
     */
    private List<CategoryBean.Category> list = new ArrayList<>();
    @Override
    public void setContentView(){
        setContentView(R.layout.activity_category);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        findViewById(R.id.imgBack).setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        // Three cells per row, so a response of 7 categories fills rows of 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(layoutManager);

        categoryAdapter = new CategoryAdapter(this);
        // The RecyclerView gets the wrapper, while setData calls go straight to categoryAdapter.
        SmartRecyclerAdapter wrap = new SmartRecyclerAdapter(categoryAdapter);
        recyclerView.setAdapter(wrap);

    }

    @Override
    public void initData() {
        txtTitle.setText("分类");
        showLoading();
        getCategory();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

    /**
     * 获取分类列表页
     */
    private void getCategory() {
        // The same timestamp goes into both the sign and the time parameter, so the two must come
        // from this one value.
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>();
        param.put("sign", MD5Util.md5(time + "SIGN_SALT_PLACEHOLDER"));
        param.put("time", time);
        HttpManager manager = new HttpManager.Builder().setUrl(Constants.URL_CATEGORY_LIST).setParames(param)
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setContext(this).build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String request) {
                hideLoading();
                LogUtils.i("result_succees", request);
                // The body is read as a bare JSON array of Category objects, not as a CategoryBean
                // wrapper.
                list = GsonManager.getInstance().getGson().fromJson(request,new TypeToken<List<CategoryBean.Category>>(){}.getType());
                categoryAdapter.setData(list);
            }

            @Override
            public void onFailed(String reason) {
                hideLoading();
                LogUtils.i("result_faile", reason);
                ShowToastUtils.showShort(CategoryActivity.this, "请求失败");
            }

            @Override
            public void onError() {
                hideLoading();
                ShowToastUtils.showShort(CategoryActivity.this, "网络异常，稍后重试");
            }
        });
        // Starts the request; the listener is set first so the callbacks above receive its result.
        manager.addData();
    }

}
