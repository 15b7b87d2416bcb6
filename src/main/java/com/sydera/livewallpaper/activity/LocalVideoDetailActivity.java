/*
 * Shows a locally stored video as a looping, full-screen preview and lets the user delete it,
 * share a link to the app, or make it the live wallpaper. initData picks the video from the intent
 * extras and saves its location under the "file_name" preference. It prepares a MediaPlayer
 * asynchronously and attaches it to the SurfaceView once the surface exists. Share text is fetched
 * from the server at start into shareInfo, which the share dialog reads later; a finished share
 * then posts a success report. Setting the wallpaper broadcasts the saved file name, stops the
 * processes AndroidUtil reports, and opens the system live-wallpaper chooser for
 * LiveWallpaperService.
 */
package com.sydera.livewallpaper.activity;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.vc.play.mylibrary.JCVideoPlayerStandard;
import com.sydera.livewallpaper.Constants;
import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.entity.ShareInfo;
import com.sydera.livewallpaper.service.LiveWallpaperService;
import com.sydera.livewallpaper.utils.AndroidUtil;
import com.sydera.livewallpaper.utils.Encrypt;
import com.sydera.livewallpaper.utils.FileUtils;
import com.sydera.livewallpaper.utils.HttpUtil;
import com.sydera.livewallpaper.utils.SharedPreferencesUtils;
import com.sydera.livewallpaper.utils.ToastUtil;
import com.sydera.livewallpaper.utils.ViewUtils;

import org.xutils.common.Callback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地视频详情
 */

