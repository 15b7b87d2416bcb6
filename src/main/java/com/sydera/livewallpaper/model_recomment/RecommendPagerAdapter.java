/*
 * Supplies a fixed two-page pager. FragmentPagerAdapter calls getItem only when no fragment exists
 * yet for a position, so each page is built once and then reused.
 */
package com.sydera.livewallpaper.model_recomment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_mine.MineFragment;

import java.util.ArrayList;

/**
 * The two recommend pages: 0 the video feed, 1 the profile of the playing video's uploader.
 */
public class RecommendPagerAdapter extends FragmentPagerAdapter {

    public RecommendPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gets the feed fragment with empty arguments.
        if (position == 0) {
            return RecommendPlayerListFragment.newInstance("", "");
        }
        // Every other position gets the profile fragment with an empty list, so it starts with no
        // videos.
        return MineFragment.newInstance("", new ArrayList<RecommendRecyclerData>());
    }

    @Override
    public int getCount() {
        // A constant count, so the pager always has exactly these two pages.
        return 2;
    }
}
