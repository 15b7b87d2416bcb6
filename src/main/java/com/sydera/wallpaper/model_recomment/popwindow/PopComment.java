/*
 * Shows a strip of pop_comment_copy at the bottom of the screen, as wide as the screen and 36 dp
 * tall, and passes taps on its group view to a CommentReportListen. The constructor builds the
 * window once, PopWindowComment wires up the tap and shows the window, and dissMiss closes it. A
 * tap does not close the window by itself; dissMiss does that.
 */
package com.sydera.wallpaper.model_recomment.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sydera.wallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;

/**
 * 此类为评论 弹出层
 * 不需要考虑键盘问题
 * 进入时为评论列表 单击评论 回复某某
 */
public class PopComment {
    private PopupWindow mPopupWindow;
    private View mPopView;
    private ImageView send;
    private EditText editText;
    private RelativeLayout groupOne, groupTwo;//显示一/二个布局
    private CommentReportListen reportListen;
    private Context context;


    public PopComment(Context context) {
        this.context = context;
        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_comment_copy, null);
        mPopupWindow = new PopupWindow(mPopView,
                ScreenUtils.getScreenWidth(context),
                ScreenUtils.dip2px(context, 36 * 1.0f), true);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Overrides the focusable value of true passed to the constructor; the last value set
        // before showing is the one the window uses.
        mPopupWindow.setFocusable(false);// 显示popupWindow窗体时，焦点是否在第一个控件上面
        mPopupWindow.setOutsideTouchable(false);//点击外部不隐藏
    }

    public void PopWindowComment() {
        //回复布局
        groupTwo = (RelativeLayout) mPopView.findViewById(R.id.pop_comment_group);

        // reportListen is read when the tap happens, so setReportListen may be called before or
        // after the window is shown.
        groupTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportListen!=null){
                    reportListen.onDismiss();
                }
            }
        });

        // Placed at the bottom edge with no x or y offset.
        mPopupWindow.showAtLocation(mPopView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Returns this so the listener can be chained straight into PopWindowComment.
     */
    public PopComment setReportListen(CommentReportListen reportListen) {
        this.reportListen = reportListen;
        return this;
    }

    /**
     * The isShowing check makes a call before showing, or a second call, do nothing.
     */
    public void dissMiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

    }

    public interface CommentReportListen {
        void onDismiss();
    }


}
