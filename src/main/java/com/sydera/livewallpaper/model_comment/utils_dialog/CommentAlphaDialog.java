/*
 * A full-width dialog pinned to the bottom of the screen for typing and posting a comment. The
 * comment overload of showDialog sends a caller whose id is "0" to registration. Otherwise it
 * wires the text field and send button in initView, places the window with windowDeploy and shows
 * it. Pressing send posts the fields to the comment-submit URL through HttpManager, and on success
 * the text is cleared and the dialog dismissed. An optional EditTextListen hears each text change,
 * each send press and each dismissal, while the keyboard is opened on show and closed on dismiss.
 */
package com.sydera.livewallpaper.model_comment.utils_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.sydera.livewallpaper.R;
import com.sydera.livewallpaper.byl_util.ConverUtil;
import com.sydera.livewallpaper.model_comment.URLContent;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.livewallpaper.model_comment.utils_key_bord.KeybordUtil;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;
import com.sydera.livewallpaper.model_register.RegisterActivity;

import java.util.HashMap;
import java.util.Map;

public class CommentAlphaDialog extends Dialog {

    /**
     * Used for inflating, resources, screen width, keyboard calls and the HTTP request.
     */
    private Context context;

    private String TAG = CommentAlphaDialog.class.getSimpleName();

    private ImageView send;

    private EditText editText;

    /**
     * Set only by the comment overload of showDialog and read by the keyboard visibility checks,
     * so it is null when the layout overload is used.
     */
    private Activity activity;

    private Window window = null;

    /**
     * Optional; every place that calls it checks for null first.
     */
    private EditTextListen listen;

    /**
     * Returns null until initView has run.
     */
    public EditText getEditText() {
        return editText;
    }

    public CommentAlphaDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // The feature must be requested before any content view is set, which is why it happens
        // in the constructor.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Delegates with the quick_option_dialog style.
     */
    public CommentAlphaDialog(Context context) {
        this(context, R.style.quick_option_dialog);
        this.context = context;
    }


    /**
     * 显示dialog的方法
     *
     * @param resLayout 弹出dialog的layout文件
     * @param x         相对于屏幕的x
     * @param y         相对于屏幕的y
     */
    public void showDialog(int resLayout, int x, int y) {
        // This overload skips the login check and listener wiring and lets the height wrap the
        // layout's content.
        super.setContentView(resLayout);

        this.windowDeploy(x, y, WindowManager.LayoutParams.WRAP_CONTENT);

        this.show();

    }

    // 设置窗口显示
    private void windowDeploy(int x, int y, int height) {


        // COMPLEX_UNIT_PX returns the value unchanged, so the height stays in pixels; for example,
        // WRAP_CONTENT (-2) comes back as -2.0 and is cast back to -2.
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height, context.getResources().getDisplayMetrics());

