/*
 * Full-screen hub holding two fragments in one container, the recommended feed and the follow
 * list, and switching between them by showing one and hiding the other. The tab in front is kept
 * in the shared static PageTag.RECOMMEND_OR_PAGER (0 feed, 1 follow), and canPlay holds the feed's
 * playback back while the follow tab is in front. Each tab switch and each resume or pause is
 * posted on RxBus so the fragments can start or stop their players. The fragments call back
 * through onFragmentInteraction to hide the tabs while a profile is open.
 */
package com.sydera.livewallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sydera.livewallpaper.byl_base.BaseFullActivity;
import com.sydera.livewallpaper.model_comment.PageTag;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;
import com.sydera.livewallpaper.model_follow.FollowFragment;
import com.sydera.livewallpaper.model_mine.MineFragment;
import com.sydera.livewallpaper.model_recomment.RecommendFragment;

/**
 * The hub the splash opens: the recommended feed and the follow list under two tabs.
 */
public class MainActivity extends BaseFullActivity implements RecommendFragment.OnFragmentInteractionListener,
        MineFragment.OnFragmentInteractionListener, View.OnClickListener {

    /** True points the API at the test host (see URLContent). */
    public static boolean isTest = false;
    /** True holds the feed's playback back: startPlay returns at once. */
    public static boolean canPlay = false;

    private TextView tabRecommend;
    private TextView tabFollow;
    private View tabs;
    private Fragment recommendFragment;
    private Fragment followFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        tabs = findViewById(R.id.main_tab);
        tabRecommend = (TextView) findViewById(R.id.main_tab_recommend);
        tabFollow = (TextView) findViewById(R.id.main_tab_follow);
        tabRecommend.setOnClickListener(this);
        tabFollow.setOnClickListener(this);
        // Both fragments are made once and kept for the life of the activity; switching tabs never
        // recreates them.
        recommendFragment = RecommendFragment.newInstance("", "");
        followFragment = FollowFragment.newInstance("", "");
        // commitNow runs the transaction at once, so both fragments are attached before onCreate
        // returns and the first tab switch can show or hide them.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, recommendFragment)
                .add(R.id.main_content, followFragment)
                .hide(followFragment)
                .commitNow();
        // These statics outlive the activity, so they are reset here to match the feed tab that is
        // now in front.
        PageTag.RECOMMEND_OR_PAGER = 0;
        canPlay = false;
        tabRecommend.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        boolean toFollow = v == tabFollow;
        // A tap on the tab already in front does nothing: no transaction and no RxBus event.
        if (toFollow == (PageTag.RECOMMEND_OR_PAGER == 1)) {
            return;
        }
        PageTag.RECOMMEND_OR_PAGER = toFollow ? 1 : 0;
        // canPlay follows the tab: true while follow is in front, so the hidden feed does not
        // start playing.
        canPlay = toFollow;
        tabRecommend.setSelected(!toFollow);
        tabFollow.setSelected(toFollow);
        getSupportFragmentManager().beginTransaction()
                .show(toFollow ? followFragment : recommendFragment)
                .hide(toFollow ? recommendFragment : followFragment)
                .commitNow();
        // Posted after the swap has been committed, so subscribers see the new tab already in
        // front.
        RxBus.getDefault().post(new RxBusExchangeData(toFollow ? ExchangeDataTag.RECOMMEND_TO_FOLLOW
                : ExchangeDataTag.FOLLOW_TO_RECOMMEND, ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.MAIN_ONRESUME, ""));
    }

    @Override
    protected void onPause() {
        // Posted before super.onPause, so subscribers can pause their players while the activity
        // is still fully running.
        RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.MAIN_ONPAUSE, ""));
        super.onPause();
    }

    /**
     * The tabs show on the feed page and hide on the uploader's profile.
     */
    @Override
    public void onFragmentInteraction(int position) {
        // Position 0 is the feed page; any other position hides the tab bar entirely (GONE, so it
        // takes no space).
        tabs.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The profile's back goes through RxBus (502) in this hub.
     */
    @Override
    public void onFragmentInteraction(int page, int value) {
    }
}
