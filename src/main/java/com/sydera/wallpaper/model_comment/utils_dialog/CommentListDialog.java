/*
 * A bottom-anchored input dialog for posting a comment or reply on a video. showDialog checks for
 * a stored user id and shows a login dialog instead when there is none; otherwise it inflates the
 * input row, focuses it and opens the keyboard. Send builds a signed request from the stored user
 * id, a timestamp and the reply target, and posts it to the comment endpoint. Outcomes go to
 * SendCommentListener, while dismissal closes the keyboard and notifies EditTextListen.
 */
package com.sydera.wallpaper.model_comment.utils_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.livewallpaper.byl_util.ConverUtil;
import com.sydera.wallpaper.byl_util.LoginDialog;
import com.sydera.livewallpaper.byl_util.NavigationBarUtil;
import com.sydera.wallpaper.byl_util.SharedPreferencesUtils;
import com.sydera.wallpaper.byl_util.TimeUtil;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.wallpaper.model_comment.utils_http.down.MD5Util;
import com.sydera.livewallpaper.model_comment.utils_key_bord.KeybordUtil;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class CommentListDialog extends Dialog {
    private Context context;
    private String TAG = CommentListDialog.class.getSimpleName();
    private Window window;
    private EditText editText;
    private ImageView send;
    private EditTextListen listen;
    private Activity activity;
    private SendCommentListener commentListener;

    public CommentListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        window = null;
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public CommentListDialog(@NonNull Context context) {
        this(context, R.style.quick_option_dialog);
        this.context = context;
    }


    /**
     * Unlike the reply dialog, height is assigned directly, so callers must pass pixels or a
     * LayoutParams constant.
     */
    private void windowDeploy(int x, int y,int height) {
        window = getWindow(); // 得到对话框的窗口．
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.dimAmount = 0f;
        wl.height = height;
        wl.width = ScreenUtils.getScreenWidth(context);
        wl.x = x; // 这两句设置了对话框的位置．
        wl.y = y;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }


    public void showDialog(Activity activity, String hit, final String videoId,final String oldUserId,final String oldCommentId,final int level) {

        View view = LayoutInflater.from(context).inflate(R.layout.pop_comment, null);

        setContentView(view);

        // An empty or missing stored user id means logged out. In that case this dialog never
        // shows, though its content view is already set.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("user_id"))){
            LoginDialog loginDialog = new LoginDialog(activity);
            loginDialog.show();
        }else {
            this.activity = activity;

            initView(view,hit,videoId,oldUserId,oldCommentId,level);

            // 48dp is converted to pixels to fix the height of the input row.
            windowDeploy(0, 0, ConverUtil.dp2px(activity.getApplicationContext(), 48));

            setCanceledOnTouchOutside(true);

            this.show();
        }
    }

    private void initView(View view, String hit, final String videoId,final String oldUserId,final String oldCommentId,final int level) {
        editText = (EditText) view.findViewById(R.id.pop_comment_normal_comment);
        send = (ImageView) view.findViewById(R.id.pop_comment_normal_send);
        editText.setText("");
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setHint(hit);
        editText.findFocus();
        // Focus is requested before the keyboard opens, so the soft input attaches to this field.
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
                // The comment is submitted as typed, even when empty. This dialog stays open until
                // its owner dismisses it.
                submitComment(videoId,editText.getText().toString(),oldUserId,oldCommentId,level);
                if (KeybordUtil.instanseKeyBordUtil().isSoftShowing(activity)) {
                    KeybordUtil.instanseKeyBordUtil().closeKeybord(editText, context);
                    editText.setInputType(InputType.TYPE_NULL);
                }
            }
        });

        // Hiding a keyboard left open by another field before the delayed reopen makes the
        // keyboard bind to this edit text.
        if (!KeybordUtil.instanseKeyBordUtil().isSoftShowing(activity)) {
            KeybordUtil.instanseKeyBordUtil().openKeyBordDelay(editText, context);
        } else {
            KeybordUtil.instanseKeyBordUtil().closeKeyBordHide(editText, context);
            KeybordUtil.instanseKeyBordUtil().openKeyBordDelay(editText, context);
        }

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                editText.clearFocus();
                // Keyboard closing depends on the device. Without a navigation bar, the keyboard
                // is closed only when showing. With one, it is hidden and then closed again if the
                // field still reports focus.
                if (!NavigationBarUtil.checkDeviceHasNavigationBar(context)){
                    if (KeybordUtil.instanseKeyBordUtil().isSoftShowing(activity)) {
                        KeybordUtil.instanseKeyBordUtil().closeKeybord(editText, context);
                    }

                }else {
                    KeybordUtil.instanseKeyBordUtil().closeKeyBordHide(editText, context);
                    if (KeybordUtil.instanseKeyBordUtil().hasFocus(editText)){
                        KeybordUtil.instanseKeyBordUtil().closeKeybord(editText, context);
                    }
                }


                // Reset on every dismissal; initView sets TYPE_CLASS_TEXT again on the next
                // showDialog.
                editText.setInputType(InputType.TYPE_NULL);

                if (null != listen) {
                    listen.onDissmiss();
                }
            }
        });
    }

    /**
     * commentListener must be set before a response arrives, because every callback calls it
     * without a null check.
     */
    private void submitComment(String videoId, String content, String oldUserId, String oldCommentId,int level) {

        //用户ID
        String user_id = SharedPreferencesUtils.getStringDate("user_id");

        //key
        String str="YOUR_SIGN_SALT";
        // The same timestamp is sent as time and mixed into sign, so both values must come from
        // this single call.
        String key = TimeUtil.getTimestamp(System.currentTimeMillis());

        Map<String, String> commentMap = new HashMap<>();
        // sign is MD5Util.md5 of the timestamp followed by the salt string; reversing the
        // concatenation order gives a different hash.
        commentMap.put("sign",MD5Util.md5(key+str));
        commentMap.put("time",key);
        commentMap.put("uid",user_id);
        commentMap.put("vid",videoId);
        commentMap.put("content",content);
        // level is sent as its decimal string, so 2 becomes "2"; every request value is a string.
        commentMap.put("level", String.valueOf(level));
        // The reply target ids go under com_id and com_userid, in the reverse order of the
        // method's parameters.
        commentMap.put("com_id",oldCommentId);
        commentMap.put("com_userid",oldUserId);

        HttpManager httpManager = new HttpManager.Builder()
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setParames(commentMap)
                .setUrl(Constants.URL_SUBMIT_COMMENT)
                .setContext(context)
                .build();

        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String request) {
                //发送评论成功
                editText.setText("");

                // On success only the text is cleared; closing the dialog is left to whoever
                // handles the success callback.
                commentListener.success();
                LogUtils.i(TAG,request);
            }

            @Override
            public void onFailed(String reason) {
                commentListener.faild();
                LogUtils.i(TAG,reason);
            }

            @Override
            public void onError() {
                // Request errors are reported through faild, the same as server-side failures.
                commentListener.faild();
                LogUtils.i(TAG,"请求错误");

            }
        });

        httpManager.addData();
    }

    /**
     * Optional; the dismiss listener checks it for null.
     */
    public void setListen(EditTextListen listen) {
        this.listen = listen;
    }

    public void setCommentListener(SendCommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public interface EditTextListen {
        void onDissmiss();
    }

    /**
     * Result callbacks for a submission; unlike EditTextListen, this listener is required.
     */
    public interface SendCommentListener{
        void success();

        void faild();

        void error();
    }
}