        window = getWindow();

        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.dialogWindowAnim);

        WindowManager.LayoutParams wl = window.getAttributes();

        // 根据x，y坐标设置窗口需要显示的位置

        // 设置悬浮的程度，越高越朦胧
        wl.dimAmount = 0f;

        wl.height = height;
        // The window always spans the full screen width.
        wl.width = ScreenUtils.getScreenWidth(context);

        wl.x = x; // 设置窗口的x坐标
        wl.y = y; // 设置窗口的y坐标

        // With bottom gravity, y is measured up from the bottom edge, so the callers' y of 0 sits
        // the dialog on the bottom.
        wl.gravity = Gravity.BOTTOM;

        window.setAttributes(wl);

    }

    /**
     * 显示评论弹出框
     *
     * @param
     * @param hint
     * @param userOneID
     * @param videoID
     * @param userTwo
     * @param userTwoCommenID
     * @param userTwoComment
     */
    public void showDialog(Activity activity, String hint, String userOneID, String videoID, String userTwo, String userTwoCommenID, String userTwoComment) {


        View view = LayoutInflater.from(context).inflate(R.layout.pop_comment_translate,null);

        setContentView(view);

        // An id of "0" means no logged-in user. The content view is already set, but the dialog is
        // never shown.
        if (userOneID.equals("0")) {
            RegisterActivity.gotoRegisterActivity(context);
            return;
        }

        this.activity = activity;

        initView(view, hint, userOneID, videoID, userTwo, userTwoCommenID, userTwoComment);

        // The height is 18 dp converted to pixels by ConverUtil.
        windowDeploy(0, 0, ConverUtil.dp2px(context, 18));

        // Tapping outside dismisses the dialog, which runs the dismiss listener set in initView.
        setCanceledOnTouchOutside(true);
        show();

    }

    /**
     * 初始化view
     *
     * @param view
     * @param hint
     * @param userOneID
     * @param videoId
     * @param userTwo
     * @param userTwoCommentId
     * @param userTwoComment
     */
    private void initView(View view, String hint, final String userOneID, final String videoId, final String userTwo, final String userTwoCommentId, final String userTwoComment) {
        editText = (EditText) view.findViewById(R.id.pop_show_comment);
        send = (ImageView) view.findViewById(R.id.pop_show_comment_send);
        editText.setText("");

        editText.setHint(hint);
        // Input is re-enabled here because the send and dismiss handlers switch it to TYPE_NULL.
        editText.setInputType(EditorInfo.TYPE_CLASS_TEXT);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (listen == null) {
                    return;
                }

                // The listener receives the whole current text on every change, not just the
                // changed span.
                listen.editChange(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listen != null) {
                    // editFinish fires before the request is made and whatever the text, including
                    // empty text.
                    listen.editFinish();
                }

                // The text is read at click time, and an empty message is still posted.
                sendInfo(userOneID, videoId, editText.getText().toString(), userTwo, userTwoCommentId, userTwoComment);
                if (KeybordUtil.instanseKeyBordUtil().isSoftShowing(activity)) {
                    KeybordUtil.instanseKeyBordUtil().closeKeybord(editText, context);
                    // Input is disabled only when the keyboard was showing at the time of the
                    // click.
                    editText.setInputType(EditorInfo.TYPE_NULL);
                }

            }
        });

        // If the keyboard is hidden, it is opened after a delay. If it is already showing, it is
        // hidden first and then reopened after a delay against this field.
        if (!KeybordUtil.instanseKeyBordUtil().isSoftShowing(activity)) {
            KeybordUtil.instanseKeyBordUtil().openKeyBordDelay(editText, context);
        } else {
            KeybordUtil.instanseKeyBordUtil().closeKeyBordHide(editText, context);
            KeybordUtil.instanseKeyBordUtil().openKeyBordDelay(editText, context);
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissal closes a visible keyboard and always disables input before the
                // listener is told.
                if (KeybordUtil.instanseKeyBordUtil().isSoftShowing(activity)) {
                    KeybordUtil.instanseKeyBordUtil().closeKeybord(editText, context);
                }
                editText.setInputType(EditorInfo.TYPE_NULL);

                if (listen == null) {
                    return;
                }
                listen.onDissmiss();
            }
        });
    }

    /**
     * 评论提交
     *
     * @param userOneID
     * @param videoId
     * @param msg
     * @param userTwo
     * @param userTwoCommentId
     * @param userTwoComment
     */
    private void sendInfo(String userOneID, String videoId, String msg, String userTwo, String userTwoCommentId, String userTwoComment) {

        Map<String, String> parame = new HashMap<>();

        // The keys a to f are the request's parameter names. The values are passed as given,
        // including nulls.
        parame.put("a", userOneID);
        parame.put("b", videoId);
        parame.put("c", msg);
        parame.put("d", userTwo);
        parame.put("e", userTwoCommentId);
        parame.put("f", userTwoComment);

        HttpManager manager = new HttpManager.Builder()
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setParames(parame)
                .setUrl(URLContent.URL_COMMENT_SUBMIT)
                .setContext(context)
                .build();
        // The listener is attached before addData starts the request.
        manager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {

                editText.setText("");
                // Dismissing here runs the dismiss listener, so onDissmiss follows a successful
                // post.
                dismiss();

                Log.e(TAG, "SUCCEED");

            }

            @Override
            public void onFailed(String result) {

                // On failure or error only a log line is written, and the dialog stays open with
                // the text intact.
                Log.e(TAG, "FAILED");

            }

            @Override
            public void onError() {

                Log.e(TAG, "ERROR");

            }
        });

        manager.addData();
    }

    /**
     * 结束编辑的回调
     */
    public interface EditTextListen {

        /**
         * Called with the full text after each change.
         */
        void editChange(String content);

        /**
         * Called when send is pressed, before the comment is posted.
         */
        void editFinish();

        /**
         * Called last in dismiss handling, after the keyboard has been closed and input disabled.
         */
        void onDissmiss();
    }

    /**
     * May be set at any time, and passing null turns the callbacks off.
     */
    public void setListen(EditTextListen listen) {
        this.listen = listen;
    }
}
