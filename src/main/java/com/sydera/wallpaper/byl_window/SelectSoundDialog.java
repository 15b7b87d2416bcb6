/*
 * Shows a transparent, undimmed dialog anchored near the bottom center of the screen, holding a
 * sound layout with a show icon and a close icon. Both icons use the Context passed in at
 * construction as their click listener, cast to View.OnClickListener, so the host must implement
 * that interface or onCreate throws ClassCastException. setAnim shakes the sound layout. videoUrl
 * and setType are only stored by this class.
 */
package com.sydera.wallpaper.byl_window;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydera.wallpaper.R;
import com.sydera.livewallpaper.byl_util.AnimUtil;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;

public class SelectSoundDialog extends Dialog {
    private Context context;
    private Window window;
    private RelativeLayout mWallSoundLayout;
    private ImageView mSoundShow;
    private ImageView mSoundClose;
    /**
     * videoUrl starts as an empty string rather than null.
     */
    private String videoUrl = "";
    private int setType;

    public SelectSoundDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public SelectSoundDialog(Context context) {
        this(context, R.style.recommend_isntall_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_sound_wp);
        initView();
    }


    private void initView() {
        window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mWallSoundLayout = this.findViewById(R.id.set_wall_sound_layout);
        mSoundShow = this.findViewById(R.id.dialog_sound_show);
        mSoundClose = this.findViewById(R.id.dialog_sound_close);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.dimAmount = 0f;//去背景遮盖,“0”完全透明
        wl.x = 0;//设置x坐标
        // dip2px turns 120 dp into pixels for the screen density. With BOTTOM gravity, y moves the
        // window up from the bottom edge.
        wl.y = ScreenUtils.dip2px(context, 120);//设置y坐标
        wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(wl);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        // Clicks are handled by the host Context, which tells the two icons apart by their view.
        mSoundShow.setOnClickListener((View.OnClickListener) context);

        mSoundClose.setOnClickListener((View.OnClickListener) context);
    }

    public void setAnim() {
        // mWallSoundLayout is only assigned in initView, so call this after the dialog has been
        // created, for example after show.
        AnimUtil.startShakeByPropertyAnim(mWallSoundLayout, 0.9f, 1.1f, 10, 800);
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setType(int setType) {
        this.setType = setType;
    }
}
