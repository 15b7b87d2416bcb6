/*
 * Pager adapter over a list of fragments that can be replaced after the pager already has the
 * adapter; the page count is read from the list on each call.
 */
package com.sydera.livewallpaper.byl_custom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages backed by a list of fragments that may be set after the pager has the adapter.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The list passed in is kept as it is, not copied, and notifyDataSetChanged makes the pager
     * re-read getCount.
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions it has not made a fragment for yet,
        // so fragments already shown stay even after the list is replaced.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
