/*
 * Lets the user build the video loop list: it shows a local-video fragment and, on save, stores
 * the list as JSON under the "loop_list_json" preference. initData loads any stored JSON into
 * loopListBean and takes its list as the working list. The save click writes that same list back
 * into the bean, serializes it with Gson and closes the page.
 */
package com.sydera.wallpaper.model_mine.more_set.activity;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.wallpaper.model_home.fragment.LocalFragment;
import com.sydera.wallpaper.model_mine.more_set.bean.LoopListBean;

import java.util.ArrayList;
import java.util.List;

public class AddVideoListActivity extends BaseFullActivity implements View.OnClickListener {

    public TextView txtSave;

    /**
     * Holds the stored loop list. When nothing is saved it stays a fresh empty bean, so saving
     * still writes a complete JSON object.
     */
    private LoopListBean loopListBean = new LoopListBean();

    public List<String> list = new ArrayList<>();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_add_video_list);
    }

    @Override
    public void initView() {
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, LocalFragment.newInstance(1)).commit();
        txtSave = (TextView) findViewById(R.id.txtSave);
        txtSave.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Uses txtSave, so initView must have run before this method.
        txtSave.setText("保存(0)");

        String loopJson = SharedPreferencesUtils.getStringDate("loop_list_json");
        // An empty stored string (length 0) keeps the default bean and the empty list.
        if (loopJson.length() > 0) {
            loopListBean = new Gson().fromJson(loopJson, LoopListBean.class);
            list = loopListBean.list;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSave:
                loopListBean.list = list;
                String json = new Gson().toJson(loopListBean);

                SharedPreferencesUtils.setStringDate("loop_list_json", json);

                finish();
                break;
        }
    }
}
