/*
 * Shows two tabs of local videos, downloads and device videos, in a pager under a sliding tab
 * strip. newInstance stores isShowCheck in the arguments, and onCreateView passes it on to the
 * downloads fragment. The fragment must therefore be created through newInstance.
 */
package com.sydera.wallpaper.model_home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.model_home.adapter.LocalPagerAdapter;
import com.sydera.wallpaper.model_local.fragment.MyDownLoadFragment;
import com.sydera.wallpaper.model_local.fragment.MyLocalFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The local videos tab: downloads and the phone's own videos, as LocalVideoActivity shows them;
 * isShowCheck 1 lets the downloads be picked.
 */
public class LocalFragment extends Fragment {

    /**
     * The flag lives in the arguments bundle rather than a field, so it survives the system
     * recreating the fragment.
     */
    public static LocalFragment newInstance(int isShowCheck) {
        LocalFragment fragment = new LocalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("isShowCheck", isShowCheck);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local, container, false);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.slidingTabLayout);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        String[] tabs = getResources().getStringArray(R.array.local);
        List<Fragment> list = new ArrayList<>();
        // getArguments is null when the fragment was built with the plain constructor, so this
        // line needs newInstance.
        list.add(MyDownLoadFragment.newInstance(getArguments().getInt("isShowCheck")));
        list.add(new MyLocalFragment());
        // The local array needs two titles, matching the downloads-then-device order of the list.
        viewPager.setAdapter(new LocalPagerAdapter(getChildFragmentManager(), list, tabs));
        slidingTabLayout.setViewPager(viewPager, tabs);
        return view;
    }
}
