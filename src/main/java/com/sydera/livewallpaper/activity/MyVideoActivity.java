/*
 * Hosts the user's videos on a two-tab screen: initData shows MyDownLoadFragment in
 * fragment_container, and the two tab buttons swap their checked styling and replace the container
 * with a new MyDownLoadFragment or LocalVideoFragment. While the activity is alive it also listens
 * for a "desktop" broadcast and then calls AndroidUtil.toDesktop; the receiver is registered in
 * initData and unregistered in onDestroy.
 */
package com.sydera.livewallpaper.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.fragment.LocalVideoFragment;
import com.sydera.livewallpaper.fragment.MyDownLoadFragment;
import com.sydera.livewallpaper.utils.AndroidUtil;
import com.sydera.livewallpaper.utils.ViewUtils;

public class MyVideoActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout relaBack;
    private TextView txtMyLoad;
    private TextView txtLocation;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_video);
    }

    @Override
    public void initView() {
        relaBack = (RelativeLayout) ViewUtils.find(this, R.id.relaBack);
        txtMyLoad = (TextView) ViewUtils.find(this, R.id.txtMyLoad);
        txtLocation = (TextView) ViewUtils.find(this, R.id.txtLocation);
        relaBack.setOnClickListener(this);
        txtMyLoad.setOnClickListener(this);
        txtLocation.setOnClickListener(this);
    }

    @Override
    public void initData() {
        registerReceiver();
        // Registers the receiver before loading the first tab, which is the downloads list.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MyDownLoadFragment()).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relaBack:
                finish();
                break;
            case R.id.txtMyLoad:
                txtMyLoad.setBackgroundResource(R.drawable.bg_my_checked);
                txtLocation.setBackgroundResource(R.drawable.bg_location_unchecked);
                txtMyLoad.setTextColor(getResources().getColor(R.color.white));
                txtLocation.setTextColor(getResources().getColor(R.color.color_fb9423));
                // Each tap creates a new fragment instance and the replace is not added to the
                // back stack, so switching tabs discards the previous fragment's state and Back
                // leaves the activity instead of returning to the earlier tab.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MyDownLoadFragment()).commit();
                break;
            case R.id.txtLocation:
                txtMyLoad.setBackgroundResource(R.drawable.bg_my_unchecked);
                txtLocation.setBackgroundResource(R.drawable.bg_location_checked);
                txtMyLoad.setTextColor(getResources().getColor(R.color.color_fb9423));
                txtLocation.setTextColor(getResources().getColor(R.color.white));
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new LocalVideoFragment()).commit();
                break;
        }
    }

    /**
     * Rechecks the action even though the filter admits only "desktop", so adding more actions to
     * the filter would not trigger toDesktop by mistake.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("desktop")) {
                AndroidUtil.toDesktop(MyVideoActivity.this);
            }
        }
    };

    /**
     * Paired with the unregisterReceiver in onDestroy; unregistering a receiver that was never
     * registered throws IllegalArgumentException, so registration has to happen on every path that
     * reaches onDestroy.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("desktop");
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
}
