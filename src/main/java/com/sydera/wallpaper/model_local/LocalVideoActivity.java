/*
 * Shows a back button and two swipeable tabs: downloaded videos from
 * MyDownLoadFragment.newInstance(0) and local videos from MyLocalFragment. initView looks up the
 * views and wires only the back button. initData uses those views, so it must run after initView;
 * it hides menu and search, binds the fragments to the ViewPager through LocalPagerAdapter, and
 * links the tab strip to the pager with titles from R.array.local.
 */
package com.sydera.wallpaper.model_local;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.model_home.adapter.LocalPagerAdapter;
import com.sydera.wallpaper.model_local.fragment.MyDownLoadFragment;
import com.sydera.wallpaper.model_local.fragment.MyLocalFragment;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoActivity extends BaseFullActivity implements View.OnClickListener {
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private FrameLayout imgMenu, imgBack, imgSearch;
    private List<Fragment> list = new ArrayList<>();
    private String[] tabs;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_local_video);
    }

    @Override
    public void initView() {
        // setStatusBarColor exists only from API 21, so older versions keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//android 5.0以上
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_ffffff));
        }
        imgMenu = (FrameLayout) findViewById(R.id.imgMenu);
        imgBack = (FrameLayout) findViewById(R.id.imgBack);
        imgSearch = (FrameLayout) findViewById(R.id.imgSearch);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        imgBack.setVisibility(View.VISIBLE);
        imgMenu.setVisibility(View.GONE);
        imgSearch.setVisibility(View.GONE);
        // The titles are paired by index with the fragment list, so the array should hold two
        // entries in the same order as the fragments added below.
        tabs = getResources().getStringArray(R.array.local);
        list.add(MyDownLoadFragment.newInstance(0));
        list.add(new MyLocalFragment());
        viewPager.setAdapter(new LocalPagerAdapter(getSupportFragmentManager(), list, tabs));
        slidingTabLayout.setViewPager(viewPager, tabs);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            default:
                break;
        }
    }
}
