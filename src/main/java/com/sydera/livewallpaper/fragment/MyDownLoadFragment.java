/*
 * Grid of the downloaded videos in the video folder. getVideoFile is called on that folder before
 * the shared static Bimp.tempVideoInfo is read, and the adapter gets the list as it stands then. A
 * tap looks the item up in that same shared list and opens LocalVideoDetailActivity with the file
 * name minus its last three characters.
 */
package com.sydera.livewallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sydera.livewallpaper.Constants;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.activity.LocalVideoDetailActivity;
import com.sydera.livewallpaper.adapter.LocalVideoAdapter;
import com.sydera.livewallpaper.utils.Bimp;
import com.sydera.livewallpaper.utils.FileUtils;

import java.io.File;

/**
 * 我的下载: the videos downloaded into the video folder. A tap opens one by its name.
 */
public class MyDownLoadFragment extends Fragment implements AdapterView.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_video, container, false);
        // Runs before the list is read; the grid shows whatever Bimp.tempVideoInfo holds after
        // this call.
        FileUtils.getVideoFile(new File(Constants.VIDEO_DIR));
        LocalVideoAdapter adapter = new LocalVideoAdapter(getActivity());
        // setData copies the items into the adapter's own list, so a later change to
        // Bimp.tempVideoInfo does not reach the grid until the view is created again.
        adapter.setData(Bimp.tempVideoInfo);
        GridView gridView = view.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes Bimp.tempVideoInfo, so that list must still be in the order the
        // grid was built from.
        String fileName = Bimp.tempVideoInfo.get(position).getFileName();
        Intent intent = new Intent(getActivity(), LocalVideoDetailActivity.class);
        // The last three characters are cut off: "clip.mm" becomes "clip", which is sent as
        // "name".
        intent.putExtra("name", fileName.substring(0, fileName.length() - ".mm".length()));
        startActivity(intent);
    }
}
