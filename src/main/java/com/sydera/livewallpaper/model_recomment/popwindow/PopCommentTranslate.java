/*
 * Runs a comment input window at the bottom of the screen. Each time it is shown, it clears and
 * focuses the text field and raises the soft keyboard. On send, the typed text goes to onReport
 * and the window closes. The dismiss listener then clears the field, hides the keyboard and
 * disables input before calling onDismiss. The window must be built by the constructor before
 * PopWindowComment shows it.
 */
package com.sydera.livewallpaper.model_recomment.popwindow;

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

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.model_comment.utils_key_bord.KeybordUtil;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;

public class PopCommentTranslate {
    private EditText edit;
    private Context context;
    private View mPopView;
    private PopupWindow mPopupWindow;
    private CommentReportListen reportListen;

    /**
     * Returns null until PopWindowComment has run, because the field is looked up there.
     */
    public EditText getEdit() {
        return edit;
    }

    public PopCommentTranslate(Context context) {
        this.context = context;
        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_comment_translate, null);

        // 80 dp, in pixels for this screen's density.
        float popHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
        // The float pixel height is cut to an int. For example, on a density of 2.0, 80 dp gives
        // 160 px.
        mPopupWindow = new PopupWindow(mPopView, ScreenUtils.getScreenWidth(context), (int) popHeight, true);

        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void PopWindowComment(final Activity activity) {
        edit = (EditText) mPopView.findViewById(R.id.pop_show_comment);
        edit.setText("");
        edit.setInputType(InputType.TYPE_CLASS_TEXT);
        edit.requestFocus();
        if (!KeybordUtil.instanseKeyBordUtil().isSoftShowing(activity)) {
            // If the keyboard is already up, it is closed first and then reopened with a delay, so
            // it attaches to this field.
            KeybordUtil.instanseKeyBordUtil().openKeyBordDelay(edit, context);
        } else {
            KeybordUtil.instanseKeyBordUtil().closeKeyBordHide(edit, context);
            KeybordUtil.instanseKeyBordUtil().openKeyBordDelay(edit, context);
        }

        mPopView.findViewById(R.id.pop_show_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportListen == null) {
                    return;
                }

                // The text is read before dismiss, because the dismiss listener clears the field.
                // With no listener set, a send tap neither reports nor closes the window.
                reportListen.onReport(edit.getText().toString());
                edit.setHint(context.getResources().getString(R.string.mainshow_hint));
                mPopupWindow.dismiss();
            }
        });

        //显示在屏幕底部
        mPopupWindow.showAtLocation(mPopView, Gravity.BOTTOM, 0, 0);

        // This listener is set again on every call. It also runs when the window is dismissed
        // through the send button.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //清空输入框，收起软键盘并让输入框失去焦点
                edit.setText("");
                KeybordUtil.instanseKeyBordUtil().closeKeyBordHide(edit, context);
                // TYPE_NULL stops the field taking keyboard input until the next PopWindowComment
                // sets it back to text.
                edit.setInputType(InputType.TYPE_NULL);
                edit.clearFocus();

                if (reportListen == null) {
                    return;
                }

                reportListen.onDismiss();
            }
        });

    }

    public interface CommentReportListen {
        public void onReport(String report);

        public void onDismiss();
    }

    public void setReportListen(CommentReportListen listen) {
        this.reportListen = listen;
    }
}
