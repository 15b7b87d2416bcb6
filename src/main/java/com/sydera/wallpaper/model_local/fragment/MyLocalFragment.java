/*
 * Lists every video in the device media store, not only downloads, in a three-column grid with
 * selection off and type 1, so a tap sends the whole list to the detail screen. initData queries
 * the store on a plain thread, filters and de-duplicates rows into a fresh list, and posts it as
 * message 1. The handler reverses that list, hands it to the adapter and toggles the empty view.
 * Pulls and UPDATE_DOWNLOAD broadcasts both rerun initData, while REFRESH_COMPLETE only stops the
 * spinner.
 */
package com.sydera.wallpaper.model_local.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.sydera.livewallpaper.byl_util.FileUtils;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.wallpaper.model_local.adapter.LocalVideoAdapter;
import com.sydera.wallpaper.model_local.bean.VideoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyLocalFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    /**
     * Replaced, not appended to, each time a scan's message arrives.
     */
    private List<VideoInfo> localList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private LocalVideoAdapter localVideoAdapter;
    private RelativeLayout relaNoData;
    private BroadcastReceiver broadcastReceiver;
    private static final int REFRESH_COMPLETE = 2019;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 carries a finished scan in obj. The list is reversed in place before
                // display, so rows appear in the opposite of the order the query returned them.
                case 1:
                    localList = (List<VideoInfo>) msg.obj;
                    if (null != localList) {
                        Collections.reverse(localList);
                        localVideoAdapter.setData(localList, 1);

                        if (localList.size() == 0) {
                            relaNoData.setVisibility(View.VISIBLE);
                        } else {
                            relaNoData.setVisibility(View.GONE);
                        }

                    }
                    break;
                // Only stops the spinner; the list itself arrives through message 1.
                case REFRESH_COMPLETE:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_local, container, false);
    }

    @Override
    public void initView(View rootView) {
        registerUpdataReceiver();
        relaNoData = (RelativeLayout) rootView.findViewById(R.id.relaNoData);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        localVideoAdapter = new LocalVideoAdapter(getActivity());
        // Always browsing mode, so taps open the detail screen and never reach the selection cast.
        localVideoAdapter.setIsShowCheck(0);
        SmartRecyclerAdapter smartRecyclerAdapter = new SmartRecyclerAdapter(localVideoAdapter);
        recyclerView.setAdapter(smartRecyclerAdapter);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_999999, R.color.color_999999, R.color.color_999999, R.color.color_999999, R.color.color_999999);
    }

    @Override
    public void initData() {
        //本地视频
        // Read here: the worker may still run once the fragment has left its activity.
        final ContentResolver resolver = getActivity().getContentResolver();
        // Each scan fills a list of its own, which then replaces the shown one in the handler.
        final List<VideoInfo> found = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoInfo video;
                // Without mounted external storage nothing is posted, so the shown list stays as
                // it was.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Uri originalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    Cursor cursor = resolver.query(originalUri, null, null, null, null);
                    // A null cursor also ends the scan without a message.
                    if (cursor == null) {
                        return;
                    }
                    // On an empty result, moveToFirst fails and isAfterLast is true. The loop is
                    // then skipped and an empty list is posted, which shows the no-data view.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                        // Duration is read as an int and widened to long.
                        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                        int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
                        String[] selectionArgs = new String[]{id + ""};
                        // Runs one extra query per video for its thumbnail path. uri_thumb stays
                        // empty when the store has none, and the cursor is closed either way.
                        Cursor cursor1 = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", selectionArgs, null);
                        String uri_thumb = "";
                        if (cursor1 != null && cursor1.moveToFirst()) {
                            uri_thumb = cursor1.getString(cursor1.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                        }
                        if (cursor1 != null) {
                            cursor1.close();
                        }
                        LogUtils.i("video_type", "---" + title + "---" + width + ":" + height);
                        // A row is kept only if it has a positive duration and size, its file
                        // still exists at its path, and no earlier kept row has the same title and
                        // size. For example, of two rows titled "clip" with 5000 bytes each, only
                        // the first is kept.
                        if (duration > 0 && size > 0 && !isExist(found, title, size) && FileUtils.fileIsExists(path)) {
                            video = new VideoInfo();
                            video.path = path;
                            video.size = size;
                            video.fileName = title;
                            video.duration = duration;
                            video.videoImg = uri_thumb;
                            found.add(video);
                        }
                        cursor.moveToNext();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The list goes to the handler as the message object; the worker does not
                    // touch it afterwards.
                    handler.obtainMessage(1, found).sendToTarget();
                }
            }
        }).start();

    }


    /**
     * The parameter shadows the field and is the scan's own list. The loop has no early exit, so
     * it checks every kept item, and a match needs both an equal title and an equal size.
     */
    private boolean isExist(List<VideoInfo> localList, String fileName, long size) {
        boolean result = false;
        for (int i = 0; i < localList.size(); i++) {
            VideoInfo videoInfo = localList.get(i);
            if (videoInfo.fileName.equals(fileName) && videoInfo.size == size) {
                result = true;
            }
        }

        return result;
    }


    @Override
    public void onRefresh() {
        initData();
        // The spinner stops after a fixed 3 seconds, independent of the scan.
        handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 3000);
    }

    private void registerUpdataReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.sydera.livewallpaper.UPDATE_DOWNLOAD");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast starts a new scan thread. Overlapping scans each post their own
                // list, and the last one to finish is what stays shown.
                initData();
            }
        };
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initView.
        if (null != broadcastReceiver) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }
}
