/*
 * Sets up the home screen as three swipeable pages (recommended, hot and ranking) under a sliding
 * tab strip, plus a button to the category screen. LocalPagerAdapter pairs the page fragments with
 * the titles of the home string array by index. The same titles are handed to the tab strip.
 */
package com.sydera.wallpaper.model_home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.model_category.activity.CategoryActivity;
import com.sydera.wallpaper.model_category.fragment.HeatFragment;
import com.sydera.wallpaper.model_category.fragment.RankingFragment;
import com.sydera.wallpaper.model_category.fragment.RecommendFragment;
import com.sydera.wallpaper.model_home.adapter.LocalPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: the recommended, hot and ranked video lists of all categories, and the way to the
 * category grid.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.slidingTabLayout);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The home array needs at least three entries, one per fragment added below, in the same
        // order.
        String[] tabs = getResources().getStringArray(R.array.home);
        List<Fragment> list = new ArrayList<>();
        list.add(new RecommendFragment());
        list.add(new HeatFragment());
        list.add(new RankingFragment());
        // With three pages, a limit of 2 keeps the other two pages alive from any position, so
        // swiping never rebuilds a page.
        viewPager.setOffscreenPageLimit(2);
        // The child fragment manager ties the pages to this fragment's lifecycle rather than to
        // the activity's.
        viewPager.setAdapter(new LocalPagerAdapter(getChildFragmentManager(), list, tabs));
        // The strip is bound after the adapter is set, so it can read the pager's pages.
        slidingTabLayout.setViewPager(viewPager, tabs);
        view.findViewById(R.id.txtCategory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CategoryActivity.class));
            }
        });
        return view;
    }
}
