/*
 * Shows a two-page swipe screen: page 0 is a MineFragment and page 1 a RecommendShowFragment, both
 * built from the list and start position read from the launching Intent, and the screen opens on
 * page 1. In onCreate, getData runs before initDatas so the fragments get those values. The
 * activity then registers with ActivityManagerUtils to get an activityTag. It stamps that tag on
 * the RxBus messages it posts on page change, pause and resume. It also subscribes to
 * RxBusExchangeDataNew events that switch pages or reload the recommend page, and disposes that
 * subscription in onDestroy.
 */
package com.sydera.livewallpaper.model_main_player_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.byl_base.BaseFullActivity;
import com.sydera.livewallpaper.byl_custom.FragmentAdapter;
import com.sydera.livewallpaper.byl_rxbus.RxBusExchangeDataNew;
import com.sydera.livewallpaper.model_comment.utils_activity_manager.ActivityManagerUtils;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_data.RecommendRecyclerData;
import com.sydera.livewallpaper.model_data.about_rxbus.ExchangeDataTag;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;
import com.sydera.livewallpaper.model_main_player_activity.fragment_recommend.RecommendShowFragment;
import com.sydera.livewallpaper.model_mine.MineFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 将推荐页及我的页放入MainShowActivity
 */
public class MainShowActivity extends BaseFullActivity implements MineFragment.OnFragmentInteractionListener {
    /**
     * Index into list where the recommend page starts; stays 0 when the Intent carries none.
     */
    private int position = 0;
    private ViewPager viewPager;
    private FragmentAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;
    //其他Activity传递过来的数据
    private ArrayList<RecommendRecyclerData> list = new ArrayList<>();
    //每个Activity的标识，用于RxBus传递的数据在Fragment中分辨
    private int activityTag = 0;

    private Fragment mineFragment;
    /**
     * Kept as a field so the RxBus handler can hand new data straight to this fragment.
     */
    private Fragment recommendShowFragment;
    /**
     * Handle of the RxBus subscription; null until receiveData runs and set back to null in
     * onDestroy.
     */
    private Disposable rxBus = null;
    //跳转的动画
    public static void goToMainShowActivity(Context context, ArrayList<RecommendRecyclerData> list,int position){
        // The list goes under "showActivity" and the index under "position", the keys getData
        // reads back; context must be an Activity or the cast below throws ClassCastException.
        Intent intent = new Intent(context, MainShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("showActivity", list);
        bundle.putInt("position",position);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_enter_anim,R.anim.activity_exit_anim);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_show);
        viewPager = (ViewPager) findViewById(R.id.activity_main_show_viewpager);
        // Must run before initDatas, otherwise the fragments would be built from the empty default
        // list and position 0.
        getData(getIntent());
        initDatas();
        ActivityManagerUtils.getInstance().addActivity(this);
        // The listeners read this field when an event fires, not when they are created, so the
        // value set here is the one they post.
        activityTag = ActivityManagerUtils.getInstance().getActivityTag(this);
        receiveData();
    }

    private void initDatas() {
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        fragments = new ArrayList<>();
        mineFragment = MineFragment.newInstance("",list);
        recommendShowFragment = RecommendShowFragment.newInstance(list, position);
        // Insertion order fixes the page indexes: 0 is the mine page, 1 the recommend page.
        fragments.add(mineFragment);
        fragments.add(recommendShowFragment);
        fragmentAdapter.setFragments(fragments);
        // The listener is attached only after this call, so opening on page 1 posts no
        // MAIN_SHOW_MINE_TO_PLAY; only later page changes post.
        viewPager.setCurrentItem(1,false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving to page 0 posts PLAY_TO_MINE with "1", and moving to page 1 posts
                // MINE_TO_PLAY with "0", both tagged with this activity's activityTag.
                switch (position) {
                    case 0:
                        RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.MAIN_SHOW_PLAY_TO_MINE, "1",activityTag));
                        break;
                    case 1:
                        RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.MAIN_SHOW_MINE_TO_PLAY, "0",activityTag));
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    private void receiveData() {
        rxBus = RxBus.getDefault().toObservable(RxBusExchangeDataNew.class).subscribe(new Consumer<RxBusExchangeDataNew>() {
            @Override
            public void accept(RxBusExchangeDataNew rbedn) throws Exception {
                // Event types other than the two cases below are ignored.
                switch (rbedn.getType()) {
                    //切换到我的页
                    case ExchangeDataTag.VIDEO_PLAY_BACK:
                        viewPager.setCurrentItem(0,false);
                        break;
                    //切换到推荐页并更新数据
                    case ExchangeDataTag.TAB_CHANGE_NEED:
                        // A smooth move to page 1 from page 0 also fires onPageSelected and posts
                        // MINE_TO_PLAY. Any exception is caught here because in RxJava a throwing
                        // consumer ends the subscription.
                        try {
                            viewPager.setCurrentItem(1);
                            activityTag = ActivityManagerUtils.getInstance().getActivityTag(MainShowActivity.this);
                            ((RecommendShowFragment) recommendShowFragment).setAllData(rbedn.getRecommendRecyclerData(), rbedn.getPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }


    /**
     * 获取Intent传送过来的值
     *
     * @param intent
     */
    private void getData(Intent intent) {
        Bundle bundle = intent.getExtras();
        // With no extras, position stays 0 and list stays empty.
        if (bundle == null) {
            return;
        }
        position = bundle.getInt("position",0);
        if (bundle.getParcelableArrayList("showActivity") != null) {
            list = (ArrayList<RecommendRecyclerData>) bundle.getSerializable("showActivity");
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Tagged with activityTag so receivers can tell this instance's pause from another's;
        // onResume does the same.
        RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.MAIN_SHOW_ONPAUSE,activityTag));
    }

    @Override
    protected void onResume() {
        super.onResume();
        RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.MAIN_SHOW_ONRESUME,activityTag));
    }

    @Override
    public void onBackPressed() {
        // Back from page 1 only moves to page 0. Back from page 0 notifies, unregisters and
        // closes, so leaving from the recommend page takes two presses.
        if (viewPager.getCurrentItem()==0) {
            RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.MAIN_MINE_TO_RECOMMEND,"mainShowActivity"));
            overridePendingTransition(R.anim.activity_enter_anim, R.anim.activity_exit_anim);
            ActivityManagerUtils.getInstance().removeActivity(this);
            super.onBackPressed();
        }
        else viewPager.setCurrentItem(0);

    }
    @Override
    protected void onDestroy() {
        // Disposing stops RxBus events from reaching the viewPager and fragment after the activity
        // is gone.
        if (rxBus != null) {
            rxBus.dispose();
            rxBus = null;
        }
        // however the screen ends, the manager lets it go
        ActivityManagerUtils.getInstance().removeActivity(this);
        super.onDestroy();
    }


    @Override
    public void onFragmentInteraction(int initData, int position) {
        // Both arguments are ignored; this posts the same message as leaving from page 0 and
        // unregisters, but does not finish the activity.
        RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.MAIN_MINE_TO_RECOMMEND,"mainShowActivity"));
        ActivityManagerUtils.getInstance().removeActivity(this);
    }
}
