/*
 * Lists the video URLs saved in the "loop_list_json" preference as a three-column grid, where
 * entries can be opened, deleted or added. onResume reloads the preference each time the screen
 * returns, so entries added in AddVideoListActivity appear on return. isEdit is shared with the
 * adapter through setIsShowDelete. It decides whether tapping a tile deletes it or opens
 * LoopListDetailActivity. Each deletion writes the whole LoopListBean back to the preference.
 */
package com.sydera.wallpaper.model_mine.more_set.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFullActivity;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.wallpaper.model_local.adapter.ItemOffsetDecoration;
import com.sydera.wallpaper.model_mine.more_set.adapter.VideoLoopListAdapter;
import com.sydera.wallpaper.model_mine.more_set.bean.LoopListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频自定义循环列表
 */

public class VideoLoopListActivity extends BaseFullActivity implements View.OnClickListener {
    private TextView txtTitle;
    private TextView txtEdit;
    private Button btnBottomAddVideo;
    private RecyclerView recyclerView;
    private VideoLoopListAdapter videoLoopListAdapter;
    private LinearLayout lineNoData;
    private List<String> list = new ArrayList<>();
    private LoopListBean loopListBean;

    /**
     * 0 means browse mode and 1 means delete mode; the value is passed unchanged to
     * VideoLoopListAdapter.setIsShowDelete.
     */
    private int isEdit = 0;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_video_loop_list);
    }

    @Override
    public void initView() {
        txtTitle = findViewById(R.id.txtTitle);
        txtEdit = findViewById(R.id.txtEdit);
        btnBottomAddVideo = findViewById(R.id.btnBottomAddVideo);
        recyclerView = findViewById(R.id.recyclerView);
        lineNoData = findViewById(R.id.lineNoData);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.btnAddVideo).setOnClickListener(this);
        txtEdit.setOnClickListener(this);
        btnBottomAddVideo.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        videoLoopListAdapter = new VideoLoopListAdapter(this);
        recyclerView.setAdapter(videoLoopListAdapter);
        // The adapter gets its list later, in onResume, not here.
        recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.item_offset_1dp));
    }

    @Override
    public void initData() {
        txtTitle.setText("自定义循环列表");
    }
    @Override
    protected void onResume() {
        super.onResume();
        String loop_list_json = SharedPreferencesUtils.getStringDate("loop_list_json");
        // An empty stored string leaves list as it was, so with nothing saved the empty ArrayList
        // stays and the no-data view shows.
        if(loop_list_json.length() > 0){
            loopListBean = new Gson().fromJson(loop_list_json, LoopListBean.class);
            // list now points at the bean's own list, so removing from it also changes
            // loopListBean.list.
            list = loopListBean.list;
            videoLoopListAdapter.notifyDataSetChanged();
        }

        setChangeView();
        setEditView();
        // The adapter keeps this same list reference, so removals in onClick appear after
        // notifyDataSetChanged without another setData.
        videoLoopListAdapter.setData(list);
    }
    /**
     * Switches between the empty placeholder and the grid controls; reaching zero items also
     * resets isEdit to 0.
     */
    private void setChangeView(){
        if(list.size() > 0){
            lineNoData.setVisibility(View.GONE);
            btnBottomAddVideo.setVisibility(View.VISIBLE);
            txtEdit.setVisibility(View.VISIBLE);
        }else{
            isEdit = 0;
            lineNoData.setVisibility(View.VISIBLE);
            btnBottomAddVideo.setVisibility(View.GONE);
            txtEdit.setVisibility(View.GONE);
        }
    }
    private void setEditView(){
        if(isEdit == 0){
            txtEdit.setText("编辑");
        }else{
            txtEdit.setText("完成");
        }
        videoLoopListAdapter.setIsShowDelete(isEdit);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.imgBack:
                finish();
                break;
            case R.id.btnAddVideo:
            case R.id.btnBottomAddVideo:
                startActivity(new Intent(this, AddVideoListActivity.class));
                break;
            case R.id.txtEdit:
                if(isEdit == 0){
                    isEdit = 1;
                    txtEdit.setText("完成");
                }else{
                    isEdit = 0;
                    txtEdit.setText("编辑");
                }
                videoLoopListAdapter.setIsShowDelete(isEdit);
                break;
            // Tiles register this activity as their listener and carry their adapter position as
            // the tag.
            case R.id.relaVideo:
                int position = (int) v.getTag();
                if(isEdit == 1){//删除操作
                    // Example: with three URLs and position 1 tapped, the list shrinks to two, the
                    // bean is stored as JSON, and the grid rebinds the remaining tiles as
                    // positions 0 and 1.
                    list.remove(position);
                    loopListBean.list = list;
                    SharedPreferencesUtils.setStringDate("loop_list_json", new Gson().toJson(loopListBean));
                    videoLoopListAdapter.notifyDataSetChanged();
                    setChangeView();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("url", list.get(position));
                    intent.setClass(this, LoopListDetailActivity.class);
                    startActivity(intent);
                }

                break;
        }
    }
}
