/*
 * Shows a two-page pager and keeps its selected page in step with the app-wide RxBus.
 * onActivityCreated first installs the adapter and page listener, then subscribes to bus messages.
 * A swipe posts a tag naming the new page and reports the position to the hosting activity.
 * Incoming tags from other screens move the pager to page 0 or 1. Each resume snaps back to page 0
 * and announces it again, and the bus subscription lasts from onActivityCreated until onDestroy.
 */
package com.sydera.livewallpaper.model_recomment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.PageTag;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_comment.view_viewpager.NoScrollViewPager;
import com.sydera.livewallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RecommendFragment extends Fragment {

    /**
     * Taken from the host context in onAttach and cleared in onDetach; onPageSelected calls it
     * without a null check, so it must be set while the pager can change pages.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Assigned in onCreateView; onActivityCreated, onResume and the bus consumer all rely on the
     * view existing before they run.
     */
    private NoScrollViewPager viewPager;

    public RecommendFragment() {
    }

    /**
     * Returns a fragment whose arguments bundle is empty.
     */
    public static RecommendFragment newInstance(String param1, String param2) {
        RecommendFragment fragment = new RecommendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host cannot take page callbacks, instead of failing later
        // inside onPageSelected.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend,container,false);
        viewPager = (NoScrollViewPager)view.findViewById(R.id.f_recommend_viewpager);
        viewPager.setScroll(true);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must be in place before the subscription can move the pager, and both need
        // viewPager from onCreateView.
        addAdapter();
        receiveData();
    }

    @Override
    public void onResume() {
        // Every return to the fragment resets to page 0 and posts the same message a swipe to page
        // 0 sends, so listeners treat page 0 as current even when no page change fires.
        viewPager.setCurrentItem(0);
        RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.MINE_TO_RECOMMEND,String.valueOf(0)));
        super.onResume();
    }

    private void addAdapter()
    {
        RecommendPagerAdapter adapter = new RecommendPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // With only two pages, a limit of one keeps both page fragments alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        // Announces the initial page, because setting page 0 on a fresh pager does not reach
        // onPageSelected.
        RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.MINE_TO_RECOMMEND,String.valueOf(0)));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stores the index in the shared static PageTag.PLAY_OR_MINE for code outside this
                // fragment to read.
                PageTag.PLAY_OR_MINE = position;
                // Only positions 0 and 1 post a bus message; any other index skips the switch but
                // still reaches the listener.
                switch (position)
                {
                    case 0:
                        RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.MINE_TO_RECOMMEND,String.valueOf(0)));
                        break;
                    case 1:
                        RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.RECOMMEND_TO_MINE,String.valueOf(1)));
                        break;
                }
                mListener.onFragmentInteraction(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void receiveData()
    {
        // Kept in a field so onDestroy can dispose it; tags not listed below, including the two
        // this fragment posts, fall through and are ignored.
        rxBus =  RxBus.getDefault().toObservable(RxBusExchangeData.class).subscribe(new Consumer<RxBusExchangeData>() {
            @Override
            public void accept(RxBusExchangeData rxBusExchangeData) throws Exception {
                switch (rxBusExchangeData.getType())
                {
                    // Three tags map to page 0 and VIDEO_LIST_TO_PARENT to page 1; when the page
                    // actually changes, setCurrentItem fires onPageSelected, which posts again and
                    // notifies the activity.
                    case ExchangeDataTag.MINE_TO_PARENT:
                    case ExchangeDataTag.MAIN_TO_RECOMMEND:
                    case ExchangeDataTag.MAIN_MINE_TO_RECOMMEND:
                        viewPager.setCurrentItem(0);
                        break;
                    case ExchangeDataTag.VIDEO_LIST_TO_PARENT:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int position);
    }

    @Override
    public void onDestroy() {
        // Guarded because the subscription may never have been made; nulling it makes a second
        // call harmless.
        if(rxBus != null)
        {
            rxBus.dispose();
            rxBus = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private Disposable rxBus = null;

}
