/*
 * List adapter for the local video grid: each row shows the file name and a frame that Glide loads
 * from the file itself. setData replaces the whole list in one step.
 */
package com.sydera.livewallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.entity.VideoInfo;

import java.io.File;
import java.util.List;

/**
 * Video files on the phone: a frame of each and its name.
 */
public class LocalVideoAdapter extends ArrayAdapter<VideoInfo> {

    public LocalVideoAdapter(Context context) {
        super(context, R.layout.item_local_video_old);
    }

    /**
     * clear and addAll act on the ArrayAdapter's own list and notify the view, so the grid redraws
     * with the new contents.
     */
    public void setData(List<VideoInfo> datas) {
        clear();
        addAll(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only rows with nothing to recycle are inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_local_video_old, parent, false);
        }
        // Both the text and the image are set on every call, so a recycled row never keeps the
        // previous item's name or frame.
        VideoInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(info.getFileName());
        // Glide loads from the video file; the default picture is shown while loading and also
        // when no frame can be read.
        Glide.with(getContext()).load(new File(info.getPath()))
                .apply(new RequestOptions().placeholder(R.mipmap.img_default).error(R.mipmap.img_default))
                .into((ImageView) convertView.findViewById(R.id.imgCover));
        return convertView;
    }
}
