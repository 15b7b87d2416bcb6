/*
 * Adapts a list of VideoBean items into cards inflated from item_hot_download, showing a cover, a
 * name and a download count. setData replaces the list and notifies the view. getView fills a
 * ViewHolder on first inflation and reads it back from the tag on reuse, then sets a three-across
 * cover size and loads the thumbnail through Glide.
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

public class NewVideoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Stays null until supplied; getCount returns 0 for null, so no row is bound before data
     * arrives.
     */
    private List<VideoBean> datas;


    public NewVideoAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public NewVideoAdapter(Context context, List<VideoBean> datas) {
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
        // Null-safe count; getItem and getView do not check for null themselves.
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
        // Safe to read before inflation because the framework asks only for positions below
        // getCount.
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

        // The window width minus the padding is split into thirds, and the height is 16/9 of a
        // third; e.g. 720 - 60 = 660 gives a 220 by 391 cover.
        int width = AndroidUtil.getWindowWidth(context);
        int padding = AndroidUtil.dip2px(context, 30);
        int imgWidth = width - padding;
        int itemWidth = imgWidth / 3;
        int itemHeight = (imgWidth / 3) * 16 / 9;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        // Fresh LayoutParams are applied on every bind, overriding whatever size the layout file
        // declares.
        viewHolder.imgCover.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(itemWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        viewHolder.lineInfo.setLayoutParams(params1);
        // Glide loads into the reused ImageView; the placeholder replaces a stale cover until the
        // new thumbnail is ready.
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
