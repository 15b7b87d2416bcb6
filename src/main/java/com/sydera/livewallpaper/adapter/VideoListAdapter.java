/*
 * Feeds the grid inside ChoiceAdapter's row: it turns a section's list of VideoBean items into
 * cards from item_hot_download with a cover, a name and a download count. ChoiceAdapter creates
 * one instance per inflated row and calls setData when that row is recycled for other data.
 * getView caches child views in a ViewHolder tag, sizes each cover to a third of the padded window
 * width and loads it through Glide.
 */
package com.sydera.livewallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.entity.VideoBean;
import com.sydera.livewallpaper.utils.AndroidUtil;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds the caller's list by reference; setData replaces it and notifies the grid.
     */
    private List<VideoBean> datas;


    public VideoListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public VideoListAdapter(Context context, List<VideoBean> datas) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.datas = datas;
    }

    public void setData(List<VideoBean> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, which lets the grid render before any section is set.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The bean is fetched first; position is always within getCount, so datas is non-null
        // here.
        VideoBean bean = datas.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hot_download, null);
            viewHolder = new ViewHolder();
            viewHolder.txtTitle = (TextView) convertView
                    .findViewById(R.id.txtTitle);
            viewHolder.txtDownLoadNum = (TextView) convertView
                    .findViewById(R.id.txtDownLoadNum);
            viewHolder.imgCover = (ImageView) convertView
                    .findViewById(R.id.imgCover);
            viewHolder.lineInfo = (LinearLayout) convertView
                    .findViewById(R.id.lineInfo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The cover is one third of (window width minus padding) wide and 16/9 of that tall; e.g.
        // 1440 - 120 = 1320 gives 440 by 782.
        int width = AndroidUtil.getWindowWidth(context);
        int padding = AndroidUtil.dip2px(context, 30);
        int imgWidth = width - padding;
        int itemWidth = imgWidth / 3;
        int itemHeight = (imgWidth / 3) * 16 / 9;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        // Set on every bind, so a recycled card always gets the current sizes even if the window
        // width has changed.
        viewHolder.imgCover.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(itemWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        viewHolder.lineInfo.setLayoutParams(params1);
        // Any load failure falls back to img_default, so the card keeps its size and never shows a
        // blank image.
        Glide.with(context).load(bean.getThumb()).apply(new RequestOptions().placeholder(R.mipmap.img_default).error(R.mipmap.img_default)).into(viewHolder.imgCover);
        viewHolder.txtTitle.setText(bean.getName());
        viewHolder.txtDownLoadNum.setText(bean.getDown_count());
        return convertView;
    }

    class ViewHolder {
        public TextView txtTitle;
        public TextView txtDownLoadNum;
        public ImageView imgCover;
        public LinearLayout lineInfo;
    }
}
