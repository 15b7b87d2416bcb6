/*
 * Keeps one shared instance that owns a bottom dialog asking whether the wallpaper video should
 * play with sound. showSoundDialog stores the video URL and builds the dialog through initDialog
 * when there is none or when it is owned by another activity. It then shows the dialog and starts
 * a scale shake on its layout. Each of the two buttons posts a DOWN_VIDEO_PLAY RxBus event
 * carrying the URL and either SOUND_SHOW or SOUND_CLOSE, then cancels the dialog. releaseDialog
 * drops the shared instance.
 */
package com.sydera.livewallpaper.byl_window;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.byl_custom.Constants;
import com.sydera.wallpaper.byl_rxbus.RxBusDownGuangGaoApk;
import com.sydera.livewallpaper.byl_util.AnimUtil;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;
import com.sydera.livewallpaper.model_data.about_rxbus.ExchangeDataTag;

/**
 * 功能：切换壁纸时显示 选择是否带声音
 */

public class SelectSoundDialog {

    private LinearLayout mWallSoundLayout;
    private Dialog soundDialog;
    private ImageView mSoundShow, mSoundClose;
    private Window window;
    /**
     * Created lazily by initSoundDialg and checked again inside a lock on the class so that racing
     * first calls do not both create one.
     */
    private static SelectSoundDialog selectSoundDialog = null;
    /**
     * Starts empty and is replaced on every showSoundDialog call; the listeners read it when
     * clicked, so they always send the latest URL.
     */
    private String video_url = "";

    public static SelectSoundDialog initSoundDialg() {
        if (selectSoundDialog == null) {
            synchronized (SelectSoundDialog.class) {
                if (selectSoundDialog == null) {
                    selectSoundDialog = new SelectSoundDialog();
                }
            }
        }
        return selectSoundDialog;
    }

    /**
     * The screen that asked is going: the instance lets go of its dialog, and of that screen.
     */
    public static void releaseDialog() {
        selectSoundDialog = null;
    }

    public void initDialog(Activity activity) {
        soundDialog = new Dialog(activity);
        //载入定制的布局文件
        soundDialog.setContentView(R.layout.dialog_select_sound);
        window = soundDialog.getWindow();
        //使Dialog的进出有一个渐变的效果
        window.setWindowAnimations(R.style.dialog_style);
        //去除弹框白色背景,显示布局的圆角效果
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mWallSoundLayout = (LinearLayout) soundDialog.findViewById(R.id.set_wall_sound_layout);
        mSoundShow = (ImageView) soundDialog.findViewById(R.id.dialog_sound_show);
        mSoundClose = (ImageView) soundDialog.findViewById(R.id.dialog_sound_close);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0f;
        params.x = 0;
        // With BOTTOM gravity, y lifts the dialog 120 dp above the bottom edge, converted to
        // pixels for the current screen density.
        params.y = ScreenUtils.dip2px(activity, 120);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // Cancelling by an outside touch posts no event, so subscribers only hear from the two
        // sound buttons.
        soundDialog.setCanceledOnTouchOutside(true);

        mSoundShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons send the same tag and URL and differ only in the sound mode, which
                // subscribers use to choose playback with or without sound.
                RxBus.getDefault().post(new RxBusDownGuangGaoApk(ExchangeDataTag.DOWN_VIDEO_PLAY,
                        video_url, Constants.SoundModel.SOUND_SHOW));
                soundDialog.cancel();
            }
        });
        mSoundClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getDefault().post(new RxBusDownGuangGaoApk(ExchangeDataTag.DOWN_VIDEO_PLAY,
                        video_url, Constants.SoundModel.SOUND_CLOSE));
                soundDialog.cancel();
            }
        });

    }

    private void setAnim() {
        // Shakes the layout between scale 0.9 and 1.1; the values 10 and 800 are passed to
        // AnimUtil unchanged.
        AnimUtil.startShakeByPropertyAnim(mWallSoundLayout,0.9f,1.1f,10,800);
    }

    public void showSoundDialog(Activity activity, String video_url) {
        this.video_url = video_url;
        // A dialog built for another (maybe finished) activity is built again for this one.
        if (soundDialog != null && soundDialog.getOwnerActivity() == activity) {
            soundDialog.show();
            // setAnim uses mWallSoundLayout, which only initDialog sets, so both paths call it
            // after the dialog exists and is shown.
            setAnim();
        } else {
            initDialog(activity);
            soundDialog.setOwnerActivity(activity);
            soundDialog.show();
            setAnim();
        }
    }

    public boolean isShowing(Activity activity) {
        if (soundDialog != null) {
            // Gives false when no dialog has been built yet, whatever activity is passed in.
            return soundDialog.isShowing();
        } else {
            return false;
        }
    }

    public void cancelSoundDialog() {
        if (soundDialog != null) {
            // Does nothing if no dialog has been built yet.
            soundDialog.cancel();
        }
    }
}
