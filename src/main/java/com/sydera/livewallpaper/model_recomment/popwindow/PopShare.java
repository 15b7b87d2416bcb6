/*
 * Builds a new share window on each call, covering the full screen width and a quarter of the
 * screen height, placed at the bottom. Its two-column grid uses PopShareAdapter for the video
 * passed in. A tap on an adapter item calls back here to close the window. Touches outside the
 * window are also allowed, and a slide animation style is applied.
 */
package com.sydera.livewallpaper.model_recomment.popwindow;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;
import com.sydera.livewallpaper.model_data.VideoBean;

public class PopShare {
    public void PopWindowShare(final Context context,final Activity activity, VideoBean link) {
        View mPopView = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        // No focusable argument is passed, so the window is not focusable. Its height is the
        // screen height divided by 4 as an int, for example 1920 gives 480.
        final PopupWindow mPopupWindow = new PopupWindow(mPopView, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)/4);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style);

        PopShareAdapter adapter = new PopShareAdapter(context, activity,link);
        RecyclerView recyclerView = (RecyclerView) mPopView.findViewById(R.id.pop_share_recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListen(new PopShareAdapter.ClikListen() {
            @Override
            public void onClik() {
                //消失
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        //显示在屏幕底部
        mPopupWindow.showAtLocation(mPopView, Gravity.BOTTOM, 0, 0);
    }

}
