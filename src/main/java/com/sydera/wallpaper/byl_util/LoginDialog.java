/*
 * Login dialog that signs the user in through QQ or WeChat using the UMeng social SDK, then
 * registers the account with the app's server. A button click shows a progress dialog, starts
 * ThirdLoginUtil with authListener and dismisses this dialog at once. Later callbacks then run
 * through the progress dialog and the Activity. On authorization success, authListener fetches the
 * platform profile and passes it to login(). login() posts a signed request to URL_THIRD_LOGIN and
 * stores the returned user fields in shared preferences. Every success, failure or cancel path
 * calls hideLoading.
 */
package com.sydera.wallpaper.byl_util;

import com.sydera.livewallpaper.byl_util.ShowToastUtils;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sydera.wallpaper.R;
import com.sydera.wallpaper.byl_custom.Constants;
import com.sydera.livewallpaper.model_comment.utils_gson.GsonManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManager;
import com.sydera.livewallpaper.model_comment.utils_http.HttpManagerListen;
import com.sydera.wallpaper.model_comment.utils_http.down.MD5Util;
import com.sydera.livewallpaper.model_comment.utils_log.LogUtils;
import com.sydera.livewallpaper.model_comment.utils_rxbus.RxBus;
import com.sydera.wallpaper.model_data.about_login.UserData;
import com.sydera.livewallpaper.model_data.about_rxbus.RxBusExchangeData;
import com.sydera.wallpaper.model_data.about_rxbus.ExchangeDataTag;

import java.util.HashMap;
import java.util.Map;

public class LoginDialog extends Dialog implements View.OnClickListener {
    private Activity context;

    public LoginDialog(@NonNull Activity context) {
        this(context, R.style.recommend_isntall_style);
        this.context=context;
    }

    public LoginDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog);
        initView();
    }

    private void initView() {
        // The progress dialog belongs to the Activity, not to this dialog, so it stays on screen
        // after the dialog is dismissed and is only closed through hideLoading.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        findViewById(R.id.txtQQLogin).setOnClickListener(this);
        findViewById(R.id.txtWxLogin).setOnClickListener(this);
        findViewById(R.id.imgClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                dismiss();
                break;
            case R.id.txtQQLogin:
                showLoading();
                ThirdLoginUtil.qqLogin(context, authListener);
                // Dismissing right after starting the login is fine, because authListener and the
                // HTTP callbacks reach only context and progressDialog.
                dismiss();
                break;
            case R.id.txtWxLogin:
                showLoading();
                ThirdLoginUtil.wxLogin(context, authListener);
                dismiss();
                break;
        }
    }

    private ProgressDialog progressDialog;

    private void showLoading() {
        // The message and loading image are set after show, once the progress dialog's views
        // exist.
        progressDialog.show();
        progressDialog.setMessage(context.getString(R.string.is_logging));
        progressDialog.setImageViewLoading();
    }

    private void hideLoading() {
        // The check lets several callbacks call this in turn without error.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Login runs in two stages: platform authorization first, then a profile lookup that leads to
     * login().
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            ShowToastUtils.showShort(context, "授权成功");
            // The loading indicator stays up through this second stage. Only its completion, error
            // or cancel ends it.
            UMShareAPI.get(context).getPlatformInfo(context, share_media, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    String type;
                    // Every platform other than QQ is sent as the type string "wechart".
                    if (share_media == SHARE_MEDIA.QQ) {
                        type = "qq";
                    } else {
                        type = "wechart";
                    }
                    // The platform's uid is sent as third_token, along with its iconurl and name.
                    // A missing key yields null for that parameter.
                    login(map.get("uid"), type, map.get("iconurl"), map.get("name"));
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    LogUtils.i("qq_error", "---" + throwable.toString() + throwable.getMessage());
                    hideLoading();
                    ShowToastUtils.showShort(context, "登陆失败");
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    hideLoading();
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            hideLoading();
            ShowToastUtils.showShort(context, "授权失败");

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            hideLoading();
            ShowToastUtils.showShort(context, "取消授权");

        }
    };

    private void login(String thirdToken, String type, String head, String nickName) {
        // sign is the MD5 of the timestamp, an underscore and a fixed salt string. The same
        // timestamp is sent as time so the two values correspond.
        String time = TimeUtil.getTimestamp(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>(6);
        param.put("sign", MD5Util.md5(time + "_" + "SIGN_SALT_PLACEHOLDER"));
        param.put("time", time);
        param.put("third_token", thirdToken);
        param.put("type", type);
        param.put("avatar", head);
        param.put("nickname", nickName);
        HttpManager httpManager = new HttpManager.Builder().setUrl(Constants.URL_THIRD_LOGIN).setParames(param).setUserType(HttpManager.UserType.TYPE_OBJECT).setContext(context).build();
        httpManager.setListener(new HttpManagerListen() {
            @Override
            public void onSucceed(String result) {
                hideLoading();
                // the response carries the user token, so it is not logged
                LogUtils.i("result_succees", "login succeeded");
                // The response is parsed into UserData. uid, token, and the user_info nickname and
                // avatar are stored under the keys that ConfirmDialog empties on logout.
                UserData userData = GsonManager.getInstance().getGson().fromJson(result, new TypeToken<UserData>() {
                }.getType());
                SharedPreferencesUtils.setStringDate("user_id", userData.uid);
                SharedPreferencesUtils.setStringDate("user_token", userData.token);
                SharedPreferencesUtils.setStringDate("user_name", userData.user_info.nickname);
                SharedPreferencesUtils.setStringDate("user_head", userData.user_info.avatar);
                // Subscribers to UPDATE_USER_INFO reload the stored user data after login.
                RxBus.getDefault().post(new RxBusExchangeData(ExchangeDataTag.UPDATE_USER_INFO, ""));
                ShowToastUtils.showShort(context, "登录成功");
            }

            @Override
            public void onFailed(String result) {
                hideLoading();
                LogUtils.i("result_faile", result);
                Toast.makeText(context, "登陆失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                hideLoading();
                Toast.makeText(context, "网络异常，稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
        // The listener is attached before addData, so the callbacks are in place whenever the
        // request completes.
        httpManager.addData();
    }

}
