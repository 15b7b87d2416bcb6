/*
 * A yes/no confirmation dialog built on Dialog. onCreate inflates dialog_alert and only then looks
 * up the title, message and button views, so setMessage, setTitle, setShowTitle, setTextShow and
 * setAlertDialogListener must be called after the dialog has been created, typically after show().
 * setMode must come before creation, because initView reads the mode only once. Both buttons
 * dismiss the dialog and then pass the click on to the registered DialogInterface, if there is
 * one.
 */
package com.sydera.livewallpaper.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.utils.AndroidUtil;

public class AlertDialog extends Dialog {
    public final static int MODE_TWO_BUTTON = 0x0000;		//两个按钮
    public final static int MODE_ONE_BUTTON = 0x0001;		//一个按钮
    /**
     * Receives the button clicks. It stays null until setAlertDialogListener is called, and until
     * then the buttons only dismiss the dialog.
     */
    private DialogInterface mDialogInterface;
    private int mCurrentMode = MODE_TWO_BUTTON;
    public LinearLayout lineTitle;
    private RelativeLayout relaNo;
    public AlertDialog(Context context) {
        super(context);
    }
    public AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setMode(int mode){
        mCurrentMode = mode;
    }

    private TextView mTvTitle;
    private TextView mTvMessage;
    private TextView mBtnOk;
    private TextView mBtnNo;
    private View mViewBtnDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_alert);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        lineTitle = (LinearLayout) findViewById(R.id.lineTitle);
        relaNo = (RelativeLayout) findViewById(R.id.relaNo);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mBtnOk = (TextView) findViewById(R.id.btn_yes);
        mBtnNo = (TextView) findViewById(R.id.btn_no);
        // MODE_ONE_BUTTON hides the whole relaNo container rather than mBtnNo itself. A mode that
        // matches neither case leaves the visibility set in the layout.
        switch(mCurrentMode){
            case MODE_TWO_BUTTON:
                mBtnOk.setVisibility(View.VISIBLE);
                mBtnNo.setVisibility(View.VISIBLE);
                break;
            case MODE_ONE_BUTTON:
                relaNo.setVisibility(View.GONE);
                break;
        }
        mBtnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the dialog closes whether or not a listener is set.
                dismiss();
                if(mDialogInterface!=null)
                    mDialogInterface.OnOkClickListener();
            }
        });
        mBtnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if(mDialogInterface!=null)
                    mDialogInterface.OnCancelClickListener();
            }
        });
    }

    /**
     * 设置对话框的消息
     *
     * @param msg
     */
    public void setMessage(String msg) {
        mTvMessage.setText(msg);
    }

    /**
     * 设置对话框的标题
     *
     * @param title
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 显示对话框的标题
     *
     */
    public void setShowTitle() {
        mTvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 消息文本改为垂直居中，并在左侧留出边距
     *
     */
    public void setTextShow(){
        mTvMessage.setGravity(Gravity.CENTER_VERTICAL);
        // The new params replace the message view's old ones: full width, wrapped height, and a 25
        // dp left margin converted to pixels for the screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(AndroidUtil.dip2px(getContext(),25),0,0,0);
        mTvMessage.setLayoutParams(layoutParams);
    }

    /**
     * The left text labels the cancel button and the right text labels the OK button. Each call
     * replaces the previous listener.
     */
    public void setAlertDialogListener(String btn_left_txt,String btn_right_txt,DialogInterface dialogInterface){
        this.mDialogInterface = dialogInterface;
        mBtnOk.setText(btn_right_txt);
        mBtnNo.setText(btn_left_txt);
    }

    public interface DialogInterface{
        void OnOkClickListener();
        void OnCancelClickListener();
    }
}
