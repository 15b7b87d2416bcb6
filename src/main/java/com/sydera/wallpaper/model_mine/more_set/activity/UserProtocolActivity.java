/*
 * Static screen for the user agreement: it inflates its layout, sets the title and closes itself
 * when the back icon is tapped.
 */
package com.sydera.wallpaper.model_mine.more_set.activity;

import android.view.View;
import android.widget.TextView;

import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;

/**
 * 用户协议
 */

public class UserProtocolActivity extends BaseFullActivity implements View.OnClickListener {

    private TextView txtTitle;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_user_protocol);
    }

    @Override
    public void initView() {
        txtTitle = findViewById(R.id.txtTitle);
        findViewById(R.id.imgBack).setOnClickListener(this);
    }

    @Override
    public void initData() {
        txtTitle.setText("用户协议");
    }
    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so no other id reaches this switch.
        switch (v.getId()){
            case R.id.imgBack:
                finish();
                break;

        }
    }
}
