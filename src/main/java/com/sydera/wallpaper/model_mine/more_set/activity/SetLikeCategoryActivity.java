/*
 * Shows the user's categories as a four-column staggered grid of tags that can be toggled, and
 * hands saving to the adapter. initView wires the back and save controls. initData reads the
 * "userInfoBean" extra and feeds its category list to a LikeCategoryAdapter wrapped in a
 * SmartRecyclerAdapter. The activity only routes clicks. Selection state, the three-item limit,
 * the upload and closing the screen on success all live in the adapter.
 */
package com.sydera.wallpaper.model_mine.more_set.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_base.SmartRecyclerAdapter;
import com.sydera.wallpaper.model_category.bean.CategoryBean;
import com.sydera.wallpaper.model_data.user_info.UserInfoBean;
import com.sydera.wallpaper.model_local.adapter.ItemOffsetDecoration;
import com.sydera.wallpaper.model_mine.more_set.adapter.LikeCategoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置喜欢分类
 */

public class SetLikeCategoryActivity extends BaseFullActivity implements View.OnClickListener{
    private TextView txtTitle;
    private FrameLayout txtSave;
    private RecyclerView recyclerView;
    private LikeCategoryAdapter likeCategoryAdapter;
    private List<CategoryBean.Category> list = new ArrayList<>();
    private int maxSelect = 0;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_set_like_category);
    }

    @Override
    public void initView() {
        txtTitle = findViewById(R.id.txtTitle);
        txtSave = findViewById(R.id.txtSave);
        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.txtSave).setOnClickListener(this);
        // Save is made visible for this screen; onClick routes its taps to the adapter's saveTag.
        txtSave.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        txtTitle.setText("喜欢分类");
        // The extra must be present, because its category field is read straight away with no null
        // check.
        UserInfoBean userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("userInfoBean");
        list = userInfoBean.category;

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        likeCategoryAdapter = new LikeCategoryAdapter(this);
        // The SmartRecyclerAdapter wrapper is what the RecyclerView sees. Data still goes to the
        // inner LikeCategoryAdapter through setData.
        SmartRecyclerAdapter wrap = new SmartRecyclerAdapter(likeCategoryAdapter);
        recyclerView.setAdapter(wrap);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset_10dp));
        likeCategoryAdapter.setData(list);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                finish();
                break;
            case R.id.txtSave:
                // Nothing is done here beyond delegating. The adapter builds the id string, posts
                // it and finishes this activity on success.
                likeCategoryAdapter.saveTag();
                break;
        }
    }
}
