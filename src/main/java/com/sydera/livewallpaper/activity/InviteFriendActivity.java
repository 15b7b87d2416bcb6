/*
 * Static page: the layout is set through BaseActivity's setContentView hook, and there is no data
 * to load.
 */
package com.sydera.livewallpaper.activity;

import com.sydera.livewallpaper.R;

/**
 * 邀请好友: a page of text.
 */
public class InviteFriendActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_invite_friend);
    }

    @Override
    public void initData() {
    }
}