public class LocalVideoDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout relaBack;
    private ImageView imgDelete;
    private TextView txtSetWallpaper;
    private ImageView imgShare;
    /**
     * Starts empty and is filled only by the getShareInfo callback, so a share started before that
     * response arrives uses whatever this object holds at that moment.
     */
    private ShareInfo shareInfo = new ShareInfo();
    private JCVideoPlayerStandard videoPlayer;
    /**
     * Holds the share dialog so that mUmShareListener can dismiss it; showDeleteDialog builds its
     * own local dialog and never touches this field.
     */
    private Dialog dialog;
    /**
     * Created in initData and released and set to null in onDestroy; the click and result handlers
     * call it directly between those two points.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * fileName and path default to "" rather than null, so initData and the delete handler can
     * choose the video source by checking length alone.
     */
    private String fileName = "";
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    private String path = "";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_local_video_detail);
    }

    @Override
    public void initView() {
        relaBack = ViewUtils.find(this, R.id.relaBack);
        imgDelete = ViewUtils.find(this, R.id.imgDelete);
        txtSetWallpaper = ViewUtils.find(this, R.id.txtSetWallpaper);
        imgShare = ViewUtils.find(this, R.id.imgShare);
        surfaceView = (SurfaceView) ViewUtils.find(this, R.id.surfaceView);
        relaBack.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        txtSetWallpaper.setOnClickListener(this);
        imgShare.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (getIntent().hasExtra("path")) {
            path = getIntent().getStringExtra("path");
            // Saved before the "name" extra is read, so when both extras are present the
            // name-derived location overwrites this value in the preference.
            SharedPreferencesUtils.setStringDate("file_name", path);
        }
        //文件名称
        if (getIntent().hasExtra("name")) {
            fileName = getIntent().getStringExtra("name");
            // For a name "abc" this stores Constants.VIDEO_DIR + "abc.mm", the same location the
            // player and the delete handler build from fileName.
            SharedPreferencesUtils.setStringDate("file_name", Constants.VIDEO_DIR + fileName + ".mm");
        }

        mMediaPlayer = new MediaPlayer();
        // setDataSource can throw IOException; if it does, the looping, volume, surface callback
        // and prepareAsync steps below are skipped and nothing plays.
        try {
            //设置音频流的类型
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A non-empty fileName wins over path; if both are empty, no data source is set before
            // preparing.
            if (fileName.length() > 0) {
                //设置要播放的文件的路径
                mMediaPlayer.setDataSource(Constants.VIDEO_DIR + fileName + ".mm");
            } else if (path.length() > 0) {
                //设置要播放的文件的路径
                mMediaPlayer.setDataSource(path);
            }
            mMediaPlayer.setLooping(true);
            // Only the exact value "1" under this key turns the sound on; any other stored value
            // mutes both channels with volume 0.
            if (SharedPreferencesUtils.getStringDate("soound_switch").equals("1")) {
                mMediaPlayer.setVolume(1f, 1f);
            } else {
                mMediaPlayer.setVolume(0f, 0f);
            }
            //拿到holder
            holder = surfaceView.getHolder();
            //添加回掉
            holder.addCallback(new MyCallBack());
            //准备进入异步操作,为了装载视频
            mMediaPlayer.prepareAsync();
            //异步操作监听
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Playback starts as soon as preparation finishes. The picture appears only after
                // MyCallBack attaches the surface, and that can happen before or after this call.
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 开始
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs once per screen, so shareInfo is requested in the background while the video loads.
        getShareInfo();
    }

    //删除确认
    public void showDeleteDialog() {
        // This local dialog shadows the dialog field, so the share listener never dismisses the
        // delete confirmation.
        final Dialog dialog = new Dialog(this, R.style.recommend_isntall_style);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
        TextView txtCancel = ViewUtils.find(view, R.id.txtCancel);
        TextView txtOk = ViewUtils.find(view, R.id.txtOk);

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wManager.getDefaultDisplay().getMetrics(dm);
        // Stretches the confirmation dialog to the full window width that AndroidUtil reports.
        lp.width = AndroidUtil.getWindowWidth(this); // 宽度 全屏
        dialogWindow.setAttributes(lp);
        dialog.show();

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除视频
                FileUtils.deleteFile(LocalVideoDetailActivity.this, fileName.length() > 0 ? Constants.VIDEO_DIR + fileName + ".mm" : path);
                //删除图片
                FileUtils.deleteFile(LocalVideoDetailActivity.this, Constants.IMAGE_DIR + fileName + ".jpg");
                // Dismissed before finish() so the dialog is closed while its activity still
                // exists.
                dialog.dismiss();
                // The screen closes once deletion is confirmed, so the removed video is never
                // shown again here.
                finish();
            }
        });
    }

    /**
     * 设置桌面
     */
    public void setToWallPaper() {
        // Opens the system chooser with LiveWallpaperService preselected through
        // EXTRA_LIVE_WALLPAPER_COMPONENT; the user still has to confirm there.
        Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, LiveWallpaperService.class));
        startActivity(intent);
    }

    //发送动态壁纸文件名值
    public void setFileName() {
        // This sends the stored file name to receivers of the "com.sydera.livewallpaper" action, so
        // the wallpaper service knows which video to play.
        Intent intent = new Intent("com.sydera.livewallpaper");
        // Sends the value saved in initData, not the fileName or path fields, so it matches the
        // location chosen when the screen opened.
        intent.putExtra("file_name", SharedPreferencesUtils.getStringDate("file_name"));
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSetWallpaper:
                // The file name is broadcast first, then any listed processes are stopped, and
                // only after that does the chooser open.
                setFileName();
                //如果当前已有动态壁纸被设置
                if (AndroidUtil.getServicePid(this).size() > 0) {
                    // Every pid returned is killed in turn, and the current wallpaper is cleared
                    // through AndroidUtil once all of them are stopped.
                    List<Integer> list = AndroidUtil.getServicePid(this);
                    for (int i = 0; i < list.size(); i++) {
                        AndroidUtil.killProcess(list.get(i));
                    }
                    AndroidUtil.clearWallpaper(this);
                }
                setToWallPaper();
                // The detail screen closes right after the chooser is launched, so this screen
                // does not come back into view.
                finish();
                break;
            case R.id.imgShare:
                // Playback pauses while sharing; onActivityResult starts it again when the share
                // client returns.
                mMediaPlayer.pause();
                showShareDialog();
                break;
            case R.id.relaBack:
                finish();
                break;
            case R.id.imgDelete:
                showDeleteDialog();
                break;
        }
    }

    //显示分享对话框
    public void showShareDialog() {
        // Kept in the field so the share callbacks and the cancel button can close this bottom
        // sheet.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
        TextView txtWinXin = ViewUtils.find(view, R.id.txtWinXin);
        TextView txtFriend = ViewUtils.find(view, R.id.txtFriend);
        TextView txtQQ = ViewUtils.find(view, R.id.txtQQ);
        TextView txtZone = ViewUtils.find(view, R.id.txtZone);
        TextView txtCancel = ViewUtils.find(view, R.id.txtCancel);

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity plus full window width makes the dialog appear as a sheet along the
        // bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = AndroidUtil.getWindowWidth(this); // 宽度 全屏
        dialogWindow.setAttributes(lp);
        dialog.show();

        //微信
        txtWinXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否安装有微信客户端
                if (UMShareAPI.get(LocalVideoDetailActivity.this).isInstall(LocalVideoDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                    share(SHARE_MEDIA.WEIXIN);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请安装微信客户端");
                }
            }
        });

        //朋友圈
        txtFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否安装有微信客户端
                if (UMShareAPI.get(LocalVideoDetailActivity.this).isInstall(LocalVideoDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请安装微信客户端");
                }
            }
        });

        //QQ
        txtQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否安装有QQ客户端
                if (UMShareAPI.get(LocalVideoDetailActivity.this).isInstall(LocalVideoDetailActivity.this, SHARE_MEDIA.QQ)) {
                    share(SHARE_MEDIA.QQ);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请安装QQ客户端");
                }
            }
        });

        //QQ空间
        txtZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否安装有QQ客户端
                if (UMShareAPI.get(LocalVideoDetailActivity.this).isInstall(LocalVideoDetailActivity.this, SHARE_MEDIA.QQ)) {
                    share(SHARE_MEDIA.QZONE);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "请安装QQ客户端");
                }
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //分享
    private void share(SHARE_MEDIA platform) {
        // Link, title and description all come from shareInfo, and the thumbnail is always the
        // bundled app logo.
        UMWeb web = new UMWeb(shareInfo.getUrl());
        web.setTitle(shareInfo.getTitle());
        web.setThumb(new UMImage(LocalVideoDetailActivity.this, R.mipmap.icon_logo));
        web.setDescription(shareInfo.getContent());

        // Any exception the share SDK throws while starting is only printed; in that case no
        // callback runs and the dialog stays open.
        try {
            new ShareAction(LocalVideoDetailActivity.this)
                    .setPlatform(platform)
                    .withMedia(web)
                    .setCallback(mUmShareListener)
                    .share();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取分享信息
    private void getShareInfo() {
        Map<String, Object> params = new HashMap<>();
        // The stored user id is sent under the short key "a".
        params.put("a", SharedPreferencesUtils.getStringDate("user_id"));
        HttpUtil.Get(Constants.URL_SHARE, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The body is decoded with Encrypt.decode before JSON parsing. Fields are
                    // copied only when error is "0", and any exception leaves shareInfo as it was.
                    JSONObject object = JSONObject.parseObject(Encrypt.decode(result));
                    String error = object.getString("error");
                    JSONObject obj = object.getJSONObject("data");
                    if ("0".equals(error)) {
                        shareInfo.setIcon(obj.getString("icon"));
                        shareInfo.setUrl(obj.getString("url"));
                        shareInfo.setTitle(obj.getString("title"));
                        shareInfo.setContent(obj.getString("content"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network errors are ignored, so shareInfo keeps its previous, possibly empty, values.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 分享成功
     */
    private void shareSuccess() {
        Map<String, Object> params = new HashMap<>();
        params.put("a", SharedPreferencesUtils.getStringDate("user_id"));
        // Besides the user id, the app's package name is sent under key "b".
        params.put("b", "com.sydera.livewallpaper");
        HttpUtil.Post(Constants.URL_SHARE_SUCCESS, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = JSONObject.parseObject(Encrypt.decode(result));
                    String error = object.getString("error");
                    // The toast reflects the server's answer: "0" means the share was recorded,
                    // and any other code shows the failure text.
                    if ("0".equals(error)) {
                        ToastUtil.showToast(getApplicationContext(), "分享成功");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "分享失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //分享接口回调
    private UMShareListener mUmShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A completed share closes the sheet and reports success to the server, whose reply
            // decides which toast appears.
            dialog.dismiss();
            shareSuccess();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors only show a toast and log the message; the share sheet stays open so another
            // platform can be tried.
            Toast.makeText(LocalVideoDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dialog.dismiss();
            Toast.makeText(LocalVideoDetailActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resumes the preview paused before sharing, then forwards the result so the share SDK can
        // deliver its callbacks.
        mMediaPlayer.start();
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the decoder and the surface binding; clearing the reference stops later
        // calls from reaching a released player.
        super.onDestroy();
        //如果mediaplayer不为空
        if (mMediaPlayer != null) {
            //释放
            mMediaPlayer.release();
            //设为空
            mMediaPlayer = null;
        }
    }

    /**
     * 监听回调
     */

    private class MyCallBack implements SurfaceHolder.Callback {

        //创建后及响应的操作
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            //媒体播放器跟holder绑定起来,做渲染
            mMediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }
}
