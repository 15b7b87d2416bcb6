/*
 * Lists share targets as item_pop_share rows built from the parallel arrays iconsRes and names,
 * and starts a share through ShareManager when a row is tapped. A row is identified by its icon
 * resource id, so each iconsRes entry needs a matching case in the click switch, and names must be
 * at least as long as iconsRes. The video passed to the constructor supplies the link and title.
 * listener turns UMeng results into toasts, and ClikListen is told after each tap.
 */
package com.sydera.wallpaper.model_recomment.popwindow;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sydera.wallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_share.ShareManager;
import com.sydera.wallpaper.model_data.VideoInfoBean;

/**
 * 通用其他分享
 */
public class PopShareAdapter extends RecyclerView.Adapter<PopShareAdapter.PopHolder> {

    private Activity activity;
    /**
     * The same position indexes iconsRes and names, and the row count comes from iconsRes.
     */
    private int[] iconsRes = {
            R.mipmap.icon_share_wechat,
            R.mipmap.icon_share_pengyou};

    private int[] names = {
            R.string.pop_wechat,
            R.string.pop_friend};
    private ClikListen listen;
    private ClipboardManager myClipboard;
    private VideoInfoBean link;

    private UMShareListener listener;

    public PopShareAdapter(final Activity activity, VideoInfoBean video) {
        this.activity = activity;
        // The clipboard service is fetched once here and reused for every link copy.
        this.myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        this.link = video;
        //分享回调
        listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.e("456", "start");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
            }
        };


    }

    @Override
    public PopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the XML root layout params are not applied against the
        // RecyclerView.
        return new PopHolder(LayoutInflater.from(activity).inflate(R.layout.item_pop_share, null));
    }

    @Override
    public void onBindViewHolder(PopHolder holder, int position) {
        // position runs from 0 to iconsRes.length - 1, so names must have an entry at every one of
        // those indexes.
        holder.setData(iconsRes[position], activity.getString(names[position]));
    }

    @Override
    public int getItemCount() {
        return iconsRes.length;
    }

    class PopHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;


        public PopHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_pop_share_icon);
            name = (TextView) itemView.findViewById(R.id.item_pop_share_name);
        }

        public void setData(final int iconRes, String names) {
            icon.setBackgroundResource(iconRes);
            name.setText(names);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon id chooses the target, so two rows with the same icon would run the
                    // same action.
                    switch (iconRes) {
                        case R.mipmap.icon_share_wechat:
                            //微信分享操作
                            ShareManager.getInstance(activity)
                                    .shareType(SHARE_MEDIA.WEIXIN)
                                    .shareWeb(link.getShare_url())
                                    .setTitle(Html.fromHtml(link.getTitle()).toString())
                                    .setDescription("动态视频桌面,海量美女壁纸,这里应有尽有。")
                                    .setThumb(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_default))
                                    .setCallback(listener)
                                    .share();
                            break;

                        case R.mipmap.icon_share_pengyou:
                            //朋友圈分享操作
                            ShareManager.getInstance(activity)
                                    .shareType(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .shareWeb(link.getShare_url())
                                    .setTitle(Html.fromHtml(link.getTitle()).toString())
                                    .setDescription("动态视频桌面,海量美女壁纸,这里应有尽有。")
                                    .setCallback(listener)
                                    .share();
                            if (listen != null) {
                                listen.onClik();
                            }
                            break;

                        case R.mipmap.icon_share_qq:
                            Toast.makeText(activity, "功能开发中。。。", Toast.LENGTH_SHORT).show();
                            break;

                        case R.mipmap.icon_share_save:
                            Toast.makeText(activity, "功能开发中。。。", Toast.LENGTH_SHORT).show();
                            break;
                        case R.mipmap.icon_share_lianjie:
                            // Copies view_url, not share_url, as plain text with the label "text".
                            ClipData myClip = ClipData.newPlainText("text", link.getView_url());
                            myClipboard.setPrimaryClip(myClip);
                            break;

                    }
                    // Runs after the switch for every tapped row, once the share call has
                    // returned.
                    if (listen != null) {
                        listen.onClik();
                    }
                }
            });
        }
    }

    public void setListen(ClikListen listen) {
        this.listen = listen;
    }

    /**
     * Package-private, so only classes in this package can implement it and pass it to setListen.
     */
    interface ClikListen {
        void onClik();
    }

}
