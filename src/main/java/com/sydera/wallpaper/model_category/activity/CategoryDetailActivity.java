/*
 * Shows one category as two swipeable tabs, heat and ranking, in a ViewPager tied to a sliding tab
 * strip. The title comes from the "name" extra. Both fragments are created without arguments, so
 * they have no other source for the category. initView must run before initData, which uses the
 * views it finds.
 */
package com.sydera.wallpaper.model_category.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.model_category.fragment.HeatFragment;
import com.sydera.wallpaper.model_category.fragment.RankingFragment;
import com.sydera.wallpaper.model_home.adapter.LocalPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @describe:分类详情页: one category's videos by heat and by ranking. Started with "cid" (the
 * category's id), which both lists read from this intent, and "name" for the title.
 */
public class CategoryDetailActivity extends BaseFullActivity implements View.OnClickListener {
    private TextView txtTitle;
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_category_detail);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        findViewById(R.id.imgBack).setOnClickListener(this);
    }

    @Override
    public void initData() {
        txtTitle.setText(getIntent().getStringExtra("name"));
        // The home tabs' titles without 推荐: 热门, 排行.
        String[] tabs = Arrays.copyOfRange(getResources().getStringArray(R.array.home), 1, 3);
        List<Fragment> list = new ArrayList<>();
        list.add(new HeatFragment());
        list.add(new RankingFragment());
        // The same tabs array titles both the pager and the strip, and its order must match the
        // order of the fragment list.
        viewPager.setAdapter(new LocalPagerAdapter(getSupportFragmentManager(), list, tabs));
        slidingTabLayout.setViewPager(viewPager, tabs);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }
}
