/*
 * Scans a fixed set of external-storage folders for local videos, shows them in a grid, and opens
 * a detail screen for the video that is tapped. initView shows a loading dialog and calls
 * initData. Its background thread fills localVideoInfo from Download, myvideo, video and DCIM, in
 * that order, and then posts message 2. The main-thread handler answers that message by wrapping
 * the list in a new adapter and dismissing the dialog. localVideoInfo is written by the scanning
 * thread and read on the UI thread, first by the handler and then by the click handler.
 */
package com.sydera.livewallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.activity.LocalVideoDetailActivity;
import com.sydera.livewallpaper.adapter.LocalVideoAdapter;
import com.sydera.livewallpaper.entity.VideoInfo;
import com.sydera.livewallpaper.utils.FileUtils;
import com.sydera.livewallpaper.utils.ViewUtils;
import com.sydera.livewallpaper.view.MyGridView;
import com.sydera.livewallpaper.view.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频
 */

public class LocalVideoFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ProgressDialog progressDialog;
    private View rootView;
    private MyGridView gridView;
    private LocalVideoAdapter localVideoAdapter;
    private List<VideoInfo> localVideoInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in rootView so that a recreated view reuses it. It is
        // detached from any earlier parent before being returned, because a view can have only one
        // parent and adding an attached view again throws.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_local_video, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }



        return rootView;
    }


    /**
     * 加载完布局文件和初始化数据后调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView() {
        progressDialog = ProgressDialog.createDialog(getActivity());
        gridView = (MyGridView) ViewUtils.find(rootView, R.id.gridView);
        gridView.setOnItemClickListener(this);
        showLoading();
        initData();
    }

    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new list is built for every scan, and the grid only receives it after the
                // whole scan has finished and message 2 has been handled.
                localVideoInfo = new ArrayList<>();
                FileUtils.getLocationVideo(localVideoInfo, new File(Environment.getExternalStorageDirectory() + "/Download/"));
                FileUtils.getLocationVideo(localVideoInfo, new File(Environment.getExternalStorageDirectory() + "/myvideo/"));
                FileUtils.getLocationVideo(localVideoInfo, new File(Environment.getExternalStorageDirectory() + "/video/"));
                FileUtils.getLocationVideo(localVideoInfo, new File(Environment.getExternalStorageDirectory() + "/DCIM/"));
                for (int i = 0; i < localVideoInfo.size(); i++) {
                    Log.i("video", localVideoInfo.get(i).getPath());
                }

                // Code 2 is the only message the handler reacts to; it moves the finished list
                // onto the main thread, where views may be touched.
                handler.sendEmptyMessage(2);
            }
        }).start();

    }

    /**
     * 本地视频扫描完成后显示列表
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                localVideoAdapter = new LocalVideoAdapter(getActivity());
                localVideoAdapter.setData(localVideoInfo);
                gridView.setAdapter(localVideoAdapter);
                hideLoading();
                // Drops any further queued message 2, so a duplicate cannot rebuild the adapter a
                // second time.
                handler.removeMessages(2);
            }
        }
    };

    public void showLoading() {
        progressDialog.setMessage(getString(R.string.tip_loading));
        progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position is used directly as an index into localVideoInfo, which matches as long as the
        // adapter shows that same list in the same order.
        intent.putExtra("path",localVideoInfo.get(position).getPath());
        intent.setClass(getActivity(), LocalVideoDetailActivity.class);
        startActivity(intent);
    }
}
