/*
 * Shows a bar across the full screen width and 36 dp high at the bottom of the screen, and reports
 * taps on its group area to a listener. The constructor builds the window once. PopWindowComment
 * then finds the group view, wires its click, and shows the bar. The caller can chain
 * setReportListen before or after showing it, because the click reads the field when the tap
 * happens. dissMiss hides the bar only while it is showing.
 */
package com.sydera.livewallpaper.model_recomment.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;

public class PopComment {
    private RelativeLayout groupOne, groupTwo;
    private EditText editText;
    private ImageView send;
    private Context context;
    private View mPopView;
    private PopupWindow mPopupWindow;
    private CommentReportListen reportListen;

    public PopComment(final Context context) {
        this.context = context;
        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_comment_copy, null);
        // The height 36 is turned from dp into pixels. The focusable argument here is true, but
        // the later setFocusable(false) replaces it.
        mPopupWindow = new PopupWindow(mPopView, ScreenUtils.getScreenWidth(context), ScreenUtils.dip2px(context,36), true);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // ADJUST_RESIZE lets the window resize so the bar stays above the soft keyboard.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //设置PopupWindow不会抢占软键盘的焦点 ,软键盘不能弹出来主要是因为焦点被PopupWindow抢占了去
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
    }

    /**
     * Each call looks up the group view again and replaces its click handler. The bar is shown
     * with a zero offset at the bottom of mPopView's window.
     */
    public void PopWindowComment() {
        groupTwo = (RelativeLayout) mPopView.findViewById(R.id.pop_comment_group);
        groupTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the bar stays open.
                if (reportListen == null) {
                    return;
                }
                reportListen.onDismiss();

            }
        });

        //显示在屏幕底部
        mPopupWindow.showAtLocation(mPopView, Gravity.BOTTOM, 0, 0);
    }

    public interface CommentReportListen {
        public void onDismiss();

    }

    public PopComment setReportListen(CommentReportListen listen) {
        this.reportListen = listen;
        return this;
    }

    /**
     * The isShowing check makes calling this on a hidden bar a no-op.
     */
    public void dissMiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

}
