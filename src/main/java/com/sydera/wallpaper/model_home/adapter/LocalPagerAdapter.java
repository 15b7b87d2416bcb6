/*
 * Feeds a ViewPager from a fixed list of fragments. Each page's tab title comes from the same
 * index of the titles array, so callers build both in matching order.
 */
package com.sydera.wallpaper.model_home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages from a list of fragments, titled by position from the given titles.
 */
public class LocalPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final String[] titles;

    public LocalPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array must be at least as long as the fragment list. getCount follows the
        // list, so an index past the array's end throws.
        return titles[position];
    }
}
