/*
 * Binds a list of VideoBean items to cards made from item_hot_download, each holding a cover
 * image, a title and a download count. setData swaps the list and refreshes. getView reuses a
 * cached ViewHolder when a view is recycled, then resizes the cover so that three cards fit across
 * the window and loads the thumbnail with Glide.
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

public class HotVideoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setData or the two-argument constructor provides it; getCount then reports 0, so
     * getView is not asked for rows.
     */
    private List<VideoBean> datas;


    public HotVideoAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public HotVideoAdapter(Context context, List<VideoBean> datas) {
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
        // Read before the recycle check; position is always below getCount, so datas is non-null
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

        // Sizes are recomputed on every bind so a recycled view also gets them; e.g. width 1080
        // and padding 90 give imgWidth 990, itemWidth 330 and itemHeight 330*16/9 = 586 after
        // integer division.
        int width = AndroidUtil.getWindowWidth(context);
        int padding = AndroidUtil.dip2px(context, 30);
        int imgWidth = width - padding;
        int itemWidth = imgWidth / 3;
        int itemHeight = (imgWidth / 3) * 16 / 9;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        // lineInfo takes the same width as the cover, so the title and count line up under the
        // image and wrap within it.
        viewHolder.imgCover.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(itemWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        viewHolder.lineInfo.setLayoutParams(params1);
        // The same img_default image is shown while loading and on failure, which also clears the
        // old cover from a recycled view.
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
