/*
 * A full-width comment input dialog pinned to the bottom, 48 dp tall and built from the
 * pop_comment layout. It reports post results to the caller instead of closing itself. showDialog
 * sends a caller whose id is "0" to registration; otherwise it wires the field and send button in
 * initView, places the window with windowDeploy and shows it. Pressing send posts the fields to
 * the comment-submit URL through HttpManager and reports the outcome to SendCommentListener, and
 * success clears the text but does not dismiss. On dismiss the keyboard is closed in a way that
 * depends on whether the device has a navigation bar, and then EditTextListen is notified.
 */
package com.sydera.livewallpaper.model_comment.utils_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.sydera.livewallpaper.byl_util.NavigationBarUtil;
import com.sydera.livewallpaper.model_comment.URLContent;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.livewallpaper.model_comment.utils_key_bord.KeybordUtil;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;
import com.sydera.livewallpaper.model_register.RegisterActivity;

import java.util.HashMap;
import java.util.Map;

public class CommentListDialog extends Dialog {

    private Context context;

    private String TAG = CommentListDialog.class.getSimpleName();

    private ImageView send;

    private EditText editText;

    /**
     * Set in showDialog and read by the keyboard visibility checks.
     */
    private Activity activity;

    private Window window = null;

    /**
     * Must be set before any comment is sent, because each HTTP callback calls it directly.
     */
    private SendCommentListener commentListener;

    /**
     * Optional, and it is told only about dismissal.
     */
    private EditTextListen listen;

    public CommentListDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // The feature has to be requested before content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Delegates with the quick_option_dialog style.
     */
    public CommentListDialog(Context context) {
        this(context, R.style.quick_option_dialog);
        this.context = context;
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


        View view = LayoutInflater.from(context).inflate(R.layout.pop_comment,null);

        setContentView(view);

        // An id of "0" means no logged-in user. The content view is set, but the dialog is not
        // shown.
        if (userOneID.equals("0")) {
            RegisterActivity.gotoRegisterActivity(context);
            return;
        }

        this.activity = activity;

        initView(view, hint, userOneID, videoID, userTwo, userTwoCommenID, userTwoComment);

        // The height is 48 dp converted to pixels. Because it is computed from the activity
        // argument, that argument must not be null here.
        windowDeploy(0, 0, ConverUtil.dp2px(activity.getApplicationContext(), 48));

        setCanceledOnTouchOutside(true);
        show();

    }

    // 设置窗口显示
    private void windowDeploy(int x, int y, int height) {

        // Unlike the alpha dialog, the height is applied as given in pixels, with no conversion
        // step.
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
        // With bottom gravity, y is measured up from the bottom edge, so a y of 0 places the
        // dialog on the bottom.
        wl.gravity = Gravity.BOTTOM;

        window.setAttributes(wl);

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
        editText = (EditText) view.findViewById(R.id.pop_comment_normal_comment);
        send = (ImageView) view.findViewById(R.id.pop_comment_normal_send);
        editText.setText("");

        // Input is re-enabled here because the send and dismiss handlers switch it to TYPE_NULL.
        editText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        editText.setHint(hint);

        editText.findFocus();
        // Focus is given to the field before the delayed keyboard opening below.
        editText.requestFocus();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is read at click time, and an empty message is still posted. Input is
                // disabled only when the keyboard was showing.
                sendInfo(userOneID, videoId, editText.getText().toString(), userTwo, userTwoCommentId, userTwoComment);
                if (KeybordUtil.instanseKeyBordUtil().isSoftShowing(activity)) {
                    KeybordUtil.instanseKeyBordUtil().closeKeybord(editText, context);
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

                // Focus is cleared before the keyboard handling that follows.
                editText.clearFocus();

                // Without a navigation bar, the keyboard is closed only when it is showing. With a
                // navigation bar, it is hidden unconditionally and closed again if hasFocus still
                // reports the field.
                if (!NavigationBarUtil.checkDeviceHasNavigationBar(context)) {
                    if (KeybordUtil.instanseKeyBordUtil().isSoftShowing(activity)) {
                        KeybordUtil.instanseKeyBordUtil().closeKeybord(editText, context);

                    }

                } else {
                    KeybordUtil.instanseKeyBordUtil().closeKeyBordHide(editText, context);

                    if (KeybordUtil.instanseKeyBordUtil().hasFocus(editText)) {
                        KeybordUtil.instanseKeyBordUtil().closeKeybord(editText, context);
                    }
                }

                // Input stays disabled until initView sets it back to plain text on the next
                // showDialog.
                editText.setInputType(EditorInfo.TYPE_NULL);

                if (listen == null) {
                    return;
                }
                // Called last, after the keyboard has been handled.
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

                // Success clears the field but leaves the dialog open, so closing it is up to the
                // success callback's owner.
                editText.setText("");

                commentListener.success();

                Log.e(TAG, "SUCCEED");

            }

            @Override
            public void onFailed(String result) {
                // A failed response and a request error both report through faild and leave the
                // typed text in place.
                commentListener.faild();
                Log.e(TAG, "FAILED");

            }

            @Override
            public void onError() {
                commentListener.faild();
                Log.e(TAG, "ERROR");

            }
        });

        manager.addData();
    }

    public void setListen(EditTextListen listen) {
        this.listen = listen;
    }

    /**
     * Must be called before send is pressed, because the HTTP callbacks rely on it.
     */
    public void setCommentListener(SendCommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public interface EditTextListen {

        /**
         * Called once per dismissal, after the keyboard is closed and input disabled.
         */
        void onDissmiss();
    }

    public interface SendCommentListener {
        /**
         * Called after a successful post, once the field has been cleared.
         */
        void success();

        /**
         * Called both when the server reports failure and when the request errors.
         */
        void faild();

        void error();
    }
}
