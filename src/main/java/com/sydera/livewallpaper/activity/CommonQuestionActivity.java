/*
 * Static page: the layout is set through BaseActivity's setContentView hook, and there is no data
 * to load.
 */
package com.sydera.livewallpaper.activity;

import com.sydera.livewallpaper.R;

/**
 * 常见问题: a page of text.
 */
public class CommonQuestionActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_common_question);
    }

    @Override
    public void initData() {
    }
}
