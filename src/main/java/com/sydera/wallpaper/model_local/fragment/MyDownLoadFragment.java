/*
 * Lists downloaded videos in a three-column grid, using LocalVideoAdapter with type 0 and the
 * selection mode passed to newInstance. A pull-to-refresh or an UPDATE_DOWNLOAD broadcast starts a
 * VideoLoadAsyncTask over a folder on external storage, then posts REFRESH_COMPLETE after a fixed
 * delay. On that message the handler calls initData, which reads the shared MyVideoList.list, and
 * then stops the spinner. The receiver is registered in initView and removed in onDestroy, where a
 * running task is also cancelled.
 */
package com.sydera.wallpaper.model_local.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_base.BaseFragment;
import com.sydera.wallpaper.byl_base.SmartRecyclerAdapter;
import com.sydera.wallpaper.model_local.MyVideoList;
import com.sydera.wallpaper.model_local.VideoLoadAsyncTask;
import com.sydera.wallpaper.model_local.adapter.LocalVideoAdapter;
import com.sydera.wallpaper.model_local.bean.VideoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyDownLoadFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private List<VideoInfo> list = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private LocalVideoAdapter localVideoAdapter;
    private RelativeLayout relaNoData;
    private BroadcastReceiver broadcastReceiver;
    private VideoLoadAsyncTask videoLoadAsyncTask;
    private int isShowCheck;
    private static final int REFRESH_COMPLETE = 2019;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    // initData runs after the delay, not when the task finishes, so it shows
                    // whatever MyVideoList.list holds at that moment.
                    initData();
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    /**
     * The flag goes into the arguments so it survives fragment recreation; initView reads it back
     * and hands it to the adapter.
     */
    public static MyDownLoadFragment newInstance(int isShowCheck) {
        Bundle bundle = new Bundle();
        bundle.putInt("isShowCheck", isShowCheck);
        MyDownLoadFragment myDownLoadFragment = new MyDownLoadFragment();
        myDownLoadFragment.setArguments(bundle);
        return myDownLoadFragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_down_load, container, false);
    }

    @Override
    public void initView(View rootView) {
        registerUpdataReceiver();
        isShowCheck = getArguments().getInt("isShowCheck");
        relaNoData = (RelativeLayout) rootView.findViewById(R.id.relaNoData);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // Three spans, matching the adapter's item width of a third of the screen.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        localVideoAdapter = new LocalVideoAdapter(getActivity());
        localVideoAdapter.setIsShowCheck(isShowCheck);
        SmartRecyclerAdapter smartRecyclerAdapter = new SmartRecyclerAdapter(localVideoAdapter);
        recyclerView.setAdapter(smartRecyclerAdapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_999999, R.color.color_999999, R.color.color_999999, R.color.color_999999, R.color.color_999999);
    }

    @Override
    public void initData() {
        // Reverses MyVideoList.list in place, so each call flips the order of that shared list for
        // every holder of it.
        Collections.reverse(MyVideoList.list);
        if (MyVideoList.list.size() == 0) {
            relaNoData.setVisibility(View.VISIBLE);
        } else {
            relaNoData.setVisibility(View.GONE);
        }
        // The adapter keeps the shared list itself, not a copy.
        localVideoAdapter.setData(MyVideoList.list, 0);
    }


    @Override
    public void onRefresh() {
        getDownloadData();
        // The spinner stops 3 seconds later whether or not the scan is done.
        handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 3000);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) also interrupts the task's thread if it is running. Only the last task is
        // tracked, because each getDownloadData replaces this field.
        if (videoLoadAsyncTask != null) {
            videoLoadAsyncTask.cancel(true);
        }

        if (null != broadcastReceiver) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    private void getDownloadData() {

        // A new task object is created each time, since an AsyncTask can be executed only once.
        String path = Environment.getExternalStorageDirectory() + "/DouMei/";
        videoLoadAsyncTask = new VideoLoadAsyncTask(path);
        videoLoadAsyncTask.execute();
    }

    private void registerUpdataReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.sydera.livewallpaper.UPDATE_DOWNLOAD");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                getDownloadData();

                // After a broadcast the list is re-read after 1 second, instead of the 3 seconds
                // used by a pull.
                handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 1000);

            }
        };
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

}
