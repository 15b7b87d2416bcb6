/*
 * Offers the same two pages that MainShowActivity builds by hand: a MineFragment at index 0 and a
 * RecommendShowFragment at index 1, both fed the stored list and start position.
 * FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for that page
 * yet.
 */
package com.sydera.livewallpaper.model_main_player_activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_main_player_activity.fragment_recommend.RecommendShowFragment;
import com.sydera.livewallpaper.model_mine.MineFragment;

import java.util.ArrayList;

public class MainShowPagerAdapter extends FragmentPagerAdapter {
    //其他Activity传递过来的数据
    private ArrayList<RecommendRecyclerData> list = new ArrayList<>();
    //传递的位置
    private int positions = 0;

    public MainShowPagerAdapter(FragmentManager fm, ArrayList<RecommendRecyclerData> list, int position) {
        super(fm);
        this.list = list;
        positions = position;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return MineFragment.newInstance("",list);
            case 1:
                return RecommendShowFragment.newInstance(list,positions);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
