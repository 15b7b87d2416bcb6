/*
 * Shows a share sheet with QQ and WeChat buttons, asks the server for share details for the chosen
 * target, then passes them to the UMeng share SDK. An empty videoId means the whole app is shared
 * ("app"); otherwise the video is shared ("video"). PopWindowShare must run before getShareInfo,
 * because it sets the activity and mPopupWindow fields that the request callback uses later. While
 * the sheet is open the activity background is dimmed to 0.95 alpha, and it goes back to 1 when
 * the sheet is dismissed.
 */
package com.sydera.wallpaper.model_recomment.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.sydera.wallpaper.CountMannager;
import com.sydera.wallpaper.R;
import com.sydera.livewallpaper.VqsApplication;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.livewallpaper.byl_util.AndroidUtil;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import com.sydera.wallpaper.byl_util.TimeUtil;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.wallpaper.model_comment.utils_http.down.MD5Util;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;
import com.sydera.wallpaper.model_data.share.ShareInfo;

import java.util.HashMap;
import java.util.Map;

public class PopShare {
    private PopupWindow mPopupWindow;
    private Activity activity;

    /**
     * 没有Video 视为APP 大分享
     *
     * @param activity
     * @param videoId
     */
    public void PopWindowShare(final Activity activity, final String videoId) {
        // Kept in a field because share() runs later from the request callback and reads
        // PopShare.this.activity.
        this.activity = activity;
        View mPopView = LayoutInflater.from(activity).inflate(R.layout.pop_share_wp, null);
        ImageView imgWx = (ImageView) mPopView.findViewById(R.id.imgWx);
        ImageView imgQQ = (ImageView) mPopView.findViewById(R.id.imgQQ);

        imgQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null or empty videoId selects "app", anything else selects "video". The id is
                // still sent as vid in both cases.
                if (TextUtils.isEmpty(videoId)) {
                    getShareInfo(videoId, "app", "qq");
                } else {
                    getShareInfo(videoId, "video", "qq");
                }
            }
        });

        imgWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(videoId)) {
                    getShareInfo(videoId, "app", "wx");
                } else {
                    getShareInfo(videoId, "video", "wx");
                }
            }
        });
        // Full screen width and a quarter of the screen height, for example 1920 px high gives 480
        // px. No focusable argument is given, so the window is not focusable.
        mPopupWindow = new PopupWindow(mPopView, ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity) / 4);
        // The ARGB value has a zero alpha byte, so the drawable is fully transparent.
        ColorDrawable cd = new ColorDrawable(0x181b20);
        mPopupWindow.setBackgroundDrawable(cd);
//   此处为popWindow 设置背景全透明
        mPopupWindow.setOutsideTouchable(true);// 设置popWindow外部可点击
        mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style);// 设置窗口显示动画效果
        mPopupWindow.showAtLocation(mPopView, Gravity.BOTTOM, 0, 0);
        AndroidUtil.setBackgroundAlpha(activity, 0.95f);
        // Applies the settings made after showAtLocation to the window that is already showing.
        mPopupWindow.update();
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //取消半透明效果
                AndroidUtil.setBackgroundAlpha(activity, 1f);
            }
        });

    }

    /**
     * 从服务器获取到分享的 url img title content 等信息
     *
     * @param videoId
     * @param type
     * @param shareType
     */
    private void getShareInfo(final String videoId, String type, final String shareType) {
        // One timestamp feeds both sign and time, so the server can recompute the sign from the
        // time value it receives.
        final String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>();
        // sign is the MD5 of the timestamp, an underscore and a fixed key string.
        param.put("sign", MD5Util.md5(time + "_" + "SIGN_KEY_PLACEHOLDER"));
        param.put("time", time);
        param.put("uid", SharedPreferencesUtils.getStringDate("user_id"));
        param.put("vid", videoId);
        param.put("type", type);
        param.put("method", shareType);

        // The listener is attached before addData is called.
        HttpManager manager = new HttpManager.Builder().setParames(param).setUrl(Constants.URL_SHARE).setUserType(HttpManager.UserType.TYPE_OBJECT).setContext(activity).build();
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                LogUtils.i("result_succees", result);
                // The sheet is dismissed only on success; onFailed and onError only log, so the
                // sheet stays open for another try.
                mPopupWindow.dismiss();
                CountMannager.submitCount("3", videoId);
                ShareInfo shareInfo = GsonManager.getInstance().getGson().fromJson(result, new TypeToken<ShareInfo>() {
                }.getType());
                // The title from the server is always overwritten here: the app title when videoId
                // is empty, the video title otherwise.
                if (TextUtils.isEmpty(videoId)) {
                    shareInfo.title = "骑士视频桌面";
                } else {
                    shareInfo.title = "我分享了一个超美的视频给你";
                }

                // "qq" goes to QQ and every other value, which here is only "wx", goes to WEIXIN.
                if (shareType.equals("qq")) {
                    share(PopShare.this.activity, shareInfo, SHARE_MEDIA.QQ);
                } else {
                    share(PopShare.this.activity, shareInfo, SHARE_MEDIA.WEIXIN);
                }
            }

            @Override
            public void onFailed(String failed) {
                LogUtils.i("result_succees", failed);
            }

            @Override
            public void onError() {
                LogUtils.i("result_succees", "请求错误");

            }
        });
        manager.addData();
    }

    /**
     * 分享
     *
     * @param context
     * @param share
     */
    private void share(Activity context, ShareInfo share, SHARE_MEDIA s) {
        // The link, title, thumbnail (built from img) and description are all taken from
        // ShareInfo, and comment is also attached as plain text.
        UMWeb web = new UMWeb(share.url);//链接
        web.setTitle(share.title);//标题
        web.setThumb(new UMImage(context, share.img));  //缩略图
        web.setDescription(share.comment);//描述
        // Any exception while building or starting the share is printed and swallowed, with no
        // toast.
        try {
            ShareAction action = new ShareAction(context);
            action.setPlatform(s);
            action.withText(share.comment);
            action.withMedia(web);
            action.setCallback(mUmShareListener);
            action.share();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener shared by all shares from this instance. Its toasts use the application
     * context, so they do not depend on the activity.
     */
    UMShareListener mUmShareListener = new UMShareListener() {

        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ShowToastUtils.showShort(VqsApplication.context, "分享成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ShowToastUtils.showShort(VqsApplication.context, "分享失败");

            // A null Throwable is skipped so the log line is written only when there is a cause.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ShowToastUtils.showShort(VqsApplication.context, "取消分享");
        }

    };
}
