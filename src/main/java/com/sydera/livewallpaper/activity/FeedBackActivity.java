package com.sydera.livewallpaper.activity;

import com.sydera.livewallpaper.R;

/**
 * 意见反馈: a page of text.
 */
public class FeedBackActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feed_back_old);
    }

    @Override
    public void initData() {
    }
}
