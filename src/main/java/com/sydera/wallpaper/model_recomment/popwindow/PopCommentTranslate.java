/*
 * Shows an 80 dp input bar from pop_comment_translate at the bottom of the screen, opens the soft
 * keyboard at once and hands the typed text to a CommentReportListen. getEdit returns null until
 * PopWindowComment has looked up the EditText. Each call clears the field, turns text input back
 * on and registers the send and dismiss listeners again. Send reports the text and dismisses the
 * window. Any dismissal clears the field, hides the keyboard, turns input off and calls onDismiss.
 */
package com.sydera.wallpaper.model_recomment.popwindow;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sydera.wallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_key_bord.KeybordUtil;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;

/**
 * 此类为直接出现 回复某人
 * 不需要考虑登陆问题
 */
public class PopCommentTranslate {

    private Context context;
    private PopupWindow mPopupWindow;
    private View mPopView;
    private CommentReportListen reportListen;
    private EditText edit;


    public EditText getEdit() {
        return edit;
    }

    public PopCommentTranslate(Context context) {
        this.context = context;
        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_comment_translate, null);
        // 80 dp, in pixels for this screen's density.
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
        mPopupWindow = new PopupWindow(mPopView,
                ScreenUtils.getScreenWidth(context),
                (int) height, true);
        // INPUT_METHOD_NEEDED lets the keyboard appear together with this popup, and ADJUST_RESIZE
        // resizes the window to make room for it.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void PopWindowComment(Activity activity) {
        edit = (EditText) mPopView.findViewById(R.id.pop_show_comment);
        // Clears text left from earlier and brings back TYPE_CLASS_TEXT, because the dismiss
        // handler sets TYPE_NULL.
        edit.setText("");
        edit.setInputType(InputType.TYPE_CLASS_TEXT);
        edit.requestFocus();
        //打开软键盘
        if (!KeybordUtil.instanseKeyBordUtil().isSoftShowing(activity)) {//键盘隐藏
            KeybordUtil.instanseKeyBordUtil().openKeyBordDelay(edit, this.context);
        } else {//键盘显示
            KeybordUtil.instanseKeyBordUtil().closeKeyBordHide(edit, this.context);
            KeybordUtil.instanseKeyBordUtil().openKeyBordDelay(edit, this.context);
        }
        mPopView.findViewById(R.id.pop_show_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing and the window stays open. Empty text is
                // still reported.
                if (reportListen != null) {
                    reportListen.onReport(edit.getText().toString());
                    edit.setHint(context.getResources().getString(R.string.mainshow_hint));//设置默认提示
                    mPopupWindow.dismiss();
                }
            }
        });
        mPopupWindow.showAtLocation(mPopView, Gravity.BOTTOM, 0, 0);
        // Registered after showing. It runs on every dismissal, including the one sent by the send
        // button, so cleanup and onDismiss happen in every case.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                edit.setText("");
                KeybordUtil.instanseKeyBordUtil().closeKeyBordHide(edit, context);
                edit.setInputType(InputType.TYPE_NULL);
                edit.clearFocus();
                if (reportListen != null) {
                    reportListen.onDismiss();
                }
            }
        });
    }

    public void setReportListen(CommentReportListen reportListen) {
        this.reportListen = reportListen;
    }

    public interface CommentReportListen {
        /**
         * 点击监听
         *
         * @param content
         */
        void onReport(String content);

        /**
         * 点击取消
         */
        void onDismiss();
    }

}
