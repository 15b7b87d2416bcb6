/*
 * Shows a single list row that holds a grid of videos for one section of a VideoListBean list.
 * getView inflates the grid layout once and hands the section's position_datas to a nested
 * VideoListAdapter; recycled rows reuse that adapter through its setData. Clicking a grid cell
 * starts SetWallPaperActivity with the section bean and the clicked cell's position. setData
 * replaces the list and onLoadMore appends to it, both refreshing the view. setIndex should come
 * before the first getView, because index decides at inflation whether the header column is shown.
 */
package com.sydera.livewallpaper.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.activity.SetWallPaperActivity;
import com.sydera.livewallpaper.entity.VideoListBean;
import com.sydera.livewallpaper.view.MyGridView;

import java.util.List;

public class ChoiceAdapter extends BaseAdapter {

    /**
     * setData stores the caller's list reference, and onLoadMore adds into that same list; getView
     * reads only element 0.
     */
    private List<VideoListBean> list;
    private Context context;

    private final int TYPE1 = 1;
    private final int TYPE2 = 2;

    private LayoutInflater inflater;
    /**
     * Header mode: 0 shows lineColumn and fills txtHint on each bind, any other value hides
     * lineColumn; the default is 0.
     */
    private int index;


    public ChoiceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ChoiceAdapter(Context context, List<VideoListBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // Fixed at one row whatever the list size, so only list.get(0) is displayed and the list
        // must hold at least one section when the view binds.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<VideoListBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces; after the one-argument constructor with no setData call, list
     * is null and addAll throws.
     */
    public void onLoadMore(List<VideoListBean> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getItemViewType(int position) {
        // typeName is a constant "1", so every position gets TYPE1.
        String typeName = "1";
        if ("1".equals(typeName)) {
            return TYPE1;
        } else {
            return TYPE2;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OneViewHolder oneViewHolder;
        // only the grid layout is built, whatever the view type
        getItemViewType(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_gridview, null, false);
            oneViewHolder = new OneViewHolder();
            oneViewHolder.lineColumn = (LinearLayout) convertView
                    .findViewById(R.id.lineColumn);
            oneViewHolder.txtHint = (TextView) convertView
                    .findViewById(R.id.txtHint);
            oneViewHolder.myGridView = (MyGridView) convertView
                    .findViewById(R.id.gridView);
            // Visibility is set only when the row is first inflated; a recycled row keeps the
            // header state chosen then.
            if (index == 0) {
                oneViewHolder.lineColumn.setVisibility(View.VISIBLE);
            } else {
                oneViewHolder.lineColumn.setVisibility(View.GONE);
            }
            // The grid's adapter is made once, at inflation; a reused row is given this row's data
            // below.
            oneViewHolder.videoListAdapter = new VideoListAdapter(context,list.get(position).getPosition_datas());
            oneViewHolder.myGridView.setAdapter(oneViewHolder.videoListAdapter);
            convertView.setTag(oneViewHolder);
        } else {
            oneViewHolder = (OneViewHolder) convertView.getTag();
            // The existing nested adapter gets the new section's videos and refreshes itself,
            // instead of a new adapter being built.
            oneViewHolder.videoListAdapter.setData(list.get(position).getPosition_datas());
        }

        if(oneViewHolder != null){
            if (index == 0) {
                oneViewHolder.txtHint.setText(list.get(position).getPosition_info().getSecond_title());
            }
            // The listener is set again on every bind so it captures this call's position; inside
            // it, the parameter index is the clicked grid cell and hides the field of the same
            // name.
            oneViewHolder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    Intent intent = new Intent();
                    // The whole section bean and the clicked cell's position go to
                    // SetWallPaperActivity under the keys "videos" and "index".
                    intent.putExtra("videos", list.get(position));
                    intent.putExtra("index", index);
                    intent.setClass(context, SetWallPaperActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class OneViewHolder {
        LinearLayout lineColumn;
        TextView txtHint;
        MyGridView myGridView;
        VideoListAdapter videoListAdapter;
    }

    class TwoViewHolder {
        LinearLayout lineColumn;
        TextView txtHint;
        MyGridView myGridView;
    }
}
