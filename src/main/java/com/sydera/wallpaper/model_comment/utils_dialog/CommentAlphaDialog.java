/*
 * A bottom-anchored, undimmed input dialog for replying to a comment. The seven-argument
 * showDialog either sends a logged-out user to registration or inflates the input row, wires the
 * text box and send button, and opens the soft keyboard. Pressing send posts the text and the
 * reply target ids to the comment submit endpoint. On success the box is cleared and the dialog
 * dismissed; dismissal closes the keyboard and notifies the optional EditTextListen.
 */
package com.sydera.wallpaper.model_comment.utils_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.sydera.wallpaper.R;
import com.sydera.livewallpaper.byl_util.ConverUtil;
import com.sydera.wallpaper.model_comment.URLContent;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.livewallpaper.model_comment.utils_key_bord.KeybordUtil;
import com.sydera.livewallpaper.model_comment.utils_screen.ScreenUtils;
import com.sydera.livewallpaper.model_register.RegisterActivity;

import java.util.HashMap;
import java.util.Map;

public class CommentAlphaDialog extends Dialog {
    private String TAG = CommentAlphaDialog.class.getSimpleName();
    private Window window;
    private EditText editText;
    private ImageView send;
    private EditTextListen listen;
    private Context context;
    private Activity activity;

    public EditText getEditText() {
        return editText;
    }

    public CommentAlphaDialog(@NonNull Context context) {
        // Delegates to the two-argument constructor with the quick_option_dialog theme.
        this(context, R.style.quick_option_dialog);
        this.context = context;
    }

    public CommentAlphaDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        window = null;
        this.context = context;
        // This must run before any setContentView call, which is why it sits in the constructor
        // rather than in showDialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void showDialog(int layout, int x, int y) {
        setContentView(layout);
        windowDeploy(x, y, WindowManager.LayoutParams.WRAP_CONTENT);
        show();
    }

    /**
     * Height is in pixels. applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so
     * WRAP_CONTENT (-2) also passes through as -2 and still means wrap.
     */
    private void windowDeploy(int x, int y, int height) {

        float h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height, context.getResources().getDisplayMetrics());

        window = getWindow(); // 得到对话框的窗口．
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Zero dim keeps the screen behind fully visible. Width spans the screen, and gravity
        // BOTTOM makes x and y offsets from the bottom edge.
        wl.dimAmount = 0f;
        wl.height = (int) h;
        wl.width = ScreenUtils.getScreenWidth(context);
        wl.x = x; // 这两句设置了对话框的位置．
        wl.y = y;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }


    public void showDialog(Activity activity, String hit, final String userId, final String videoId,final String oldUserId, final String oldCommentId, final String oldComment) {

        View view = LayoutInflater.from(context).inflate(R.layout.pop_comment_translate, null);

        setContentView(view);

        // A userId of "0" marks a logged-out user. The content view is still set, but the dialog
        // is not shown, and a null userId would throw on equals.
        if (userId.equals("0")){
            RegisterActivity.gotoRegisterActivity(context);
        }else {
            // Stored only on this branch, because initView and its listeners query keyboard state
            // through this activity.
            this.activity = activity;

            initView(view,hit,userId,videoId,oldUserId,oldCommentId,oldComment);

            // 18dp is converted to pixels here, matching the pixel height windowDeploy expects.
            windowDeploy(0, 0,ConverUtil.dp2px(context,18));

            setCanceledOnTouchOutside(true);

            this.show();
        }
    }

    private void initView(View view, String hit, final String userId,final String videoId,final String oldUserId,final String oldCommentId,final String oldComment) {
        editText = (EditText) view.findViewById(R.id.pop_show_comment);
        send = (ImageView) view.findViewById(R.id.pop_show_comment_send);
        editText.setText("");
        editText.setHint(hit);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forwards the full current text on every keystroke, not just the change, to the
                // listener.
                if (null != listen) {
                    listen.editChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listen) {
                    // editFinish fires before the request is sent, whatever the request's later
                    // outcome.
                    listen.editFinish();
                }
                // The text is sent exactly as typed, with the ids captured when the dialog was
                // shown.
                sendInfo(userId,videoId,editText.getText().toString(),oldUserId,oldCommentId,oldComment);
                if (KeybordUtil.instanseKeyBordUtil().isSoftShowing(activity)) {
                    KeybordUtil.instanseKeyBordUtil().closeKeybord(editText, context);
                    editText.setInputType(InputType.TYPE_NULL);
                }
            }
        });

        // If a keyboard is already up from another field, it is hidden first so that the delayed
        // reopen targets this edit text.
        if (!KeybordUtil.instanseKeyBordUtil().isSoftShowing(activity)) {
            KeybordUtil.instanseKeyBordUtil().openKeyBordDelay(editText, context);
        } else {
            KeybordUtil.instanseKeyBordUtil().closeKeyBordHide(editText, context);
            KeybordUtil.instanseKeyBordUtil().openKeyBordDelay(editText, context);
        }

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (KeybordUtil.instanseKeyBordUtil().isSoftShowing(activity)) {
                    KeybordUtil.instanseKeyBordUtil().closeKeybord(editText, context);
                }
                // Input type is reset to TYPE_NULL on every dismissal; the seven-argument
                // showDialog restores TYPE_CLASS_TEXT through initView.
                editText.setInputType(InputType.TYPE_NULL);
                if (null != listen) {
                    listen.onDissmiss();
                }
            }
        });
    }

    private void sendInfo(String userId,String videoId,String content,String oldUserId,String oldCommentId,String oldComment){

        // The values go to the server under the single-letter keys a through f; the order of the
        // puts does not matter in a HashMap.
        Map<String, String> map = new HashMap<>();
        map.put("a", userId);
        map.put("b", videoId);
        map.put("c", content);
        map.put("d", oldUserId);
        map.put("e", oldCommentId);
        map.put("f", oldComment);
        HttpManager httpManager = new HttpManager.Builder()
                .setUserType(HttpManager.UserType.TYPE_OBJECT)
                .setParames(map)
                .setUrl(URLContent.URL_COMMENT_SUBMIT)
                .setContext(context)
                .build();
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String request) {
                //发送评论成功
                editText.setText("");
                // Dismissing here also runs the dismiss listener set in initView, which closes the
                // keyboard and calls onDissmiss.
                dismiss();
                Log.e(TAG,"SUCCEED");

            }

            @Override
            public void onFailed(String reason) {
                // Failures are only logged. The dialog stays open with the typed text kept, so
                // send can be pressed again.
                Log.e(TAG,"FAILED");
            }

            @Override
            public void onError() {
                Log.e(TAG,"ERROR");
            }
        });
        httpManager.addData();
    }


    public void setListen(EditTextListen listen) {
        this.listen = listen;
    }

    /**
     * These callbacks are optional; every call site checks for null, so leaving the listener unset
     * is allowed.
     */
    public interface EditTextListen {
        void editChange(String str);

        void editFinish();

        void onDissmiss();
    }
}
