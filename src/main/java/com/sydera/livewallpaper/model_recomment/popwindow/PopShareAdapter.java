/*
 * Supplies the share targets shown in PopShare's grid and runs the share for the tapped one. The
 * row's icon resource id selects the action. WeChat and Moments share the video's share URL
 * through ShareManager with the callback below, and copy link puts the video URL on the clipboard.
 * After the action, the ClikListen is told so the owning window can close. The UMShareListener
 * reports start, success, failure and cancel as a log line or toasts.
 */
package com.sydera.livewallpaper.model_recomment.popwindow;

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
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_share.ShareManager;
import com.sydera.livewallpaper.model_data.VideoBean;

public class PopShareAdapter extends RecyclerView.Adapter<PopShareAdapter.PopHolder> {

    /**
     * This array and names are read by the same index, and the row count comes from iconsRes. So
     * names needs at least as many entries, or binding throws.
     */
    private int[] iconsRes = {R.mipmap.icon_share_wechat, R.mipmap.icon_share_pengyou};
    private int[] names = {R.string.pop_wechat, R.string.pop_friend};

    private Context context;
    private Activity activity;
    private UMShareListener listener;
    private ClikListen listen;
    private ClipboardManager myClipboard;
    private VideoBean link;

    public PopShareAdapter(final Context context, Activity activity, VideoBean link) {
        this.context = context;
        this.activity = activity;
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        this.link = link;

        // One listener is made per adapter and is shared by every share started from it.
        listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.e("456", "start");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public PopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with no parent, so the root layout params of the XML are not
        // applied.
        return new PopHolder(LayoutInflater.from(context).inflate(R.layout.item_pop_share, null));
    }

    @Override
    public void onBindViewHolder(PopHolder holder, int position) {
        holder.setData(iconsRes[position], context.getString(names[position]));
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

        public void setData(final int iconRes, String nameText) {
            icon.setBackgroundResource(iconRes);
            name.setText(nameText);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon resource id stands as the action key, so each icon used in iconsRes
                    // has to match one case label to do anything.
                    switch (iconRes) {
                        case R.mipmap.icon_share_weibo://微博
                            Toast.makeText(context, "功能开发中。。。", Toast.LENGTH_SHORT).show();
                            break;
                        case R.mipmap.icon_share_wechat://微信
                            // Html.fromHtml removes markup from the video description to make the
                            // plain title. WeChat also gets a thumbnail decoded from the default
                            // icon.
                            ShareManager.getInstance(activity).shareType(SHARE_MEDIA.WEIXIN)
                                    .shareWeb(link.getShare_url())
                                    .setTitle(Html.fromHtml(link.getDesc()).toString())
                                    .setDescription("动态视频桌面,海量美女壁纸,这里应有尽有。")
                                    .setThumb(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_default))
                                    .setCallback(listener)
                                    .share();
                            break;
                        case R.mipmap.icon_share_qq://QQ
                            Toast.makeText(context, "功能开发中。。。", Toast.LENGTH_SHORT).show();
                            break;
                        case R.mipmap.icon_share_pengyou://朋友圈
                            // The Moments share sets no thumbnail, unlike the WeChat branch.
                            ShareManager.getInstance(activity).shareType(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .shareWeb(link.getShare_url())
                                    .setTitle(Html.fromHtml(link.getDesc()).toString())
                                    .setDescription("动态视频桌面,海量美女壁纸,这里应有尽有。")
                                    .setCallback(listener)
                                    .share();
                            if (listen == null) return;
                            listen.onClik();
                            break;
                        case R.mipmap.icon_share_qzone://QQ空间
                            Toast.makeText(context, "功能开发中。。。", Toast.LENGTH_SHORT).show();
                            break;
                        case R.mipmap.icon_share_save://保存图片
                            Toast.makeText(context, "功能开发中。。。", Toast.LENGTH_SHORT).show();
                            break;
                        case R.mipmap.icon_share_lianjie://复制链接
                            // What is copied is the video URL, not the share URL used by the other
                            // branches.
                            ClipData myClip = ClipData.newPlainText("text", link.getVideo_url());
                            myClipboard.setPrimaryClip(myClip);
                            break;
                    }
                    // Every tap reaches this call, which in PopShare closes the window.
                    if (listen == null) return;
                    listen.onClik();
                }
            });
        }

    }

    public void setListen(ClikListen listen) {
        this.listen = listen;
    }

    /**
     * The interface is package-private, so only classes in this package can implement it.
     */
    interface ClikListen {
        public void onClik();
    }
}
